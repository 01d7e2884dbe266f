/*
 * Supplies the message list for a conversation, either read by Gson from the message key together
 * with session state, or replaced by one of three canned sample conversations. populate picks the
 * sample by flow type and overwrites messages; getMessages then hands them out through
 * ChatMessage.withoutNulls. Every sample message has its delivering and delivery-failed flags
 * cleared, and its streak flags are set to decide how bubbles group.
 */
package im.crisp.client.internal.model;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.internal.content.CarouselMessage;
import im.crisp.client.internal.content.PickerMessage;
import im.crisp.client.internal.content.TextMessage;
import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.data.Operator;
import im.crisp.client.internal.data.SessionData;
import im.crisp.client.internal.theme.ConversationFlows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class OnboardingMessages {

    /**
     * The JSON key is the singular message even though the field holds a list.
     */
    @SerializedName("message")
    private List<ChatMessage> messages;

    @SerializedName("state")
    private SessionData state;

    /**
     * Builds three messages, each a streak of its own: a prompt made through createMessage, the
     * user's reply, then the sample carousel.
     */
    private void buildCarousel() {
        messages = new ArrayList<>(3);

        ChatMessage promptStepPrompt = ChatMessage.createMessage(new TextMessage("Hey, do you want to see 3 examples of customers already using this feature?"), true);
        promptStepPrompt.setDelivering(false);
        promptStepPrompt.setDeliveryFailed(false);
        promptStepPrompt.setFirstInStreak(true);
        promptStepPrompt.setLastInStreak(true);
        messages.add(promptStepPrompt);

        ChatMessage promptStepReply = ChatMessage.fromUser(new TextMessage("Yes, please!"));
        promptStepReply.setDelivering(false);
        promptStepReply.setDeliveryFailed(false);
        promptStepReply.setFirstInStreak(true);
        promptStepReply.setLastInStreak(true);
        messages.add(promptStepReply);

        ChatMessage showCarouselStep = ChatMessage.createMessage(CarouselMessage.createSample(), true);
        showCarouselStep.setDelivering(false);
        showCarouselStep.setDeliveryFailed(false);
        showCarouselStep.setFirstInStreak(true);
        showCarouselStep.setLastInStreak(true);
        messages.add(showCarouselStep);
    }

    /**
     * Builds two user messages that form one streak: the first opens it without closing it and the
     * second closes it. Only the second shows the read mark, so the mark appears once under the
     * group.
     */
    private void buildDefault() {
        messages = new ArrayList<>(2);

        ChatMessage promptStepPrompt = ChatMessage.fromUser(new TextMessage("Oh, hello! I need help"));
        promptStepPrompt.setDelivering(false);
        promptStepPrompt.setDeliveryFailed(false);
        promptStepPrompt.setRead(true);
        promptStepPrompt.setFirstInStreak(true);
        promptStepPrompt.setLastInStreak(false);
        promptStepPrompt.setDisplayReadMark(false);
        messages.add(promptStepPrompt);

        ChatMessage promptStepPromptReply = ChatMessage.fromUser(new TextMessage("I am having some trouble setting up the product."));
        promptStepPromptReply.setDelivering(false);
        promptStepPromptReply.setDeliveryFailed(false);
        promptStepPromptReply.setRead(true);
        promptStepPromptReply.setFirstInStreak(false);
        promptStepPromptReply.setLastInStreak(true);
        promptStepPromptReply.setDisplayReadMark(true);
        messages.add(promptStepPromptReply);
    }

    /**
     * Returns an empty list when neither the JSON nor populate set any messages.
     */
    public List<ChatMessage> getMessages() {
        return messages != null ? ChatMessage.withoutNulls(messages) : Collections.emptyList();
    }

    public SessionData getState() {
        return state;
    }

    /**
     * Builds a user request, a sales picker, then a reply sent as the given operator, each as a
     * single-message streak; only the user message is marked read and shows a read mark.
     */
    private void buildPicker(final Operator operator) {
        messages = new ArrayList<>(3);

        ChatMessage promptStep = ChatMessage.fromUser(new TextMessage("Hi, the current plan is not working for me. I'd like to get a refund."));
        promptStep.setDelivering(false);
        promptStep.setDeliveryFailed(false);
        promptStep.setRead(true);
        promptStep.setFirstInStreak(true);
        promptStep.setLastInStreak(true);
        promptStep.setDisplayReadMark(true);

        messages.add(promptStep);

        ChatMessage pickerStep = ChatMessage.createMessage(PickerMessage.createSalesPicker(), true);
        pickerStep.setDelivering(false);
        pickerStep.setDeliveryFailed(false);
        pickerStep.setFirstInStreak(true);
        pickerStep.setLastInStreak(true);
        messages.add(pickerStep);

        ChatMessage promptStepReply = ChatMessage.createOperatorMessage(new TextMessage("May I help you?"), true, operator);
        promptStepReply.setDelivering(false);
        promptStepReply.setDeliveryFailed(false);
        promptStepReply.setFirstInStreak(true);
        promptStepReply.setLastInStreak(true);
        messages.add(promptStepReply);
    }

    /**
     * Each call discards the previous list and builds a fresh one; a type matched by no case
     * leaves the list unchanged.
     */
    public void populate(final ConversationFlows.FlowType type, final Operator operator) {
        switch (type) {
            case DEFAULT:
                buildDefault();
                break;
            case PICKER:
                buildPicker(operator);
                break;
            case CAROUSEL:
                buildCarousel();
                break;
        }
    }
}
