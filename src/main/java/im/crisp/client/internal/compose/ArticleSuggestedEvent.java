/*
 * Gson model of an article-suggestion event holding the echoed query, the suggested result strings
 * and an id parsed as a Date. The constructors are private, so only deserialisation fills these
 * fields.
 */
package im.crisp.client.internal.compose;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.internal.payload.ErrorEvent;

import java.util.Date;
import java.util.List;

public final class ArticleSuggestedEvent extends ErrorEvent {
	
    public static final String SUGGESTED_EVENT = "helpdesk:article:suggested";
	
    @SerializedName("suggest")
    private ArticleSuggestQuery suggest;
	
    @SerializedName("results")
    private List<String> results;
	
    @SerializedName("id")
    private Date suggestedAt;
	
	private ArticleSuggestedEvent() {
		eventName = SUGGESTED_EVENT;
	}
	
	/**
	 * Returns null both when results is missing and when it is empty, so callers need no separate
	 * size check.
	 */
	public String getFirstResult() {
		return (results != null && !results.isEmpty() ? results.get(0) : null);
	}
	
	public List<String> getResults() {
		return results;
	}
	
    public static final class ArticleSuggestQuery {
		
        @SerializedName("part")
        private String part;
		
        @SerializedName("limit")
        private int limit;
		
        @SerializedName("locale")
        private String locale;
		
		private ArticleSuggestQuery() {}
		
    }
	
}
