package im.crisp.client.internal.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import im.crisp.client.external.Crisp;
import im.crisp.client.external.Logger;

/**
 * Opens links with the app that handles them, through an ACTION_VIEW intent.
 */
public final class ContextHelper {
    private static final String TAG = "ContextHelper";

    /**
     * Opens a web URL, such as a file, an article or the branding page.
     *
     * @param context Context.
     * @param url URL to open.
     */
    public static void openUrl(@NonNull Context context, @NonNull String url) {
        // Unlike resolve, no scheme is added here, so a bare host is not turned into an https URL.
        launchUrl(context, Uri.parse(url));
    }

    /**
     * Opens a URL of any scheme (http, mailto, tel, ...), such as a channel or a link preview.
     *
     * @param context Context.
     * @param url URL to open.
     */
    public static void launchUrl(@NonNull Context context, @NonNull String url) {
        launchUrl(context, Uri.parse(url));
    }

    /**
     * Opens the URI. Outside an activity the intent starts a new task. When no app handles the
     * URI, this is logged and nothing is opened.
     *
     * @param context Context.
     * @param uri URI to open.
     */
    public static void launchUrl(@NonNull Context context, @NonNull Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity, such as the
            // application, throws without FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException is caught. Any other failure of startActivity reaches
            // the caller.
            Crisp.log(Logger.Level.WARN, TAG, "No app can open " + uri + " (cause: " + e.getLocalizedMessage() + ")");
        }
    }

    /**
     * Opens a link clicked in a message. A link without a scheme, such as "example.com/page",
     * is opened as an https URL.
     *
     * @param context Context.
     * @param url Link to open.
     */
    public static void resolve(@NonNull Context context, @NonNull String url) {
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null) {
            uri = Uri.parse("https://" + url);
        }
        launchUrl(context, uri);
    }
}
