package im.crisp.client.internal.content;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.external.data.message.content.Content;
import im.crisp.client.external.data.message.content.FieldContent;

/**
 * <p>The field {@link MessageContent}, a standalone field being requested.</p>
 */
@SuppressWarnings("CanBeFinal")
public final class FieldMessage extends MessageContent {
    /**
     * <p>An optional explainer detailing what datum is being expected.</p>
     */
    @SerializedName("explain")
    private String explanation;
    
    /**
     * <p>Field identifier.</p>
     */
    @SerializedName("id")
    private String fieldId;
    
    /**
     * <p>Label of the input to be used.</p>
     */
    @SerializedName("text")
    private String label;
    
    /**
     * <p>Tells if a field is required or can be skipped.</p>
     */
    @SerializedName("required")
    private boolean required;
    
    /**
     * <p>Value that was inputted with it.</p>
     */
    @SerializedName("value")
    private String value;
    /**
     * <p>Excerpt text associated with the field (not serialized).</p>
     */
    @SerializedName("excerpt")
    private transient String excerpt;
    
    /**
     * <p>Converts an external {@link FieldContent} object to its internal representation.</p>
     *
     * @return a converted {@link FieldMessage} object.
     */
    public static FieldMessage fromExternal(FieldContent content) {
        // Built with the implicit no-argument constructor. The excerpt is not taken from the
        // content and stays null until setExcerpt or mergeFrom sets it.
        FieldMessage field = new FieldMessage();
        field.fieldId = content.getId();
        field.label = content.getText();
        field.explanation = content.getExplain();
        field.value = content.getValue();
        field.required = content.isRequired();
        return field;
    }
    
    /**
     * <p>Gets the excerpt text value associated with the field.</p>
     *
     * @return an empty string if no excerpt is available.
     */
    public String getExcerpt() {
        // Callers never receive null. An unset excerpt reads as an empty string.
        return excerpt == null ? "" : excerpt;
    }
    
    /**
     * <p>Sets the excerpt text associated with the field.</p>
     */
    public void setExcerpt(String value) {
        this.excerpt = value;
    }
    
    /**
     * <p>Gets the details of the expected input.</p>
     *
     * @return an explainer.
     */
    public String getExplanation() {
        return explanation;
    }
    
    /**
     * <p>Gets the input label.</p>
     *
     * @return an input label.
     */
    public String getLabel() {
        return label;
    }
    
    /**
     * <p>Sets the value of the field to be sent.</p>
     */
    public void setValue(String value) {
        this.value = value;
    }
    
    /**
     * <p>Gets the set value within the field.</p>
     *
     * @return a {@code null} value if left unfilled.
     */
    public String getValue() {
        return value;
    }
    
    /**
     * <p>Tells whether the field has its value missing but is required.</p>
     *
     * @return true = the value is missing, yet required
     */
    @Override
    public boolean isMissingValue() {
        // Only a null value counts as missing. An empty string counts as filled, and a field that
        // is not required is never missing.
        return required && value == null;
    }
    
    /**
     * <p>Converts this object to the external {@link Content} representation.</p>
     *
     * @return an external {@link Content} object.
     */
    @Override
    public Content toContent() {
        // The excerpt is not passed on. It exists only on this internal object.
        return new FieldContent.Builder(fieldId, label, explanation)
                .setValue(value)
                .setRequired(required)
                .build();
    }
    
    /**
     * <p>Merges a {@link MessageContent} object into the current one, copying its excerpt.</p>
     */
    @Override
    public void mergeFrom(MessageContent content) {
        // Only the excerpt is taken over, and a null excerpt on the other field clears this one.
        // Value and required stay as they are, and content of any other type is ignored.
        if (content instanceof FieldMessage) {
            FieldMessage field = (FieldMessage) content;
            this.excerpt = field.excerpt;
        }
    }
}
