package im.crisp.client.internal.video;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.crisp.client.internal.nodes.ImageNode;

import org.commonmark.node.Link;
import org.commonmark.node.Node;
import org.commonmark.node.Text;

import java.util.regex.Pattern;

public final class VideoEmbed {
  private static final String DAILYMOTION_NAME = "dailymotion";
  private static final String VIMEO_NAME = "vimeo";
  private static final String YOUTUBE_NAME = "youtube";
  private static final String DAILYMOTION_THUMBNAIL_URL = "https://www.dailymotion.com/thumbnail/video/";
  private static final String YOUTUBE_THUMBNAIL_URL = "https://img.youtube.com/vi/";
  private static final String YOUTUBE_THUMBNAIL_SUFFIX = "/hqdefault.jpg";
  private static final String DAILYMOTION_VIDEO_URL = "https://www.dailymotion.com/video/";
  private static final String VIMEO_URL = "https://vimeo.com/";
  private static final String YOUTUBE_WATCH_URL = "https://www.youtube.com/watch?v=";

  /**
   * Matches input like ${youtube}[Intro](abc_12), giving the groups youtube, Intro and abc_12. The
   * title may be empty. The id must be non-empty and use only letters, digits, '-' and '_'. Only
   * the start is anchored.
   */
  public static final Pattern VIDEO_PATTERN =
      Pattern.compile("^\\$\\{(" + DAILYMOTION_NAME + "|" + VIMEO_NAME + "|" + YOUTUBE_NAME + ")\\}\\[(.*?)\\]\\(([a-zA-Z0-9\\-_]+)\\)");

  private final Provider provider;
  private final String title;
  private final String videoId;

  /**
   * Creates a new VideoEmbed instance.
   *
   * @param providerValue The value identifying the video provider (e.g., "youtube", "vimeo").
   *     This string will be mapped to an internal Provider enum.
   * @param title The title of the video.
   * @param videoId The unique identifier of the video on the provider's platform.
   */
  public VideoEmbed(@NonNull String providerValue, @NonNull String title, @NonNull String videoId) {
      // An unknown provider string gives a null provider. Both URLs are then null, and nothing
      // fails here.
      this.provider = Provider.fromValue(providerValue);
      this.title = title;
      this.videoId = videoId;
  }

  /**
   * Retrieves the thumbnail URL for the video.
   *
   * @return The URL of the video thumbnail, or null if no thumbnail URL is available for the provider.
   */
  @Nullable
  private String getThumbnailUrl() {
    // Vimeo has no thumbnail, so its embed falls back to a text link.
    if (provider != null) {
      switch (provider) {
        case YOUTUBE:
          return YOUTUBE_THUMBNAIL_URL + videoId + YOUTUBE_THUMBNAIL_SUFFIX;
        case DAILYMOTION:
          return DAILYMOTION_THUMBNAIL_URL + videoId;
      }
    }
    return null;
  }

  /**
   * Retrieves the video title.
   *
   * @return The title of the video. If the original title provided was an empty string, null is returned.
   * Otherwise, the stored title.
   */
  @Nullable
  private String getTitle() {
    // An empty title counts as absent, so createNode uses the video URL as alt text.
    return title.isEmpty() ? null : title;
  }

  /**
   * Retrieves the video URL for the video.
   *
   * @return The URL of the video, or null if no video URL is available for the provider.
   */
  @Nullable
  private String getVideoUrl() {
    if (provider != null) {
      switch (provider) {
        case YOUTUBE:
          return YOUTUBE_WATCH_URL + videoId;
        case DAILYMOTION:
          return DAILYMOTION_VIDEO_URL + videoId;
        case VIMEO:
          return VIMEO_URL + videoId;
      }
    }
    return null;
  }

  @NonNull
  public static Node createNode(@NonNull VideoEmbed video) {
    final String thumbnailUrl = video.getThumbnailUrl();
    final String videoUrl = video.getVideoUrl();
    final String altText = video.getTitle() != null ? video.getTitle() : videoUrl;

    final ImageNode thumbnail;
    final Link link;
    // With a thumbnail, the link wraps an image. Otherwise it wraps the alt text as a plain text
    // child.
    if (thumbnailUrl != null) {
      link = new Link(videoUrl, null);
      thumbnail = new ImageNode(thumbnailUrl, altText, true);
      link.appendChild(thumbnail);
    } else {
      link = new Link(videoUrl, altText);
      Text text = new Text(altText);
      link.appendChild(text);
    }
    return link;
  }

  /**
   * Enumeration of supported video providers.
   */
  public enum Provider {
    DAILYMOTION(DAILYMOTION_NAME),
    VIMEO(VIMEO_NAME),
    YOUTUBE(YOUTUBE_NAME);

    private final String value;

    Provider(@NonNull String value) {
      this.value = value;
    }

    /**
     * Retrieves the string value associated with this provider.
     *
     * @return The string representation of the provider (e.g., "youtube").
     */
    @NonNull
    private String getValue() {
      return value;
    }

    /**
     * Converts a string value to its corresponding Provider enum constant.
     *
     * @param value The string value of the provider.
     * @return The Provider enum constant matching the value, or null if no match is found.
     */
    @Nullable
    private static Provider fromValue(@NonNull String value) {
      // The match is exact and case-sensitive, so "YouTube" yields null.
      for (Provider provider : Provider.values()) {
        if (provider.getValue().equals(value)) {
          return provider;
        }
      }
      return null;
    }
  }
}
