package im.crisp.client.internal.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.provider.Settings;
import android.util.ArrayMap;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.button.MaterialButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class PermissionManager {
    private static @Nullable PermissionManager instance;

    /**
     * List of track permission requests, waiting for a result.
     */
    private final @NonNull List<PermissionRequest> pendingRequests = Collections.synchronizedList(new ArrayList<>());

    /**
     * Registers fragment for permission requests tracking.
     * Must be called once during the creation time of the fragment.
     *
     * @param requester The fragment that requests permissions.
     */
    public void register(@NonNull Fragment requester) {
        // Any earlier entry for this fragment is dropped first, so registering twice never leaves
        // two requests whose launchers would both deliver results.
        unregister(requester);
        synchronized (pendingRequests) {
            pendingRequests.add(new PermissionRequest(requester));
        }
    }

    /**
     * Stops tracking user permission requests from the fragment.
     *
     * @param requester The fragment that requests permissions.
     */
    public void unregister(@NonNull Fragment requester) {
        synchronized (pendingRequests) {
            Iterator<PermissionRequest> iterator = pendingRequests.iterator();

            boolean removed = false;
            // Stops at the first match; register keeps at most one entry per fragment, so one
            // removal is enough.
            while (!removed && iterator.hasNext()) {
                PermissionRequest permissionRequest = iterator.next();

                // Entries whose fragment was already collected return null here and are never
                // matched, so they stay in the list.
                if (requester.equals(permissionRequest.getFragment())) {
                    iterator.remove();

                    removed = true;
                }
            }
        }
    }

    @NonNull
    public static PermissionManager getInstance() {
        // Lazy creation with no locking: two threads calling this at once could each build an
        // instance.
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    /**
     * Checks if a permission is declared.
     *
     * @param context    Context.
     * @param permString Permission String.
     * @return TRUE if the permission is declared. FALSE otherwise.
     */
    public boolean isPermissionDeclared(@NonNull Context context, @NonNull String permString) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest declares none, and Arrays.asList
            // would then throw instead of returning false.
            List<String> declaredList = Arrays.asList(info.requestedPermissions);
            return declaredList.contains(permString);
        } catch (NameNotFoundException e) {
            return false;
        }
    }

    @Nullable
    private PermissionRequest findRequest(@NonNull Fragment fragment) {
        // Returns the first request whose fragment still exists and equals the argument, or null
        // when the fragment was never registered.
        PermissionRequest request = null;
        synchronized (pendingRequests) {
            Iterator<PermissionRequest> iterator = pendingRequests.iterator();
            while (request == null && iterator.hasNext()) {
                PermissionRequest permissionRequest = iterator.next();
                if (fragment.equals(permissionRequest.getFragment())) {
                    request = permissionRequest;
                }
            }
        }
        return request;
    }

    /**
     * Resend the last requestPermissions' results if a caller still existed.
     *
     * @param requester The fragment that requests permissions.
     */
    public void resendResults(@NonNull Fragment requester) {
        PermissionRequest request = findRequest(requester);
        if (request != null) {
            String[] pendingPermissions = request.getPermissions();
            PermissionCallback pendingCallback = request.getCallback();
            if (pendingPermissions != null && pendingCallback != null) {
                FragmentActivity activity = requester.requireActivity();
                ArrayMap<String, Boolean> grantedMap = new ArrayMap<>(pendingPermissions.length);
                for (String perm : pendingPermissions) {
                    grantedMap.put(perm, hasPermission(activity, perm));
                }
                request.onResult(grantedMap);
            }
        }
    }

    /**
     * @param requester   The fragment that requests permission.
     * @param permissions One or more permissions to request.
     * @param callback    The callback used to return the results.
     */
    public void requestPermissions(
            @NonNull Fragment requester,
            @NonNull String[] permissions,
            @NonNull PermissionCallback callback
    ) {
        requestPermissions(requester, permissions, null, null, 0, callback);
    }

    /**
     * @param requester             The fragment that requests permission.
     * @param permissions           One or more permissions to request.
     * @param rationaleTitle        A rationale's title to prompt the user.
     * @param rationaleMessage      A rationale's message to reason the request.
     * @param rationaleButtonsColor A color to tint the rationale's button.
     * @param callback              The callback used to return the results.
     */
    public void requestPermissions(
            @NonNull Fragment requester,
            @NonNull String[] permissions,
            @Nullable String rationaleTitle,
            @Nullable String rationaleMessage,
            @ColorInt int rationaleButtonsColor,
            @NonNull PermissionCallback callback
    ) {
        requestPermissions(requester, permissions, rationaleTitle, rationaleMessage, rationaleButtonsColor, null, null, null, callback);
    }

    /**
     * @param requester             The fragment that requests permission.
     * @param permissions           One or more permissions to request.
     * @param rationaleTitle        A rationale's title to prompt the user.
     * @param rationaleMessage      A rationale's message to reason the request.
     * @param rationaleButtonsColor A color to tint the rationale's button.
     * @param rationalePositiveText A rationale's positive button text.
     * @param rationaleNegativeText A rationale's negative button text.
     * @param callback              The callback used to return the results.
     */
    public void requestPermissions(
            @NonNull Fragment requester,
            @NonNull String[] permissions,
            @Nullable String rationaleTitle,
            @Nullable String rationaleMessage,
            @ColorInt int rationaleButtonsColor,
            @Nullable String rationalePositiveText,
            @Nullable String rationaleNegativeText,
            @NonNull PermissionCallback callback
    ) {
        requestPermissions(requester, permissions, rationaleTitle, rationaleMessage, rationaleButtonsColor, rationalePositiveText, rationaleNegativeText, null, callback);
    }

    /**
     * @param requester             The fragment that requests permission.
     * @param permissions           One or more permissions to request.
     * @param rationaleTitle        A rationale's title to prompt the user.
     * @param rationaleMessage      A rationale's message to reason the request.
     * @param rationaleButtonsColor A color to tint the rationale's button.
     * @param action                The action to lead to upon validating the rationale.
     * @param callback              The callback used to return the results.
     */
    public void requestPermissions(
            @NonNull Fragment requester,
            @NonNull String[] permissions,
            @Nullable String rationaleTitle,
            @Nullable String rationaleMessage,
            @ColorInt int rationaleButtonsColor,
            @Nullable PermissionAction action,
            @NonNull PermissionCallback callback
    ) {
        requestPermissions(requester, permissions, rationaleTitle, rationaleMessage, rationaleButtonsColor, null, null, action, callback);
    }

    /**
     * Requests a set of permissions through a system dialog.
     *
     * @param requester             The fragment that requests permission.
     * @param permissions           One or more permissions to request.
     * @param rationaleTitle        A rationale's title to prompt the user.
     * @param rationaleMessage      A rationale's message to reason the request.
     * @param rationaleButtonsColor A color to tint the rationale's button.
     * @param rationalePositiveText A rationale's positive button text.
     * @param rationaleNegativeText A rationale's negative button text.
     * @param action                The action to lead to upon validating the rationale.
     * @param callback              The callback used to return the results.
     */
    public void requestPermissions(
            @NonNull Fragment requester,
            @NonNull String[] permissions,
            @Nullable String rationaleTitle,
            @Nullable String rationaleMessage,
            @ColorInt int rationaleButtonsColor,
            @Nullable String rationalePositiveText,
            @Nullable String rationaleNegativeText,
            @Nullable PermissionAction action,
            @NonNull PermissionCallback callback
    ) {
        // Unregistered fragments are ignored silently; the callback is never invoked in that case.
        PermissionRequest request = findRequest(requester);
        if (request == null) {
            return;
        }

        // Stored before any prompt so resendResults can replay the request if the launcher result
        // arrives after the fragment is recreated.
        request.setPermissions(permissions);
        request.setCallback(callback);

        FragmentActivity activity = requester.requireActivity();
        ArrayMap<String, Boolean> grantedMap = new ArrayMap<>(permissions.length);
        boolean denied = false;
        for (String perm : permissions) {
            boolean granted = hasPermission(activity, perm);
            grantedMap.put(perm, granted);
            // One missing permission is enough to take the prompt path, even if the others are
            // granted.
            denied |= !granted;
        }

        if (denied) {
            // Should we show a description of the requested permission ?
            boolean shouldShow = false;
            // Stops at the first permission for which a rationale should be shown; one is enough
            // to prefer the dialog over the system prompt.
            for (String permission : permissions) {
                shouldShow |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                if (shouldShow) {
                    break;
                }
            }
            // No rationale is wanted, so the system dialog is launched directly and its result
            // arrives through the launcher callback.
            if (!shouldShow) {
                request.getLauncher().launch(permissions);
            } else {
                // With neither a title nor a message there is nothing to show, so the current,
                // partly denied, results are returned at once.
                if (rationaleTitle == null && rationaleMessage == null) {
                    request.onResult(grantedMap);
                    return;
                }
                String positiveText;
                String negativeText;
                if (rationalePositiveText == null) {
                    positiveText = activity.getString(DensityUtils.getStringId(activity, "crisp_permission_button_settings"));
                } else {
                    positiveText = rationalePositiveText;
                }
                if (rationaleNegativeText == null) {
                    negativeText = activity.getString(DensityUtils.getStringId(activity, "crisp_permission_button_ignore"));
                } else {
                    negativeText = rationaleNegativeText;
                }
                // A null action defaults to opening app settings instead of asking again.
                PermissionAction rationaleAction = action != null
                        ? action
                        : PermissionAction.START_SETTINGS;
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                dialogBuilder.setTitle(rationaleTitle);
                dialogBuilder.setMessage(rationaleMessage);
                dialogBuilder.setPositiveButton(positiveText, (dialogInterface, i) -> onRationaleClick(
                        rationaleAction,
                        activity,
                        request,
                        permissions,
                        dialogInterface,
                        i
                ));
                dialogBuilder.setNegativeButton(negativeText, (dialogInterface, i) -> onDialogIgnore(request, grantedMap, dialogInterface, i));
                // The dialog cannot be dismissed by tapping outside or pressing back, so the
                // callback always fires through one of the two buttons.
                dialogBuilder.setCancelable(false);
                AlertDialog alertDialog = dialogBuilder.create();
                // The buttons exist only once the dialog is shown, so tinting must come after
                // show().
                alertDialog.show();

                MaterialButton actionButton = (MaterialButton) alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                actionButton.setTextColor(rationaleButtonsColor);
                ButtonTinter.tint(actionButton, rationaleButtonsColor);

                MaterialButton cancelButton = (MaterialButton) alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                cancelButton.setTextColor(rationaleButtonsColor);
                ButtonTinter.tint(cancelButton, rationaleButtonsColor);
            }
        } else {
            request.onResult(grantedMap);
        }
    }

    private static void onRationaleClick(
            @NonNull PermissionAction action,
            @NonNull Activity activity,
            @NonNull PermissionRequest request,
            @NonNull String[] permissions,
            @NonNull DialogInterface dialogInterface,
            int actionResultCode
    ) {
        // Opening settings returns no result to the callback; the request keeps its permissions
        // and callback until a later result or resendResults.
        if (action == PermissionAction.START_SETTINGS) {
            activity.startActivity(
                    new Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + activity.getPackageName())
                    )
            );
        } else {
            request.getLauncher().launch(permissions);
        }
    }

    private static void onDialogIgnore(
            @NonNull PermissionRequest request,
            @NonNull Map<String, Boolean> grantedMap,
            @NonNull DialogInterface dialogInterface,
            int cancelResultCode
    ) {
        // The grant map computed before the dialog is returned unchanged; nothing is requested
        // again.
        request.onResult(grantedMap);
    }

    /**
     * Checks whether the caller has been granted a permission.
     *
     * @param context    Context.
     * @param permString The permission to check.
     * @return TRUE if the permission is granted. FALSE otherwise.
     */
    public boolean hasPermission(@NonNull Context context, @NonNull String permString) {
        return ContextCompat.checkSelfPermission(context, permString) == PackageManager.PERMISSION_GRANTED;
    }

    public enum PermissionAction {
        START_SETTINGS,
        LAUNCH_PERMISSION
    }

    public interface PermissionCallback {
        void onResult(@NonNull Map<String, Boolean> multiPermLaunchResult);
    }

    public static final class PermissionRequest {
        private final @NonNull ActivityResultLauncher<String[]> launcher;
        /**
         * Held strongly until its result is delivered, so a callback with no other reference
         * still gets it.
         */
        private @Nullable PermissionCallback callback;
        private @Nullable String[] permissions;

        /**
         * Weak so the manager's long-lived list does not keep a destroyed fragment alive.
         */
        private final @NonNull WeakReference<Fragment> fragment;

        private PermissionRequest(@NonNull Fragment requester) {
            this.fragment = new WeakReference<>(requester);
            // registerForActivityResult must run while the fragment is being created, which is why
            // register has to be called then.
            this.launcher = requester.registerForActivityResult(
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    result -> onResult(result)
            );
        }

        private @Nullable PermissionCallback getCallback() {
            return callback;
        }

        private @Nullable String[] getPermissions() {
            return permissions;
        }

        private @NonNull ActivityResultLauncher<String[]> getLauncher() {
            return launcher;
        }

        private @Nullable Fragment getFragment() {
            return fragment.get();
        }

        private void setPermissions(@Nullable String[] permissions) {
            this.permissions = permissions;
        }

        private void setCallback(@Nullable PermissionCallback callback) {
            this.callback = callback;
        }

        /**
         * After delivery the request is cleared, so a later resendResults does nothing until a new
         * request is made.
         */
        private void onResult(@NonNull Map<String, Boolean> multiPermLaunchResult) {
            PermissionCallback _callback = getCallback();
            if (_callback != null) {
                _callback.onResult(multiPermLaunchResult);
            }
            setPermissions(null);
            setCallback(null);
        }
    }
}
