// Stands in for the fingerprint SDK's number readings (not served here).
package app.device;

/**
 * Up to three numbers read under one key.
 */
public final class LocationData {

    public final Long first;

    public final Long second;

    public final Long third;

    public LocationData(Long first, Long second, Long third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
