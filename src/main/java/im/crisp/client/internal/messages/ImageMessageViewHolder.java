/*
 * Shows an image attachment loaded from the file's URL with Glide and center-cropped. Tapping it
 * opens the file in the gallery through ChatController.
 */
package im.crisp.client.internal.messages;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

import im.crisp.client.R;
import im.crisp.client.internal.bus.ChatController;
import im.crisp.client.internal.content.FileMessage;

final class ImageMessageViewHolder extends MessageViewHolder {
    private final AppCompatImageView imageView;

    public ImageMessageViewHolder(@NonNull View view) {
        super(view);

        imageView = view.findViewById(R.id.crisp_sdk_image_message);
        applyTheme(view.getContext());
    }

    // Methods

    public void bind(@NonNull FileMessage file) {
        Glide.with(itemView)
                .load(file.getUrl().toString())
                .centerCrop()
                .into(imageView);

        // The click target is the inherited contentView rather than imageView, and the lambda
        // captures the file bound here.
        contentView.setOnClickListener(v -> openImage(file, v));
    }

    private static void openImage(FileMessage file, View v) {
        ChatController.getInstance().showInGallery(file);
    }
}
