package im.crisp.client.external.data.message.content;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.external.data.message.Message;

/**
 * <p>
 * A message content used to represent a form field.
 * </p> <p>
 * Use {@link FieldContent.Builder} to create a field content.
 * Set id, text and explain are required to be passed through the builder.
 * </p>
 *
 */
public final class FieldContent extends Content {

    //<editor-fold desc="Private Fields" defaultstate="collapsed">

    @SerializedName("id")
    private final String id;

    @SerializedName("text")
    private final String text;

    @SerializedName("explain")
    private final String explain;

    /**
     * This is the only non-final field, because setValue changes it after the content is built.
     * All other fields are fixed at build time.
     */
    @SerializedName("value")
    private String value;

    /**
     * False unless Builder.setRequired(true) was called.
     */
    @SerializedName("required")
    private final boolean required;

    //</editor-fold>

    //<editor-fold desc="Constructors" defaultstate="collapsed">

    private FieldContent(Builder builder) {
        id = builder.id;
        text = builder.text;
        explain = builder.explain;
        value = builder.value;
        required = builder.required;
    }

    //</editor-fold>

    //<editor-fold desc="Public Getters" defaultstate="collapsed">

    /**
     * @return The author's explanation such as a placeholder inside the field.
     */
    public String getExplain() {
        return explain;
    }

    /**
     * @return The field identifier.
     */
    public String getId() {
        return id;
    }

    /**
     * @return The field's label.
     */
    public String getText() {
        return text;
    }

    /**
     * @return The field's value.
     */
    public String getValue() {
        return value;
    }

    /**
     * @return {@code true} if the field is required, {@code false} otherwise.
     */
    public boolean isRequired() {
        return required;
    }

    //</editor-fold>

    //<editor-fold desc="Public Methods" defaultstate="collapsed">

    /**
     * Sets the value of the field.
     *
     * @param value The field's new value.
     */
    public void setValue(String value) {
        // Changes this instance in place. Every holder of the same FieldContent sees the new
        // value.
        this.value = value;
    }

    //</editor-fold>

    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder();
        // The closing quote after explain comes from whichever string follows it, so the quotes
        // balance in both cases. With explain "Email" and no value this gives explain: "Email",
        // required: false. With value "a" it gives explain: "Email", value: "a", required: false.
        return stringBuilder
                .append('[')
                .append(Message.Type.FIELD)
                .append(", {id: \"")
                .append(id)
                .append("\", text: \"")
                .append(text)
                .append("\", explain: \"")
                .append(explain)
                .append(value != null ? "\", value: \"" + value : "")
                .append("\", required: ")
                .append(required)
                .append("}]")
                .toString();
    }

    //<editor-fold desc="Helper Classes" defaultstate="collapsed">

    public static final class Builder {

        //<editor-fold desc="Private Fields" defaultstate="collapsed">

        private final String explain;

        private final String id;

        private final String text;

        private boolean required;

        private String value;

        //</editor-fold>

        //<editor-fold desc="Constructors" defaultstate="collapsed">

        /**
         * Basic constructor that handles id, text and explain fields.
         *
         * @param id      The field's ID.
         * @param text    The field's label.
         * @param explain The author's explanation such as a placeholder inside the field.
         */
        public Builder(String id, String text, String explain) {
            this.id = id;
            this.text = text;
            this.explain = explain;
        }

        //</editor-fold>

        //<editor-fold desc="Public Methods" defaultstate="collapsed">

        /**
         * Creates the field content associated with this builder.
         *
         * @return The field content which is associated to this builder.
         */
        public FieldContent build() {
            // Reads the builder's fields at the moment of the call. Changing the builder
            // afterwards does not affect contents already built.
            return new FieldContent(this);
        }

        /**
         * Sets whether the field is required.
         *
         * @param required {@code true} if the field is required.
         * @return This builder.
         */
        public Builder setRequired(boolean required) {
            this.required = required;
            return this;
        }

        /**
         * Sets the field's value.
         *
         * @param value The field's value.
         * @return This builder.
         */
        public Builder setValue(String value) {
            this.value = value;
            return this;
        }

        //</editor-fold>
    }

    //</editor-fold>
}
