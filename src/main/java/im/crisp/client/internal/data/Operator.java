/*
 * Holds an operator's profile: avatar URL, nickname, timestamp and user id, with no setters after
 * construction. Java serialization goes through the general JSON helper as one UTF string instead
 * of default field serialization.
 */
package im.crisp.client.internal.data;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.internal.json.JsonHelper;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.Date;

public final class Operator implements Serializable {

  static final long serialVersionUID = 1L;

  @SerializedName("avatar")
  private URL avatar;
  @SerializedName("nickname")
  private String nickname;
  @SerializedName("timestamp")
  private Date timestamp;
  @SerializedName("user_id")
  private String userId;

  private Operator(final String userId, final Date timestamp, final String nickname, final URL avatar) {
    this.userId = userId;
    this.avatar = avatar;
    this.nickname = nickname;
    this.timestamp = timestamp;
  }

  /**
   * Parses the string written by writeObject and copies its four fields into this instance, which
   * Java deserialization fills rather than replaces.
   */
  private void readObject(final ObjectInputStream inputStream) throws IOException {
    final Operator serializedOperator = (Operator) JsonHelper.getInstance().fromJson(Operator.class, inputStream.readUTF());

    this.avatar = serializedOperator.avatar;
    this.nickname = serializedOperator.nickname;
    this.timestamp = serializedOperator.timestamp;
    this.userId = serializedOperator.userId;
  }

  private void writeObject(final ObjectOutputStream outputStream) throws IOException {
    // Uses JsonHelper.getInstance rather than the message helper, and readObject must parse with
    // the same one.
    final String serialized = JsonHelper.getInstance().toJson(this);
    outputStream.writeUTF(serialized);
  }

  /**
   * <p>Return the avatar.</p>
   *
   * @return The avatar.
   */
  public URL getAvatar() {
    return this.avatar;
  }

  /**
   * <p>Return the nickname.</p>
   *
   * @return The nickname.
   */
  public String getNickname() {
    return this.nickname;
  }

  /**
   * <p>Return the timestamp.</p>
   *
   * @return The timestamp.
   */
  public Date getTimestamp() {
    return this.timestamp;
  }

  /**
   * <p>Return the user ID.</p>
   *
   * @return The user ID.
   */
  public String getUserId() {
    return this.userId;
  }

}
