package im.crisp.client.internal.settings;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * Only the value string is written to a parcel, so reading back goes through fromValue.
 */
public enum Extension implements Parcelable {
	
	CUSTOMIZATION("urn:crisp.im:customization:0"),
	DEBRANDING("urn:crisp.im:debranding:0");
	
    @NonNull
    private final String value;

    Extension(@NonNull String value) {
        this.value = value;
    }
    
    /**
     * Get the corresponding Extension for a given value
     *
     * @param value The value to search
     * @return The corresponding Extension or null if not found
     */
    public static Extension fromValue(@NonNull String value) {
        // Linear scan over the constants; an unknown or null value yields null rather than an
        // exception.
        for (Extension extension : values()) {
            if (extension.getValue().equals(value)) {
                return extension;
            }
        }
        return null;
    }
	
	/**
     * Retrieve the extension value
     *
     * @return Extension value
     */
	@NonNull
	public final String getValue() {
		return value;
	}
	
    /**
     * Return the Extension as a string
     *
     * @return Extension as string
     */
    @Override
    @NonNull
    public String toString() {
		// Display names differ from the stored values; a constant without its own case falls back
		// to the raw value.
		switch (this) {
			case CUSTOMIZATION: {
				return "Customization";
			}
			case DEBRANDING: {
				return "De-branding";
			}
			default: {
				return getValue();
			}
		}
    }
	
	@Override
	public void writeToParcel(@NonNull Parcel dest, int flags) {
		dest.writeString(value);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator<Extension> CREATOR =
		new Parcelable.Creator<Extension>() {
			@Override
			public Extension createFromParcel(@NonNull Parcel in) {
				// A null or unrecognised string gives a null Extension here, so readers of the
				// parcel must accept null.
				return Extension.fromValue(in.readString());
			}
			
			@Override
			public Extension[] newArray(int size) {
				return new Extension[size];
			}
		};
}
