package im.crisp.client.external.data;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.net.URL;

public final class Company {

  /**
   * Company name your visitor is working for.
   */
  @SerializedName("name")
  public String name;

  /**
   * Company address URL your visitor is working for.
   */
  @SerializedName("url")
  public URL url;

  /**
   * Description of the company your visitor is working for.
   */
  @SerializedName("companyDescription")
  public String companyDescription;

  /**
   * Employment of your visitor in the company.
   */
  @SerializedName("employment")
  public Employment employment;

  /**
   * Geolocation of the company your visitor is working for.
   */
  @SerializedName("geolocation")
  public Geolocation geolocation;

  /**
   * No argument is checked, and each one is stored exactly as given, including null.
   */
  public Company(
          @Nullable String name,
          @Nullable URL url,
          @Nullable String companyDescription,
          @Nullable Employment employment,
          @Nullable Geolocation geolocation
  ) {
    this.name = name;
    this.url = url;
    this.companyDescription = companyDescription;
    this.employment = employment;
    this.geolocation = geolocation;
  }
}
