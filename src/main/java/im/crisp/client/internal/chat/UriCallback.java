/*
 * Adapts result callbacks to the compose fragment: activity results go to its gallery or camera
 * handler by a code set at construction, and fragment results pass straight through.
 */
package im.crisp.client.internal.chat;

import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentResultListener;


public final class UriCallback implements ActivityResultCallback<Object>, FragmentResultListener {

    public final int kind;
    public final ComposeFragment owner;

    public UriCallback(ComposeFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onActivityResult(Object result) {
        // Both branches cast the result to Uri; code 0 means gallery and any other code means
        // camera.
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
    public void onFragmentResult(String requestKey, Bundle result) {
        owner.onAttachmentResult(requestKey, result);
    }
}
