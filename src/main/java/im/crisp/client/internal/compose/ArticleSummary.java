/*
 * Gson model of an article-search event: the echoed search, the list of found articles and an id
 * parsed as a Date. Article also implements Parcelable. Its parcel form is five strings in a fixed
 * order, and reading it back fills defaults for a missing locale or slug.
 */
package im.crisp.client.internal.compose;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import im.crisp.client.internal.payload.ErrorEvent;

import java.util.Date;
import java.util.List;

public final class ArticleSummary extends ErrorEvent {
	
    public static final String ARTICLE_SEARCHED_EVENT = "helpdesk:article:searched";
	
    @SerializedName("search")
    private ArticleSearch search;
	
    @SerializedName("results")
    private List<Article> results;
	
    @SerializedName("id")
    private Date searchedAt;
	
	private ArticleSummary() {
		eventName = ARTICLE_SEARCHED_EVENT;
	}
	
	/**
	 * Delegates to the static accessor, which reads the field of search directly.
	 */
	public String getQuery() {
        return ArticleSearch.getQuery(search);
	}
	
	public List<Article> getResults() {
		return results;
	}
	
    public static final class ArticleSearch {
		
        @SerializedName("query")
        private String query;
		
        @SerializedName("limit")
        private int limit;
		
        @SerializedName("locale")
        private String locale;
		
        /**
         * Requires a non-null argument, since it reads the field without a check.
         */
        public static String getQuery(ArticleSearch articleSearch) {
            return articleSearch.query;
        }
		
		private ArticleSearch() {}
		
    }
	
    public static final class Article implements Parcelable {
		
        @SerializedName("slug")
        private String slug;
		
        @SerializedName("locale")
        private String locale;
		
        @SerializedName("category")
        private String category;
		
        @SerializedName("title")
        private String title;
		
        @SerializedName("excerpt")
        private String excerpt;
		
        /**
         * Leaves excerpt null; only deserialisation or a parcel sets it.
         */
        public Article(String slug, String locale, String title, String category) {
            this.slug = slug;
            this.locale = locale;
            this.title = title;
            this.category = category;
        }
		
        public String getCategory() {
            return category;
        }
		
        public String getExcerpt() {
            return excerpt;
        }
		
        public String getLocale() {
            return locale;
        }
		
		public String getSlug() {
			return slug;
		}
		
        public String getTitle() {
            return title;
        }
		
		/**
		 * The write order category, excerpt, locale, slug, title must stay identical to the read
		 * order in the private Parcel constructor, or the fields will come back swapped.
		 */
		@Override
		public void writeToParcel(@NonNull Parcel dest, int flags) {
			dest.writeString(category);
			dest.writeString(excerpt);
			dest.writeString(locale);
			dest.writeString(slug);
			dest.writeString(title);
		}
		
		@Override
		public int describeContents() {
			return 0;
		}
		
		public static final Parcelable.Creator<Article> CREATOR =
			new Parcelable.Creator<Article>() {
				@Override
				public Article createFromParcel(@NonNull Parcel in) {
					return new Article(in);
				}
				
				@Override
				public Article[] newArray(int size) {
					return new Article[size];
				}
			};
		
		/**
		 * Reads the strings in the order they were written. A null locale becomes "en" and a null
		 * slug becomes "", so an Article built with slug null comes back from a parcel with slug
		 * "".
		 */
		private Article(@NonNull Parcel in) {
			this.category = in.readString();
			this.excerpt = in.readString();
			String locale = in.readString();
			this.locale = (locale != null ? locale : "en");
			String slug = in.readString();
			this.slug = (slug != null ? slug : "");
			this.title = in.readString();
		}
		
    }
	
}
