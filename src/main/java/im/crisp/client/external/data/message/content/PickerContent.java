package im.crisp.client.external.data.message.content;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.external.data.message.Message;

import java.util.List;

/**
 * <p>
 * A message content used to represent a picker.
 * </p>
 * Use {@link PickerContent.Builder} to create a picker content.
 * Set id, text and choices values are required to be passed through the builder.
 */
public final class PickerContent extends Content {

    //<editor-fold desc="Private Fields" defaultstate="collapsed">

    @SerializedName("id")
    private final String id;

    @SerializedName("text")
    private final String text;

    /**
     * This is the same list that was passed to the builder; it is not copied. Changes to it show
     * through getChoices and toString.
     */
    @SerializedName("choices")
    private final List<Choice> choices;

    /**
     * False unless Builder.setRequired(true) was called.
     */
    @SerializedName("required")
    private final boolean required;

    //</editor-fold>

    //<editor-fold desc="Constructors" defaultstate="collapsed">

    private PickerContent(Builder builder) {
        // Private, so a picker can only be created through Builder.build.
        id = builder.id;
        text = builder.text;
        choices = builder.choices;
        required = builder.required;
    }

    //</editor-fold>

    //<editor-fold desc="Public Getters" defaultstate="collapsed">

    /**
     * @return The field's choices.
     */
    public List<Choice> getChoices() {
        return choices;
    }

    /**
     * @return The picker identifier
     */
    public String getId() {
        return id;
    }

    /**
     * @return The picker's question.
     */
    public String getText() {
        return text;
    }

    /**
     * @return {@code true} if the field is required, {@code false} otherwise.
     */
    public boolean isRequired() {
        return required;
    }

    //</editor-fold>

    @Override
    public String toString() {
        // The choices print through List.toString and Choice.toString. Required is printed bare as
        // true or false.
        return "[" +
                Message.Type.PICKER +
                ", {id: \"" +
                id +
                "\", text: \"" +
                text +
                "\", choices: " +
                choices +
                ", required: " +
                required +
                "}]";
    }

    //<editor-fold desc="Helper Classes" defaultstate="collapsed">

    /**
     * Used to create a picker content which requires id, text and choices.
     */
    public static final class Builder {

        //<editor-fold desc="Private Fields" defaultstate="collapsed">

        private final String id;

        private final String text;

        private final List<Choice> choices;

        private boolean required;

        //</editor-fold>

        //<editor-fold desc="Constructors" defaultstate="collapsed">

        /**
         * Basic constructor that handles id, text and choices.
         *
         * @param id      The picker's ID.
         * @param text    The picker's question.
         * @param choices The picker's choices.
         */
        public Builder(String id, String text, List<Choice> choices) {
            this.id = id;
            this.text = text;
            this.choices = choices;
        }

        //</editor-fold>

        //<editor-fold desc="Public Methods" defaultstate="collapsed">

        /**
         * Creates the picker content associated with this builder.
         *
         * @return The picker content which is associated to this builder.
         */
        public PickerContent build() {
            // Each call creates a new picker from the builder's current fields. All pickers built
            // from one builder share its choices list.
            return new PickerContent(this);
        }

        /**
         * Sets whether the picker is required.
         *
         * @param required {@code true} if the picker is required.
         * @return This builder.
         */
        public Builder setRequired(boolean required) {
            this.required = required;
            return this;
        }

        //</editor-fold>
    }

    /**
     * A choice of a {@link PickerContent}.
     */
    public static final class Choice {

        //<editor-fold desc="Helper Classes" defaultstate="collapsed">

        public static final class Builder {

            //<editor-fold desc="Private Fields" defaultstate="collapsed">

            private final String value;

            private final String label;

            /**
             * Builder defaults: selected is false, and icon and action are null until set.
             */
            private boolean selected;

            private String icon;

            private Action action;

            //</editor-fold>

            //<editor-fold desc="Constructors" defaultstate="collapsed">

            /**
             * Basic constructor that handles choices value and label.
             *
             * @param value The choice's value.
             * @param label The choice's label.
             */
            public Builder(String value, String label) {
                this.value = value;
                this.label = label;
            }

            //</editor-fold>

            //<editor-fold desc="Public Methods" defaultstate="collapsed">

            /**
             * Creates the choice associated with this builder.
             *
             * @return The choice which is associated to this builder.
             */
            public Choice build() {
                // Creates a new Choice on every call. Later setter calls on this builder do not
                // change choices already built.
                return new Choice(this);
            }

            /**
             * @param action The action which the choice includes.
             * @return This builder.
             */
            public Builder setAction(Action action) {
                this.action = action;
                return this;
            }

            /**
             * @param icon The icon which the choice includes.
             * @return This builder.
             */
            public Builder setIcon(String icon) {
                this.icon = icon;
                return this;
            }

            /**
             * @param selected If the choice is selected.
             * @return This builder.
             */
            public PickerContent.Choice.Builder setSelected(boolean selected) {
                this.selected = selected;
                return this;
            }

            //</editor-fold>
        }

        //</editor-fold>

        //<editor-fold desc="Private Fields" defaultstate="collapsed">

        @SerializedName("value")
        private final String value;

        @SerializedName("label")
        private final String label;

        @SerializedName("selected")
        private boolean selected;

        @SerializedName("icon")
        private final String icon;

        @SerializedName("action")
        private final Action action;

        //</editor-fold>

        //<editor-fold desc="Constructors" defaultstate="collapsed">

        private Choice(final Builder builder) {
            value = builder.value;
            label = builder.label;
            selected = builder.selected;
            icon = builder.icon;
            action = builder.action;
        }
        //</editor-fold>

        //<editor-fold desc="Public Getters" defaultstate="collapsed">

        /**
         * @return The action which the choice includes.
         */
        public Action getAction() {
            return action;
        }

        /**
         * @return The icon which the choice includes, or {@code null} if it is empty.
         */
        public String getIcon() {
            // An empty icon is returned as null, so callers only need a null check. toString reads
            // the field directly, so an icon of "" gives getIcon() == null but still prints icon:
            // "".
            return icon != null && !icon.isEmpty() ? icon : null;
        }

        /**
         * @return The label which the choice includes.
         */
        public String getLabel() {
            return label;
        }

        /**
         * @return The value which the choice includes.
         */
        public String getValue() {
            return value;
        }

        /**
         * @return If the choice is selected.
         */
        public boolean isSelected() {
            return selected;
        }

        //</editor-fold>

        @Override
        public String toString() {
            final StringBuilder stringBuilder = new StringBuilder();
            // Icon and action are left out only when null. An action prints through
            // Action.toString, for example action: {type: "LINK", target: "x"}.
            return stringBuilder
                    .append("{value: \"")
                    .append(value)
                    .append("\", label: \"")
                    .append(label)
                    .append("\", selected: ")
                    .append(selected)
                    .append(icon != null ? ", icon: \"" + icon + "\"" : "")
                    .append(action != null ? ", action: " + action : "")
                    .append('}')
                    .toString();
        }

        //<editor-fold desc="Helper Classes" defaultstate="collapsed">

        /**
         * An action attached to a choice.
         */
        public static final class Action {

            //<editor-fold desc="Private Fields" defaultstate="collapsed">

            @SerializedName("type")
            private final Type type;

            @SerializedName("target")
            private final String target;

            //</editor-fold>

            //<editor-fold desc="Constructors" defaultstate="collapsed">

            /**
             * Basic constructor that handles action's type and target.
             *
             * @param type   The type of the action.
             * @param target The action's target.
             */
            public Action(Type type, String target) {
                // Type and target are stored as given. A null type prints as "null" in toString.
                this.type = type;
                this.target = target;
            }

            //</editor-fold>

            //<editor-fold desc="Public Getters" defaultstate="collapsed">

            /**
             * @return The target.
             */
            public String getTarget() {
                return target;
            }

            /**
             * @return The type.
             */
            public Type getType() {
                return type;
            }

            //</editor-fold>

            @Override
            public String toString() {
                final StringBuilder stringBuilder = new StringBuilder();
                // Type prints through the enum's default toString, which is the constant name
                // (FRAME or LINK), not the lowercase @ThemeKey string.
                return stringBuilder
                        .append("{type: \"")
                        .append(type)
                        .append("\", target: \"")
                        .append(target)
                        .append("\"}")
                        .toString();
            }

            //<editor-fold desc="Helper Classes" defaultstate="collapsed">

            /**
             * The action type indicates if the action is either {@link Type#FRAME} or {@link Type#LINK}.
             */
            public enum Type {
                @SerializedName("frame")
                FRAME,
                @SerializedName("link")
                LINK
            }

            //</editor-fold>
        }

        //</editor-fold>
    }

    //</editor-fold>
}
