/*
 * Holds a country code that Gson reads from the country key.
 */
package im.crisp.client.internal.model;

import com.google.gson.annotations.SerializedName;

public final class Country {
    @SerializedName("country")
    private String countryCode;

}
