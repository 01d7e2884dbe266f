/*
 * Link preview attached to a message. The url, website and title sit directly on Preview, while
 * excerpt, image and embed live in a nested EmbeddedPreview that can only be created through its
 * Builder. All values may be null and serialize under their SerializedName keys.
 */
package im.crisp.client.external.data.message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public final class Preview {

  @SerializedName("url")
  private final String url;

  @SerializedName("website")
  private final String website;

  @SerializedName("title")
  private final String title;

  @SerializedName("preview")
  private final EmbeddedPreview preview;

  /**
   * Stores each argument as given with no checks, so any combination of nulls is allowed.
   */
  public Preview(
          @Nullable String url,
          @Nullable String website,
          @Nullable String title,
          @Nullable EmbeddedPreview preview
  ) {
    this.url = url;
    this.website = website;
    this.title = title;
    this.preview = preview;
  }

  public @Nullable EmbeddedPreview getPreview() {
    return preview;
  }

  public @Nullable String getTitle() {
    return title;
  }

  public @Nullable String getUrl() {
    return url;
  }

  public @Nullable String getWebsite() {
    return website;
  }

  public static final class EmbeddedPreview {

    @SerializedName("excerpt")
    private final String excerpt;

    @SerializedName("image")
    private final String image;

    @SerializedName("embed")
    private final String embed;

    /**
     * Private, so EmbeddedPreview instances come only from Builder.build, which passes itself here
     * to copy the three strings.
     */
    private EmbeddedPreview(@NonNull Builder builder) {
      excerpt = Builder.getExcerpt2(builder);
      image = Builder.getImage2(builder);
      embed = Builder.getEmbed2(builder);
    }

    public @Nullable String getEmbed() {
      return embed;
    }

    public @Nullable String getExcerpt() {
      return excerpt;
    }

    public @Nullable String getImage() {
      return image;
    }

    public static final class Builder {
      /**
       * Fields start null and stay null unless the matching setter is called before build.
       */
      private String excerpt;
      private String image;
      private String embed;

      public static String getExcerpt2(Builder builder) {
        return builder.excerpt;
      }

      public static String getImage2(Builder builder) {
        return builder.image;
      }

      public static String getEmbed2(Builder builder) {
        return builder.embed;
      }

      /**
       * Builds a new instance on each call from the current values, so the builder can be reused
       * or changed afterward without affecting earlier results.
       */
      public @NonNull EmbeddedPreview build() {
        return new EmbeddedPreview(this);
      }

      public @NonNull Builder setEmbed(@Nullable String embed) {
        this.embed = embed;
        return this;
      }

      public @NonNull Builder setExcerpt(@Nullable String excerpt) {
        this.excerpt = excerpt;
        return this;
      }

      public @NonNull Builder setImage(@Nullable String image) {
        this.image = image;
        return this;
      }
    }
  }
}
