/*
 * Shows one GIF row. bind either loads the message's URL into the image with Glide and makes a tap
 * open that GIF through ChatController, or clears the image and removes the tap handler when there
 * is no message or no URL. Each load clears the earlier request first, so a recycled row does not
 * show an older GIF.
 */
package im.crisp.client.internal.gif;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import im.crisp.client.R;
import im.crisp.client.internal.bus.ChatController;
import im.crisp.client.internal.content.AnimationMessage;

import java.net.URL;
import java.util.Objects;

final class GifViewHolder extends RecyclerView.ViewHolder {

    private final ImageView imageView;

    private AnimationMessage gif;

    public GifViewHolder(@NonNull View itemView) {
        super(itemView);

        this.imageView = itemView.findViewById(R.id.crisp_sdk_gif_img);
    }

    public void bind(@Nullable AnimationMessage gif) {
        RequestManager requestManager = Glide.with(itemView);

        // Both branches replace the click listener, so a recycled row stops opening the GIF it
        // showed before.
        if (gif != null && gif.getUrl() != null) {
            loadGif(gif, requestManager);

            itemView.setOnClickListener(view -> onGifClicked(gif, view));
        } else {
            clearImage(requestManager);

            itemView.setOnClickListener(null);
        }
    }

    @SuppressWarnings("unused")
    private static void onGifClicked(@NonNull AnimationMessage gif, @NonNull View v) {
        ChatController chatController = ChatController.getInstance();
        chatController.openGif(gif);
    }

    private void loadGif(@NonNull AnimationMessage gif, @NonNull RequestManager requestManager) {
        clearImage(requestManager);

        this.gif = gif;

        final URL gifUrl = gif.getUrl();
        // bind has already checked the URL; this throws NullPointerException if loadGif is reached
        // without one.
        Objects.requireNonNull(gifUrl);

        requestManager
            .load(gifUrl.toExternalForm())
            .centerCrop()
            .into(imageView);
    }

    private void clearImage(@NonNull RequestManager requestManager) {
        // Cancels any pending Glide request for this view before the bitmap is dropped, so a late
        // result cannot repaint the row.
        requestManager.clear(imageView);

        gif = null;

        imageView.setImageBitmap(null);
    }
}
