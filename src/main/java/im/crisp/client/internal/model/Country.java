package im.crisp.client.internal.model;

/**
 * Holds a single country code string, with no accessors or constructor.
 */
public final class Country {
    @X4.b_2("country")
    private String countryCode;

}
