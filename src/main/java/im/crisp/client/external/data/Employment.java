package im.crisp.client.external.data;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * Both fields are public and mutable, and either may be null without being checked.
 */
public final class Employment {
  /**
   * Title your visitor is working for in the company.
   */
  @SerializedName("title")
  public String title;

  /**
   * Role your visitor is working for in the company.
   */
  @SerializedName("role")
  public String role;

  public Employment(
          @Nullable String title,
          @Nullable String role
  ) {
    this.title = title;
    this.role = role;
  }
}
