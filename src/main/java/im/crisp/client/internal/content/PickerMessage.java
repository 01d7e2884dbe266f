package im.crisp.client.internal.content;

import com.google.gson.annotations.SerializedName;

import android.content.Context;

import im.crisp.client.R;
import im.crisp.client.external.Crisp;
import im.crisp.client.external.Logger;
import im.crisp.client.external.data.message.content.Content;
import im.crisp.client.external.data.message.content.PickerContent;
import im.crisp.client.internal.cache.DiskStore;
import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.data.ContactChannel;
import im.crisp.client.internal.data.SessionData;
import im.crisp.client.internal.data.SessionData.SessionIntent.GameState;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.theme.ChatText;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * <p>The picker {@link MessageContent}, multiple options being selectable.</p>
 */
@SuppressWarnings("CanBeFinal")
public final class PickerMessage extends MessageContent {
    private static final String PHONE_ICON = "\u260E\uFE0F";
    private static final String EMAIL_ICON = "\uD83D\uDCE8";
    /**
     * These public values are attached to the two notification picker choices. A picked choice's
     * value equals one of them.
     */
    public static final String OK_VALUE = "ok";
    public static final String NO_THANKS_VALUE = "nothanks";
    private static final String CONTACT_PROMPT =
            "Just in case you leave or we reply later:\nhow do you want us to get back to you?";
    private static final String RATE_ICON = "\u2B50";
    private static final String GAME_ICON = "\uD83D\uDD79";
    /**
     * <p>Assigned ID to the picker (an automatically-generated ID if not set).</p>
     */
    @SerializedName("id")
    private String id;
    /**
     * <p>Text of the picker, shown with the choices.</p>
     */
    @SerializedName("text")
    private String text;
    /**
     * <p>Multiple choices to be picked.</p>
     */
    @SerializedName("choices")
    private List<PickerChoice> choices;
    /**
     * <p>Tells if the picker is required or can be skipped.</p>
     */
    @SerializedName("required")
    private boolean required;
    /**
     * <p>Excerpt text associated with the picker (not serialized).</p>
     */
    @SerializedName("excerpt")
    private transient String excerpt;
    
    /**
     * <p>Picker message constructor.</p>
     */
    private PickerMessage(String id, String text, List<PickerChoice> choices, boolean required) {
        // A null id is replaced with "field_" followed by a random UUID, so each generated picker
        // has a distinct non-null id. toContent relies on that.
        this.id = (id != null ? id : "field_" + UUID.randomUUID());
        this.text = text;
        this.choices = choices;
        this.required = required;
    }
    
    /**
     * <p>Picker message constructor (auto-generated id).</p>
     */
    private PickerMessage(String text, List<PickerChoice> choices, boolean required) {
        this(null, text, choices, required);
    }
    
    /**
     * <p>Returns a contact picker out of the configured identity types in the session settings.</p>
     *
     * <p>If no settings are available or they don't allow it, a {@code null} value will be returned.</p>
     *
     * @return a {@link PickerMessage} object, or {@code null} otherwise.
     */
    public static PickerMessage fromContactSettings(SessionData.SessionIntent.IdentityType identificationType) {
        PickerMessage picker = null;
        SettingsEvent settings = DiskStore.getExistingInstance().getSettings();
        // Without settings, or when neither email nor phone is offered, no picker is built and
        // null is returned.
        if (settings != null && settings.settings.hasEmailOrPhone()) {
            AbstractCollection<ContactChannel.ChatStorageEntry> identityTypes = settings.settings.getIdentityTypes();
            // Presized to the number of identity types. Only PHONE and EMAIL add choices, so the
            // list may end up shorter, or even empty.
            List<PickerChoice> choices = new ArrayList<>(identityTypes.size());
            for (ContactChannel.ChatStorageEntry type : identityTypes) {
                switch (type) {
                    case PHONE:
                        // The choice matching the requested identification type starts selected.
                        // Any other requested type leaves every choice unselected.
                        choices.add(new PickerChoice(type.getValue(), type.getLabel(), PHONE_ICON,
                                identificationType == SessionData.SessionIntent.IdentityType.PHONE));
                        break;
                    case EMAIL:
                        choices.add(new PickerChoice(type.getValue(), type.getLabel(), EMAIL_ICON,
                                identificationType == SessionData.SessionIntent.IdentityType.EMAIL));
                        break;
                    default:
                }
            }
            // Whether the contact picker is required follows requiresIdentify() from the settings.
            // The id is generated.
            picker = new PickerMessage(CONTACT_PROMPT,
                    choices, settings.settings.requiresIdentify());
        }
        return picker;
    }
    
    /**
     * <p>Creates picker message to play the game.</p>
     *
     * @return a {@link PickerMessage} object.
     */
    public static PickerMessage createGamePicker(Context context) {
        // The game message and the question are joined by a newline into one picker text.
        String text = ChatText.ChatTextResolver.getGameMessage(context) + "\n" +
                ChatText.ChatTextResolver.getGameAskText(context);
        String yesLabel = ChatText.ChatTextResolver.getGamePickYesText(context);
        String noLabel = ChatText.ChatTextResolver.getGamePickNoText(context);
        // Choice values come from GameState, so a picked value maps back to a game state. Only the
        // "yes" choice has an icon.
        List<PickerChoice> choices = Arrays.asList(
                new PickerChoice(GameState.getPickValue(GameState.POSSIBLE), yesLabel, GAME_ICON, false),
                new PickerChoice(GameState.getPickValue(GameState.ALREADY_PLAYED_OR_DECLINED), noLabel, null, false));
        return new PickerMessage(text, choices, false);
    }
    
    /**
     * <p>Creates picker message to allow the notification permission to be asked.</p>
     *
     * @return a {@link PickerMessage} object.
     */
    public static PickerMessage createNotificationPicker(Context context) {
        // Both strings come from resources and are joined by a newline. The choice values are
        // OK_VALUE and NO_THANKS_VALUE.
        String text = context.getString(R.string.crisp_sdk_chat_chat_message_text_notification_main) + "\n" +
                context.getString(R.string.crisp_sdk_chat_chat_message_text_notification_ask);
        String yesLabel = context.getString(R.string.crisp_sdk_chat_chat_message_text_notification_pick_ok);
        String noLabel = context.getString(R.string.crisp_sdk_chat_chat_message_text_notification_pick_nothanks);
        List<PickerChoice> choices = Arrays.asList(
                new PickerChoice(OK_VALUE, yesLabel, null, false),
                new PickerChoice(NO_THANKS_VALUE, noLabel, null, false));
        return new PickerMessage(text, choices, false);
    }
    
    /**
     * <p>Creates a sample picker message.</p>
     *
     * @return a {@link PickerMessage} object.
     */
    public static PickerMessage createSalesPicker() {
        List<PickerChoice> choices = Arrays.asList(
                new PickerChoice("sales", "Sales", null, true),
                new PickerChoice("accounting", "Accounting", null, false),
                new PickerChoice("support", "Support", null, false));
        // "sales" starts selected. The null id is replaced with a generated one.
        return new PickerMessage(null, "Hi, what are you looking for?", choices, false);
    }
    
    
    /**
     * <p>Creates picker message to allow the feedback to be asked.</p>
     *
     * @return a {@link PickerMessage} object.
     */
    public static PickerMessage createRatingPicker(Context context) {
        String text = ChatText.ChatTextResolver.getFeedbackMainText(context) + "\n" +
                ChatText.ChatTextResolver.getFeedbackAskText(context);
        String yesLabel = ChatText.ChatTextResolver.getFeedbackRateLabel(context);
        String noLabel = ChatText.ChatTextResolver.getFeedbackIgnoreLabel(context);
        // Choice values come from FeedbackState, so a picked value maps back to RATE or IGNORE.
        // Only the rate choice carries an icon.
        List<PickerChoice> choices = Arrays.asList(
                new PickerChoice(SessionData.SessionIntent.FeedbackState.getPickValue(
                        SessionData.SessionIntent.FeedbackState.RATE), yesLabel, RATE_ICON, false),
                new PickerChoice(SessionData.SessionIntent.FeedbackState.getPickValue(
                        SessionData.SessionIntent.FeedbackState.IGNORE), noLabel, null, false));
        return new PickerMessage(text, choices, false);
    }
    
    /**
     * <p>Converts an external {@link PickerContent} object to its internal representation.</p>
     *
     * @return a converted {@link PickerMessage} object.
     */
    public static PickerMessage fromExternal(PickerContent picker) {
        // A null external id is replaced by a generated id, so toContent does not reproduce a null
        // id.
        return new PickerMessage(
                picker.getId(), picker.getText(),
                PickerChoice.fromExternalList(picker.getChoices()), picker.isRequired());
    }
    
    /**
     * <p>Gets the excerpt text value associated with the picker.</p>
     *
     * @return an empty string if no excerpt is available.
     */
    public String getExcerpt() {
        return excerpt == null ? "" : excerpt;
    }
    
    /**
     * <p>Gets the text of the picker.</p>
     *
     * @return the picker text.
     */
    public String getText() {
        return text;
    }
    
    /**
     * <p>Gets the multiple choices available.</p>
     *
     * @return a {@link PickerChoice} {@link List}.
     */
    public List<PickerChoice> getChoices() {
        return choices;
    }
    
    /**
     * <p>Click on a choice within the picker.</p>
     *
     * @param choice The {@link PickerChoice} model that got picked
     */
    public void selectChoice(PickerChoice choice) {
        // Single selection: each choice is set to whether it equals the given one by value. A
        // choice with no match clears every selection, and choices with duplicate values would all
        // become selected.
        for (PickerChoice ch : this.choices) {
            ch.setSelected(ch.equals(choice));
        }
    }
    
    /**
     * <p>Tells if a given choice was chosen.</p>
     */
    public boolean isChoiceSelected(PickerChoice choice) {
        // Matching is by value, as in PickerChoice.equals, so a different object with the same
        // value also counts.
        for (PickerChoice ch : this.choices) {
            if (ch.equals(choice) && ch.isSelected()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * <p>Tells whether the picker is required but has no choice selected.</p>
     */
    @Override
    public boolean isMissingValue() {
        // A picker that is not required is never missing a value. A required picker with an empty
        // choice list is always missing one.
        if (!required) {
            return false;
        }
        for (PickerChoice choice : choices) {
            if (choice.isSelected()) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * <p>Finds matching {@link PickerChoice} within the picker and selects it.</p>
     *
     * @param entry the selected data to match
     */
    public void selectFromStorage(ContactChannel.ChatStorageEntry entry) {
        // Compares value strings, so every choice value must be non-null. When no choice matches
        // the entry's value, all selections are cleared.
        for (PickerChoice choice : choices) {
            choice.setSelected(choice.getValue()
                    .equals(entry.getValue()));
        }
    }
    
    /**
     * <p>Sets the excerpt text value associated with the picker.</p>
     */
    public void setExcerpt(String value) {
        this.excerpt = value;
    }
    
    /**
     * <p>Converts this object to the external {@link Content} representation.</p>
     *
     * @return an external {@link Content} object.
     */
    @Override
    public Content toContent() {
        // The excerpt is not passed on. Selection state travels inside each converted choice.
        return new PickerContent.Builder(id, text, PickerChoice.toExternalList(choices))
                .setRequired(required)
                .build();
    }
    
    /**
     * <p>Merges a {@link MessageContent} object into the current one, copying its excerpt.</p>
     */
    @Override
    public void mergeFrom(MessageContent content) {
        // Only the excerpt is taken over, and a null excerpt on the other picker clears this one.
        // Choices and selection are left as they are.
        if (content instanceof PickerMessage) {
            PickerMessage picker = (PickerMessage) content;
            this.excerpt = picker.excerpt;
        }
    }
    
    /**
     * <p>A single choice to be picked within a picker.</p>
     */
    @SuppressWarnings("CanBeFinal")
    public static final class PickerChoice {
        /**
         * <p>The label to be associated with the current choice.</p>
         */
        @SerializedName("label")
        private final String label;
        /**
         * <p>Tells if this choice was picked.</p>
         */
        @SerializedName("selected")
        private boolean selected;
        /**
         * <p>A value to be associated with the current choice.</p>
         */
        @SerializedName("value")
        private final String value;
        /**
         * <p>An icon associated with the current choice.</p>
         */
        @SerializedName("icon")
        private final String icon;
        /**
         * <p>Defines an optional action for the choice.</p>
         */
        @SerializedName("action")
        private final ChoiceAction action;
        
        /**
         * Creates a choice with no action.
         */
        private PickerChoice(String value, String label, String icon, boolean selected) {
            this(value, label, icon, selected, null);
        }
        
        private PickerChoice(String value, String label, String icon, boolean selected, ChoiceAction action) {
            this.label = label;
            this.selected = selected;
            this.value = value;
            this.icon = icon;
            this.action = action;
        }
        
        /**
         * <p>Converts an external {@link PickerContent.Choice} {@link List} to its internal representation.</p>
         *
         * @return a converted {@link PickerChoice} {@link List}.
         */
        public static List<PickerChoice> fromExternalList(List<PickerContent.Choice> external) {
            List<PickerChoice> choices = new ArrayList<>(external.size());
            for (PickerContent.Choice externalChoice : external) {
                // The action is converted as well. An absent or unrecognized action type leaves
                // the choice without an action.
                choices.add(new PickerChoice(externalChoice.getValue(),
                        externalChoice.getLabel(), externalChoice.getIcon(),
                        externalChoice.isSelected(), ChoiceAction.fromExternal(externalChoice.getAction())));
            }
            return choices;
        }
        
        /**
         * <p>Converts a {@link PickerChoice} {@link List} to the external {@link PickerContent.Choice} representation.</p>
         *
         * @return an external {@link PickerContent.Choice} {@link List}.
         */
        private static List<PickerContent.Choice> toExternalList(List<PickerChoice> choices) {
            List<PickerContent.Choice> externals = new ArrayList<>(choices.size());
            for (PickerChoice choice : choices) {
                externals.add(choice.toExternal());
            }
            return externals;
        }
        
        private void setSelected(boolean isSelected) {
            this.selected = isSelected;
        }
        
        /**
         * <p>Gets the action for this choice.</p>
         */
        public ChoiceAction getAction() {
            return action;
        }
        
        
        public String getLabel() {
            return label;
        }
        
        /**
         * <p>Gets the value associated with this choice.</p>
         */
        public String getValue() {
            return value;
        }
        
        /**
         * <p>Gets the reference icon string associated with this choice.</p>
         *
         * @return an icon string or a {@code null} value if not available.
         */
        public String getIcon() {
            // An empty icon string is normalized to null here. toExternal passes the raw field, so
            // an empty icon stays empty there.
            return icon != null && !icon.isEmpty() ? icon : null;
        }
        
        public boolean isSelected() {
            return selected;
        }
        
        @Override
        public boolean equals(Object anotherChoice) {
            // Two choices are equal when they are the same object or share the same value. Label,
            // icon, selection and action are ignored, and this.value must be non-null.
            return super.equals(anotherChoice) ||
                    anotherChoice instanceof PickerChoice &&
                            this.value.equals(((PickerChoice) anotherChoice).getValue());
        }
        
        public PickerContent.Choice toExternal() {
            // A choice without an action converts with a null action.
            PickerContent.Choice.Action actionExternal = action != null ? action.toExternal() : null;
            return new PickerContent.Choice.Builder(value, label).setIcon(icon)
                    .setAction(actionExternal).setSelected(selected).build();
        }
        
        @SuppressWarnings("CanBeFinal")
        public static final class ChoiceAction {
            /**
             * <p>The type of action to be called.</p>
             */
            @SerializedName("type")
            private ActionType type;
            /**
             * <p>Target of the action.</p>
             */
            @SerializedName("target")
            private String target;
            
            /**
             * <p>Converts an external {@link PickerContent.Choice.Action} object to its internal representation.</p>
             *
             * @return a converted {@link PickerChoice.ChoiceAction} object, or {@code null} if the type is not recognized.
             */
            public static ChoiceAction fromExternal(PickerContent.Choice.Action external) {
                // A choice without an action has no internal action either.
                if (external == null) {
                    return null;
                }
                ChoiceAction action = new ChoiceAction();
                action.type = ActionType.fromExternal(external.getType());
                action.target = external.getTarget();
                // An unrecognized type drops the whole action, target included, so a non-null
                // result always has a non-null type.
                return action.type != null ? action : null;
            }
            
            /**
             * <p>Gets the action type.</p>
             */
            public ActionType getType() {
                return type;
            }
            
            /**
             * <p>Gets the action target.</p>
             *
             * @return a {@link String} object.
             */
            public String getTarget() {
                return target;
            }
            
            /**
             * <p>Converts this object to the external {@link PickerContent.Choice.Action} representation.</p>
             *
             * @return an external {@link PickerContent.Choice.Action} object.
             */
            public PickerContent.Choice.Action toExternal() {
                // Relies on type being non-null, which fromExternal guarantees. A null external
                // type yields no action.
                PickerContent.Choice.Action.Type actionType = type.toExternal();
                return actionType != null ? new PickerContent.Choice.Action(actionType, target) : null;
            }
            
            public enum ActionType {
                @SerializedName("frame")
                FRAME, @SerializedName("link")
                LINK;
                
                /**
                 * <p>Converts an external {@link PickerContent.Choice.Action.Type} object to its internal representation.</p>
                 *
                 * <p>Returns {@code null} when the external value is not recognized.</p>
                 *
                 * @return an internal {@link ActionType} object.
                 */
                public static ActionType fromExternal(PickerContent.Choice.Action.Type externalType) {
                    try {
                        // externalType must be non-null. A switch on a null enum throws
                        // NullPointerException, and the catch below does not cover that.
                        switch (externalType) {
                            case FRAME:
                                return FRAME;
                            case LINK:
                                return LINK;
                            default:
                                // Reached only for external constants other than FRAME and LINK.
                                // The exception is thrown and caught right away, so logging and
                                // the null return share one path.
                                throw new EnumConstantNotPresentException(
                                        PickerContent.Choice.Action.Type.class, externalType.name());
                        }
                    } catch (EnumConstantNotPresentException exception) {
                        Crisp.log(Logger.Level.ERROR, "Crisp",
                                "Expected one of frame or link in Action. Received " + exception.constantName() + " instead.");
                    }
                    return null;
                }
                
                /**
                 * <p>Converts this object to the external {@link PickerContent.Choice.Action.Type} representation.</p>
                 *
                 * <p>Returns {@code null} when the internal value is not recognized.</p>
                 *
                 * @return an external {@link PickerContent.Choice.Action.Type} object.
                 */
                private PickerContent.Choice.Action.Type toExternal() {
                    try {
                        switch (this) {
                            case FRAME:
                                return PickerContent.Choice.Action.Type.FRAME;
                            case LINK:
                                return PickerContent.Choice.Action.Type.LINK;
                            default:
                                // Reached only if a constant is added to ActionType without a case
                                // here. It is logged and null is returned.
                                throw new EnumConstantNotPresentException(
                                        ChatMessage.Sender.class, this.name());
                        }
                    } catch (EnumConstantNotPresentException exception) {
                        Crisp.log(Logger.Level.ERROR, "Crisp",
                                "Expected one of frame or link in Action. Received " + exception.constantName() + " instead.");
                    }
                    return null;
                }
            }
        }
    }
}
