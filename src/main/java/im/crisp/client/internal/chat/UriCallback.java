package im.crisp.client.internal.chat;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.o0_2;

import result.ResultCallback;

/**
 * kind 0 sends the result to the gallery handler and any other kind to the camera handler. A
 * result that is not a Uri throws on the cast.
 */
public final class UriCallback implements ResultCallback, o0_2 {

    public final int kind;
    public final ComposeFragment owner;

    public UriCallback(ComposeFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void a(Object result) {
        switch (kind) {
            case 0:
                owner.onGalleryPicked((Uri) result);
                break;
            default:
                owner.onCameraCaptured((Uri) result);
                break;
        }
    }

    @Override
    public void b(Bundle result) {
        // Bundle results go to onAttachmentResult whatever the kind.
        owner.onAttachmentResult(result);
    }
}
