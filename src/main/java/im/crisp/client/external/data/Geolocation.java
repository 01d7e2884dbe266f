/*
 * Plain Gson-mapped holder for a city and a country; both public fields are mutable, may be null,
 * and serialize under the keys city and country.
 */
package im.crisp.client.external.data;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public final class Geolocation {

  /**
   * Geolocation city.
   */
  @SerializedName("city")
  public String city;

  /**
   * Geolocation country.
   */
  @SerializedName("country")
  public String country;

  public Geolocation(
          @Nullable String city,
          @Nullable String country
  ) {
    this.city = city;
    this.country = country;
  }
}
