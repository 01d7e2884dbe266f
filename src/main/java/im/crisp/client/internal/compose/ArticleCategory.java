package im.crisp.client.internal.compose;

import im.crisp.client.internal.payload.ErrorEvent;

import java.util.Date;
import java.util.List;

/**
 * Suggestion event whose results are plain strings, not articles.
 */
public final class ArticleCategory extends ErrorEvent {
	
    public static final String SUGGESTED_EVENT = "helpdesk:article:suggested";
	
    @X4.b_2("suggest")
    private ArticleSuggestQuery suggest;
	
    @X4.b_2("results")
    private List<String> results;
	
    @X4.b_2("id")
    private Date suggestedAt;
	
	private ArticleCategory() {
		eventName = SUGGESTED_EVENT;
	}
	
	/**
	 * Null when results is missing or empty, so callers need no size check.
	 */
	public String getFirstResult() {
		return (results != null && !results.isEmpty() ? results.get(0) : null);
	}
	
	public List<String> getResults() {
		return results;
	}
	
    public static final class ArticleSuggestQuery {
		
        @X4.b_2("part")
        private String part;
		
        @X4.b_2("limit")
        private int limit;
		
        @X4.b_2("locale")
        private String locale;
		
		private ArticleSuggestQuery() {}
		
    }
	
}
