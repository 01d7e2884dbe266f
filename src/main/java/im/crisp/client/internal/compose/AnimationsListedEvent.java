/*
 * Gson model of the animation-list event. The constructor only stamps the event name, and
 * deserialisation fills results and the id member, parsed as a Date into listedAt. getResults
 * returns the parsed list, which is null when it is absent.
 */
package im.crisp.client.internal.compose;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.internal.content.AnimationMessage;
import im.crisp.client.internal.payload.ErrorEvent;

import java.util.Date;
import java.util.List;

public final class AnimationsListedEvent extends ErrorEvent {
	
    public static final String ANIMATIONS_LISTED_EVENT = "media:animation:listed";
	
	@SerializedName("results")
	private List<AnimationMessage> results;
	
	@SerializedName("id")
	private Date listedAt;
	
	private AnimationsListedEvent() {
		eventName = ANIMATIONS_LISTED_EVENT;
	}
	
	public List<AnimationMessage> getResults() {
		return results;
	}
	
}
