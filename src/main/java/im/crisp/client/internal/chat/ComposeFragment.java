/*
 * Runs the chat compose bar: a text field with send, emoji, attachment, feedback and branding
 * controls, themed and enabled from cached settings and session data. onCreateView binds the
 * views, wires listeners, applies the theme and restores an interrupted upload marker from
 * DiskStore, then registers the camera launcher with any saved capture URI. Typed text goes out
 * through ChatController.sendTrackedMessage. Attachments go from the dialog result to a picker or
 * the camera, then to a bucket-URL request, and finish in the UploadTask callbacks, which turn the
 * cached upload into a file message and reset the progress views. The chat listener is only
 * registered between onResume and onPause, and a running upload is cancelled and cleared in
 * onStop.
 */
package im.crisp.client.internal.chat;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.TooltipCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import im.crisp.client.R;
import im.crisp.client.external.Crisp;
import im.crisp.client.external.Logger;
import im.crisp.client.internal.attachment.AttachmentPickerContract;
import im.crisp.client.internal.attachment.CameraCaptureContract;
import im.crisp.client.internal.bus.ChatController;
import im.crisp.client.internal.cache.DiskStore;
import im.crisp.client.internal.content.FileMessage;
import im.crisp.client.internal.content.TextMessage;
import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.ui.fragment.dialog.AttachmentDialogFragment;
import im.crisp.client.internal.network.events.inbound.SessionJoinedEvent;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.network.events.outbound.BucketUrlUploadGenerateEvent;
import im.crisp.client.internal.settings.Extension;
import im.crisp.client.internal.theme.BundleUtils;
import im.crisp.client.internal.theme.ChatText;
import im.crisp.client.internal.theme.ComposeTextWatcher;
import im.crisp.client.internal.theme.NameFormatter;
import im.crisp.client.internal.theme.SdkUtils;
import im.crisp.client.internal.theme.ViewTinter;
import im.crisp.client.internal.http.UploadTask;
import im.crisp.client.internal.util.ColorUtils;
import im.crisp.client.internal.util.ContextHelper;
import im.crisp.client.internal.util.FragmentUtils;
import im.crisp.client.internal.util.KeyboardUtils;
import im.crisp.client.internal.util.MainThread;
import im.crisp.client.internal.util.PermissionManager;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

/**
 * Also serves as the UploadTask.UploadListener, so upload completion and failure arrive here. The
 * package-private members near the end let ChatFragmentListener and other classes of this package
 * drive the same views and state.
 */
public final class ComposeFragment extends Fragment
        implements UploadTask.UploadListener {

    /**
     * Codes passed to showAttachmentError, each selecting one snackbar text; codes outside this
     * set fall back to the access error text.
     */
    private static final int ERROR_TYPE = 4;

    private static final int ERROR_UPLOAD = 5;

    private static final int ERROR_SEND = 6;

    private static final int ERROR_CANCELLED = 0;

    private static final int ERROR_LAUNCH_FAILED = 1;

    private static final int ERROR_NOT_FOUND = 2;

    private static final int ERROR_LIMIT = 3;

    /**
     * Language tags the branding URL can be localized to. openBrandingUrl takes the first device
     * locale tag found here and otherwise falls back to index 0, so English has to stay first.
     */
    private static final List<String> SUPPORTED_LANGUAGES = Arrays.asList(
            "en", // English
            "fr", // French
            "de", // German
            "es", // Spanish
            "fi", // Finnish
            "nl", // Dutch
            "pt", // Portuguese
            "tr", // Turkish
            "pl", // Polish
            "ru", // Russian
            "zh" // Chinese
    );

    /**
     * Inflated root returned by onCreateView; setInputEnabled dims its alpha to 0.25 when input is
     * disabled.
     */
    private LinearLayout rootLayout;

    /**
     * Shown or made invisible by setAlertHidden; INVISIBLE keeps its space, so the layout does not
     * shift.
     */
    private View divider;

    private TextInputLayout inputLayout;

    private TextInputEditText inputEditText;

    /**
     * Created on the first setupListeners call and reused afterwards, so later calls only update
     * the upload flag instead of attaching another watcher to the field.
     */
    private ComposeTextWatcher inputWatcher;

    private MaterialButton sendButton;

    /**
     * Its checked state is forwarded to ChatController.sendTyping by onSmileyToggled, unless the
     * change came from setSmileyChecked.
     */
    private MaterialCheckBox smileyButton;

    private LinearLayout attachmentLayout;

    private Button attachmentButton;

    /**
     * Shown in place of attachmentButton while an upload is pending or running;
     * setAttachmentUploading swaps the two.
     */
    private LinearLayout attachmentProgressLayout;

    private CircularProgressIndicator attachmentProgressIndicator;

    private TextView attachmentProgressText;

    /**
     * Visible only while the session reports pending feedback; toggling it forwards to
     * ChatController.setNotificationsEnabled.
     */
    private MaterialCheckBox feedbackButton;

    private Button brandingButton;

    /**
     * A message pending to be sent to backend server.
     */
    private ChatMessage pendingMessage;

    /**
     * Set by setFeedbackChecked or setSmileyChecked just before a programmatic setChecked that
     * will change state, so the next toggle callback is swallowed and the flag is reset. Both
     * checkboxes share this single flag.
     */
    private boolean ignoreCheckChanges;

    /**
     * Running upload, assigned from outside through setUploadTask; set back to null on success, on
     * error, and in onStop, where it is also cancelled.
     */
    private UploadTask uploadTask;

    /**
     * Built in onCreateView because its CameraCaptureContract needs the capture URI from the saved
     * state; onSaveInstanceState reads that URI back from the contract.
     */
    private ActivityResultLauncher takePictureLauncher;

    /**
     * Picked URIs go to onGalleryPicked, which uploads them without forcing a JPEG type.
     */
    private final ActivityResultLauncher attachmentPickerLauncher =
            registerForActivityResult(new AttachmentPickerContract(), this::onGalleryPicked);

    /**
     * Hands the attachment dialog's choice to handleAttachmentResult with the dialog's fixed
     * request key, whatever key is delivered.
     */
    private final FragmentResultListener resultListener =
            (requestKey, result) ->
                    handleAttachmentResult(
                            "im.crisp.client.internal.ui.fragment.dialog.AttachmentDialogFragment.ATTACHMENT_REQUEST_CODE",
                            result);

    /**
     * Receiver for chat bus events, added to ChatController in onResume and removed in onPause.
     */
    private final ChatController.EventListener chatListener = new ChatFragmentListener(this);

    /**
     * Registration with PermissionManager here is paired with unregistration in onDetach, covering
     * the whole attached lifetime.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Register permissions
        PermissionManager.getInstance().register(this);
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup parent,
            @Nullable Bundle savedInstanceState) {
        rootLayout =
                (LinearLayout)
                        layoutInflater.inflate(R.layout.crisp_sdk_fragment_compose, parent, false);
        divider = rootLayout.findViewById(R.id.crisp_sdk_divider);
        inputLayout = rootLayout.findViewById(R.id.crisp_sdk_compose_input_layout);
        inputEditText = rootLayout.findViewById(R.id.crisp_sdk_compose_input_edittext);
        inputEditText.setHintTextColor(
                getResources().getColor(R.color.crisp_sdk_textfield_placeholder));
        sendButton = rootLayout.findViewById(R.id.crisp_sdk_send);
        smileyButton = rootLayout.findViewById(R.id.crisp_sdk_smiley_button);
        attachmentLayout = rootLayout.findViewById(R.id.crisp_sdk_attachment);
        attachmentButton = rootLayout.findViewById(R.id.crisp_sdk_attachment_button);
        attachmentProgressLayout = rootLayout.findViewById(R.id.crisp_sdk_attachment_progress);
        attachmentProgressIndicator =
                rootLayout.findViewById(R.id.crisp_sdk_attachment_progress_indicator);
        attachmentProgressText = rootLayout.findViewById(R.id.crisp_sdk_attachment_progress_text);
        feedbackButton = rootLayout.findViewById(R.id.crisp_sdk_feedback_button);
        brandingButton = rootLayout.findViewById(R.id.crisp_sdk_branding);

        // Control EditText
        setupListeners(null);
        // Apply theme
        applyTheme(null);
        // Restore upload progress on Activity recreation
        BucketUrlUploadGenerateEvent input = DiskStore.getInstance(requireContext()).getUpload();
        // A cached upload request means an upload was in progress before the activity was
        // recreated; a non-null URL selects the in-progress text over the pending text.
        if (input != null) {
            setAttachmentUploading(true, input.getUrl() != null);
        }

        // Initialize camera launcher with the saved state
        if (savedInstanceState == null) {
            takePictureLauncher =
                    registerForActivityResult(
                            new CameraCaptureContract(), uri -> this.onCameraCaptured(uri));
        } else {
            // Uses the capture URI stored by onSaveInstanceState, so a photo taken while the
            // fragment was being recreated still reaches onCameraCaptured.
            Uri savedUri =
                    BundleUtils.getParcelable(
                            savedInstanceState,
                            "im.crisp.client.intent.AttachmentTakeIntent.STATE_URI",
                            Uri.class);
            takePictureLauncher =
                    registerForActivityResult(
                            new CameraCaptureContract(savedUri), uri -> this.onCameraCaptured(uri));
        }

        return rootLayout;
    }

    @Override
    public void onDetach() {
        PermissionManager.getInstance().unregister(this);

        super.onDetach();
    }

    @Override
    public void onPause() {
        // Removing the listener here means no bus events reach the views while the fragment is
        // paused; onResume adds it back.
        ChatController.getInstance().removeListener(chatListener);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        ChatController.getInstance().addListener(chatListener);

        // Check permission results
        PermissionManager.getInstance().resendResults(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the camera contract's pending URI under the key onCreateView reads. The cast holds
        // because both branches in onCreateView build the launcher from a CameraCaptureContract.
        outState.putParcelable(
                "im.crisp.client.intent.AttachmentTakeIntent.STATE_URI",
                ((CameraCaptureContract) takePictureLauncher.getContract()).getPendingUri());

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        // Leaving the screen abandons a running upload: the task is cancelled, the cached request
        // is cleared so onCreateView will not restore progress, and the attachment button is shown
        // again.
        if (uploadTask != null) {
            uploadTask.cancel(true);
            uploadTask = null;

            DiskStore.getInstance(requireContext()).clearUpload();

            setAttachmentUploading(false, false);
        }

        super.onStop();
    }

    // Utils

    public void setAlertHidden(boolean visible) {
        // A true argument shows the divider; false makes it invisible.
        divider.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    // Handle settings changes

    void applyTheme(@Nullable SettingsEvent settings) {
        // Falls back to the cached settings when null is passed, as onCreateView does. The hint
        // depends on isComposeAllowed, and the attachment area is hidden when uploads are not
        // allowed. The method ends by refreshing branding and control state against the cached
        // session.
        Context context = requireContext();
        DiskStore cache = DiskStore.getInstance();
        if (settings == null) {
            settings = cache.getSettings();
        }

        ChatText.ThemeColor theme = ChatText.ThemeColor.getThemeColor();

        int regularColor = theme.getRegular(context);
        int shade100Color = theme.getShade100(context);
        int reverseColor = theme.getReverse(context);
        int checkedColor = context.getResources().getColor(R.color.crisp_sdk_chat_form_feedback_checked);

        // Text field
        ViewTinter.tint(inputLayout, regularColor);
        ViewTinter.tint(inputEditText, regularColor);
        inputEditText.setHighlightColor(shade100Color);
        // Hint
        inputEditText.setHint(ChatText.ChatTextResolver.getFormFieldHint(context, isComposeAllowed(settings)));
        // Send button
        sendButton.setBackgroundTintList(ColorUtils.createSolidColors(regularColor));
        sendButton.setIconTint(ColorUtils.createSolidColors(reverseColor));
        String sendHint = ChatText.ChatTextResolver.getFormSendHint(context);
        sendButton.setContentDescription(sendHint);
        TooltipCompat.setTooltipText(sendButton, sendHint);

        // Smiley button
        String smileyHint = ChatText.ChatTextResolver.getFormSmileyTooltip(context);
        smileyButton.setButtonTintList(
                ChatText.ThemeColor.getCheckableIconTint(context, regularColor));
        smileyButton.setContentDescription(smileyHint);
        TooltipCompat.setTooltipText(smileyButton, smileyHint);

        // Attachment button
        String attachmentHint = ChatText.ChatTextResolver.getAttachTooltip(context);
        attachmentButton.setContentDescription(attachmentHint);
        TooltipCompat.setTooltipText(attachmentButton, attachmentHint);
        // Attachment layout
        attachmentLayout.setVisibility(isAttachmentsEnabled(settings) ? View.VISIBLE : View.GONE);
        // Attachment progress
        attachmentProgressIndicator.setIndicatorColor(regularColor);
        // Track uses the regular color at 20% alpha so the indicator stands out against it.
        attachmentProgressIndicator.setTrackColor(ColorUtils.withAlpha(regularColor, 0.20F));
        attachmentProgressText.setTextColor(regularColor);

        // Feedback button
        String feedbackHint = ChatText.ChatTextResolver.getFormFeedbackTooltip(context);
        feedbackButton.setButtonTintList(
                ChatText.ThemeColor.getCheckableIconTint(context, checkedColor));
        feedbackButton.setContentDescription(feedbackHint);
        TooltipCompat.setTooltipText(feedbackButton, feedbackHint);

        // Branding
        updateBrandingView(settings);

        // Update components if required when theme is applied
        updateControls(settings, cache.getSession());
    }

    /**
     * Null settings disable input; a null session hides the feedback button and skips the draft
     * prefill.
     */
    void updateControls(SettingsEvent settings, SessionJoinedEvent session) {
        // Process control state
        setInputEnabled(isInputEnabled(settings, session));
        // Prefill the input text field
        prefillInput(session);
        // Feedback button
        feedbackButton.setVisibility(isFeedbackAllowed(session) ? View.VISIBLE : View.GONE);
    }

    /**
     * Performs the actual text field state change.
     */
    void setInputEnabled(boolean isEnabled) {
        // Enables or disables the field and every button except branding together, and dims the
        // whole bar to 25% opacity when disabled.
        inputEditText.setEnabled(isEnabled);
        sendButton.setEnabled(isEnabled);
        smileyButton.setEnabled(isEnabled);
        attachmentButton.setEnabled(isEnabled);
        feedbackButton.setEnabled(isEnabled);

        rootLayout.setAlpha(isEnabled ? 1.0F : 0.25F);
    }

    /**
     * Set the content of EditText according to any stored text message draft
     */
    private void prefillInput(@Nullable SessionJoinedEvent session) {
        // Writes the stored draft only into an empty field, so text already typed is never
        // replaced. Example: empty field and draft "hello" sets "hello"; field "hi" keeps "hi". An
        // empty draft leaves the field unchanged.
        Editable composedEditable = inputEditText.getText();
        String composedText = composedEditable != null ? composedEditable.toString() : "";
        String prefilledText = null;

        if (session != null) {
            prefilledText = session.getStorageData().getText();
        }

        if (composedText.isEmpty() && prefilledText != null && !prefilledText.equals(composedText)) {
            inputEditText.setText(prefilledText);
        }
    }

    /**
     * Handle Brand Button visibility.
     */
    private void updateBrandingView(@Nullable SettingsEvent settings) {
        // With the debranding plugin the button is hidden. Otherwise the branding string gets a
        // bold span over characters 15 to 20 and, when a context exists, an image span over
        // characters 10 to 14. setSpan throws if the string is shorter than these ranges.
        if (isDebrandingEnabled(settings)) {
            brandingButton.setVisibility(View.GONE);
        } else {
            Context context = getContext();

            SpannableStringBuilder brandingText =
                    new SpannableStringBuilder(getString(R.string.crisp_sdk_branding));
            brandingText.setSpan(
                    new StyleSpan(Typeface.BOLD), 15, 21, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            if (context != null) {
                // ImageSpan draws the drawable within its bounds, so they are set to the intrinsic
                // size first; with empty bounds nothing would render.
                Drawable brandingDrawable = context.getDrawable(R.drawable.crisp_sdk_branding);

                brandingDrawable.setBounds(
                        0,
                        0,
                        brandingDrawable.getIntrinsicWidth(),
                        brandingDrawable.getIntrinsicHeight());

                brandingText.setSpan(
                        new ImageSpan(brandingDrawable), 10, 15, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            brandingButton.setText(brandingText);
            brandingButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null settings count as not allowed. Vacation-hidden or locale-blocked settings also block
     * composing and switch the field hint.
     */
    private boolean isComposeAllowed(@Nullable SettingsEvent settings) {
        return settings != null && !settings.isVacationHidden() && !settings.isLocaleBlocked();
    }

    /**
     * Whether the debranding plugin is enabled.
     */
    private boolean isDebrandingEnabled(@Nullable SettingsEvent settings) {
        // Null settings mean no debranding, so the branding button is shown.
        return settings != null && settings.hasPlugin(Extension.DEBRANDING);
    }

    /**
     * Attachment upload is allowed if the website accepts file uploads.
     */
    private boolean isAttachmentsEnabled(@Nullable SettingsEvent settings) {
        // Null settings hide the attachment area.
        return settings != null && settings.isFileUploadAllowed();
    }

    /**
     * Null session or no pending feedback hides the feedback button.
     */
    private boolean isFeedbackAllowed(@Nullable SessionJoinedEvent session) {
        return session != null && session.getStorageData().isFeedbackPending();
    }

    // Utils

    private boolean isSessionReady() {
        // True once DiskStore holds a first displayable message.
        return DiskStore.getInstance().getFirstDisplayableMessage() != null;
    }

    /**
     * A null session counts as not blocked.
     */
    private boolean isSessionBlocked(@Nullable SessionJoinedEvent session) {
        return session != null && session.isPreChatFormEnabled();
    }

    /**
     * Enabled only when composing is allowed, no pre-chat form is enabled for the session, and
     * DiskStore has no first displayable message yet.
     */
    boolean isInputEnabled(@Nullable SettingsEvent settings, @Nullable SessionJoinedEvent session) {
        return isComposeAllowed(settings) && !isSessionBlocked(session) && !isSessionReady();
    }

    // Listeners

    private void onSendClicked(View v) {
        // Sends whatever the field holds; this path does not check for empty text.
        sendTextMessage();
    }

    /**
     * Formats the field text with NameFormatter, wraps it as a user message and keeps it as
     * pendingMessage so package classes can read it through getPendingMessage. A null from
     * ChatMessage.fromUser shows the retry error instead. The field is not cleared here, and
     * requireNonNull throws if the field has no Editable.
     */
    private void sendTextMessage() {
        Editable edt = inputEditText.getText();
        Objects.requireNonNull(edt);

        // Prepare a text message
        String text = NameFormatter.format(edt.toString());
        ChatMessage message = ChatMessage.fromUser(new TextMessage(text));

        if (message != null) {
            pendingMessage = message;
            // Give the input to the Chat Controller
            ChatController.getInstance().sendTrackedMessage(pendingMessage);
        } else {
            showAttachmentError(ERROR_SEND);
        }
    }

    /**
     * Returns early when the fragment is not added, since getParentFragmentManager would throw.
     * The result listener is registered with this fragment as lifecycle owner before the dialog is
     * shown, so the choice is delivered once the fragment is started.
     */
    private void showAttachmentDialog(@Nullable View v) {
        if (!isAdded()) {
            return;
        }

        FragmentManager manager = getParentFragmentManager();
        FragmentResultListener listener = resultListener;

        manager.setFragmentResultListener(
                "im.crisp.client.internal.ui.fragment.dialog.AttachmentDialogFragment.ATTACHMENT_REQUEST_CODE",
                this,
                listener);

        // Show dialog
        AttachmentDialogFragment dialogFragment = AttachmentDialogFragment.newInstance();
        dialogFragment.show(manager, null);
    }

    /**
     * Maps the dialog's button constant: positive opens the camera, neutral the file picker,
     * negative the photo picker; other values are ignored. If CAMERA is declared in the manifest
     * it is requested first and the camera opens only on an explicit grant; if it is undeclared,
     * the camera launches directly.
     */
    private void handleAttachmentResult(String requestKey, Bundle result) {
        int which = result.getInt("im.crisp.client.internal.ui.fragment.dialog.AttachmentDialogFragment.RESULT_EXTRA");

        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                if (FragmentUtils.isReady(this)) {
                    Context context = requireContext();
                    PermissionManager permissionManager = PermissionManager.getInstance();

                    if (permissionManager.isPermissionDeclared(context, Manifest.permission.CAMERA)) {
                        permissionManager.requestPermissions(
                                this,
                                new String[]{Manifest.permission.CAMERA},
                                getString(R.string.crisp_sdk_permission_camera_title, SdkUtils.getAppName(context)),
                                getString(R.string.crisp_sdk_permission_camera_why),
                                ChatText.ThemeColor.getThemeColor().getRegular(context),
                                mapResult -> {
                                    // A missing map entry counts as a denial, because
                                    // Boolean.TRUE.equals(null) is false.
                                    if (Boolean.TRUE.equals(mapResult.get(Manifest.permission.CAMERA))) {
                                        launchCamera();
                                    }
                                });
                    } else {
                        launchCamera();
                    }
                }
                break;

            case DialogInterface.BUTTON_NEUTRAL:
                attachmentPickerLauncher.launch(AttachmentPickerContract.FILE_REQUEST_CODE);
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                attachmentPickerLauncher.launch(AttachmentPickerContract.PHOTO_REQUEST_CODE);
                break;

            default:
                break;
        }
    }

    /**
     * Needs a temporary image URI as the capture target; if none can be created, the launch-failed
     * snackbar is shown.
     */
    private void launchCamera() {
        if (FragmentUtils.isReady(this)) {
            Uri tempUri = CameraCaptureContract.createTempImageUri(requireContext());

            if (tempUri != null) {
                takePictureLauncher.launch(tempUri);
            } else {
                showAttachmentError(ERROR_LAUNCH_FAILED);
            }
        }
    }

    /**
     * Gallery and file picks are sent without a forced MIME type.
     */
    void onGalleryPicked(Uri input) {
        uploadAttachment(input, false);
    }

    void onCameraCaptured(Uri input) {
        uploadAttachment(input, true);
    }

    /**
     * Uri.EMPTY is a cancelled pick and is ignored silently, while null is reported as an access
     * error. Camera captures become JPEG requests. If the request cannot be built, the context is
     * gone, or ChatController refuses the request, the access error is shown. On success only the
     * pending progress state is displayed; the upload task itself is not started here.
     */
    private void uploadAttachment(Uri input, boolean isJpeg) {
        if (Uri.EMPTY.equals(input)) {
            // Ignore empty file selection
            return;
        }

        // Make sure that input is not null
        if (input == null) {
            showUploadError();
            return;
        }

        Context ctx = getContext();
        if (ctx != null) {
            BucketUrlUploadGenerateEvent uploadGenerateEvent =
                    isJpeg
                            ? BucketUrlUploadGenerateEvent.createJpeg(ctx, input)
                            : BucketUrlUploadGenerateEvent.createWithoutMime(ctx, input);

            if (uploadGenerateEvent != null) {
                // Send bucket generation url request
                if (ChatController.getInstance().sendBucketUrl(uploadGenerateEvent)) {
                    // Mark the file upload as "ongoing"
                    setAttachmentUploading(true, false);
                    // Do not perform further actions
                    return;
                }
            }
        }

        showUploadError();
    }

    private void showUploadError() {
        showAttachmentError(ERROR_NOT_FOUND);
    }

    /**
     * Does nothing unless the fragment is ready. Cancelled, launch and access errors use local
     * string resources, the other codes use resolver texts, and unknown codes fall back to the
     * access text. The snackbar is anchored to attachmentButton, with the theme's regular color as
     * background and reverse color as text.
     */
    private void showAttachmentError(int ref) {
        if (!FragmentUtils.isReady(this)) {
            return;
        }

        String msg;
        Context context = requireContext();
        Resources resources = getResources();
        ChatText.ThemeColor theme = ChatText.ThemeColor.getThemeColor();

        int regularColor = theme.getRegular(context);
        int reverseColor = theme.getReverse(context);

        switch (ref) {
            case ERROR_CANCELLED:
                msg = resources.getString(R.string.crisp_sdk_attachment_snackbar_error_cancelled);
                break;

            case ERROR_LAUNCH_FAILED:
                msg = resources.getString(R.string.crisp_sdk_attachment_snackbar_error_launch);
                break;

            case ERROR_NOT_FOUND:
                msg = resources.getString(R.string.crisp_sdk_attachment_snackbar_error_access);
                break;

            case ERROR_LIMIT:
                msg = ChatText.ChatTextResolver.getAttachAlertSizeText(context);
                break;

            case ERROR_TYPE:
                msg = ChatText.ChatTextResolver.getAttachAlertQuotaText(context);
                break;

            case ERROR_UPLOAD:
                msg = ChatText.ChatTextResolver.getAttachAlertErrorText(context);
                break;

            case ERROR_SEND:
                msg = ChatText.ChatTextResolver.getRetryErrorText(context);
                break;

            default:
                msg = resources.getString(R.string.crisp_sdk_attachment_snackbar_error_access);
        }

        Snackbar.make(attachmentButton, msg, Snackbar.LENGTH_LONG)
                .setBackgroundTint(regularColor)
                .setTextColor(reverseColor)
                .show();
    }

    /**
     * Handles only Enter key-down and returns true when it consumes the key. On a soft keyboard
     * Enter always inserts a newline. On a hardware keyboard, plain Enter sends when the field is
     * non-empty and Shift+Enter inserts a newline. Other modifiers, or plain Enter on an empty
     * field, return false and the key is not consumed.
     */
    boolean handleEnterKey(View v, int keyCode, @Nullable KeyEvent event) {
        // Verify key event
        if (event == null || !(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            return false;
        }

        // Check whether there is a hardware keyboard connected
        if (!KeyboardUtils.isHardwareKeyboard(v)) {
            // Otherwise append a line-break
            inputEditText.append("\n");
            return true;
        }

        if (event.hasNoModifiers()) {
            // Send
            Editable edt = inputEditText.getText();
            Objects.requireNonNull(edt);
            if (edt.length() > 0) {
                sendTextMessage();
                return true;
            }
        } else if (event.isShiftPressed()) {
            // Append a line-break
            inputEditText.append("\n");
            return true;
        }

        return false;
    }

    /**
     * A pending ignore flag swallows exactly one callback and clears itself, so setFeedbackChecked
     * does not echo its change back to ChatController.
     */
    private void onFeedbackToggled(CompoundButton button, boolean isChecked) {
        if (ignoreCheckChanges) {
            ignoreCheckChanges = false;
            return;
        }

        ChatController.getInstance().setNotificationsEnabled(isChecked);
    }

    /**
     * Same one-shot ignore rule as onFeedbackToggled, here guarding the typing state sent through
     * sendTyping.
     */
    private void onSmileyToggled(CompoundButton button, boolean isChecked) {
        if (ignoreCheckChanges) {
            ignoreCheckChanges = false;
            return;
        }

        ChatController.getInstance().sendTyping(isChecked);
    }

    private void onBrandingClicked(View view) {
        openBrandingUrl();
    }

    /**
     * Opens nothing unless both a context and cached settings exist. The template is filled with
     * the chosen locale, the settings website and the settings domain as campaign.
     */
    private void openBrandingUrl() {
        Context context = getContext();
        SettingsEvent settings = DiskStore.getInstance().getSettings();

        if (context != null && settings != null) {
            String website = settings.getWebsite();
            String locale = null;
            String campaign = settings.getDomain();

            // Stops at the first device tag found in SUPPORTED_LANGUAGES. Example: tags [it, fr,
            // en] pick fr; [it] alone leaves null and falls back to en.
            for (final ListIterator<String> tags = SdkUtils.getLocaleTags(true).listIterator();
                 locale == null && tags.hasNext(); ) {
                final String tag = tags.next();
                if (SUPPORTED_LANGUAGES.contains(tag)) {
                    locale = tag;
                }
            }
            if (locale == null) {
                // Default to English
                locale = SUPPORTED_LANGUAGES.get(0);
            }

            ContextHelper.openUrl(context, getString(R.string.crisp_sdk_branding_url, locale, website, campaign));
        }
    }

    /**
     * Null settings fall back to the cache. The setOn listeners replace any earlier ones, so
     * calling this again does not stack handlers.
     */
    void setupListeners(@Nullable SettingsEvent settings) {
        if (settings == null) {
            settings = DiskStore.getInstance(requireContext()).getSettings();
        }

        // With no settings at all, the text watcher treats uploads as allowed.
        boolean isAttachmentsEnabled = settings == null || settings.isFileUploadAllowed();

        if (inputWatcher == null) {
            inputWatcher = new ComposeTextWatcher(sendButton, isAttachmentsEnabled);
            inputEditText.addTextChangedListener(inputWatcher);
        } else {
            inputWatcher.setFileUploadAllowed(isAttachmentsEnabled);
        }

        inputEditText.setOnKeyListener(this::handleEnterKey);

        // Actions
        sendButton.setOnClickListener(this::onSendClicked);
        smileyButton.setOnCheckedChangeListener(this::onSmileyToggled);
        attachmentButton.setOnClickListener(this::showAttachmentDialog);
        feedbackButton.setOnCheckedChangeListener(this::onFeedbackToggled);

        brandingButton.setOnClickListener(this::onBrandingClicked);
    }

    void setFeedbackChecked(boolean isChecked) {
        // Prevent listener trigger, which only fires when the state changes
        ignoreCheckChanges = feedbackButton.isChecked() != isChecked;

        // Example: box already checked and true passed leaves the flag false, because setChecked
        // then fires no callback that would need swallowing.
        feedbackButton.setChecked(isChecked);
    }

    /**
     * Same rule as setFeedbackChecked: the flag is raised only when the state will actually
     * change.
     */
    void setSmileyChecked(boolean isChecked) {
        // Prevent listener trigger, which only fires when the state changes
        ignoreCheckChanges = smileyButton.isChecked() != isChecked;

        smileyButton.setChecked(isChecked);
    }

    // Attachment progress utils

    /**
     * Show file upload progress to the user.
     */
    private void setAttachmentUploading(boolean isUploading, boolean hasUrl) {
        // hasUrl picks the in-progress text over the pending text, and the text is applied only
        // when showing progress. requireContext throws when detached, so the upload callbacks call
        // this only after a readiness check.
        Context context = requireContext();
        String progressText =
                hasUrl
                        ? ChatText.ChatTextResolver.getUploadProgressText(context)
                        : ChatText.ChatTextResolver.getUploadPendingText(context);

        if (isUploading) {
            attachmentProgressText.setText(progressText);
            attachmentProgressLayout.setVisibility(View.VISIBLE);
            attachmentButton.setVisibility(View.GONE);
        } else {
            attachmentButton.setVisibility(View.VISIBLE);
            attachmentProgressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a file message from the cached upload's name, type and URL and sends it; a missing
     * cached upload shows the upload error, and a null message shows the retry error. In every
     * case the task and cache are cleared, and the progress views are reset through
     * MainThread.post only if the fragment is still ready.
     */
    @Override
    public void onSuccess() {
        DiskStore cache = DiskStore.getInstance();
        BucketUrlUploadGenerateEvent upload = cache.getUpload();

        if (upload != null) {
            ChatMessage message =
                    ChatMessage.fromUser(
                            new FileMessage(
                                    upload.getFileName(),
                                    upload.getFileType(),
                                    upload.getUrl()));

            if (message != null) {
                ChatController.getInstance().sendTrackedMessage(message);
            } else {
                showAttachmentError(ERROR_SEND);
            }
        } else {
            showAttachmentError(ERROR_UPLOAD);
        }

        uploadTask = null;
        cache.clearUpload();

        MainThread.post(
                () -> {
                    if (FragmentUtils.isReady(this)) {
                        setAttachmentUploading(false, false);
                    }
                });
    }

    /**
     * Code 404 maps to the access error, 499 to the cancelled text, and anything else to the
     * generic upload error. The failure is then logged, and the task, cache and progress views are
     * reset as in onSuccess.
     */
    @Override
    public void onError(int code) {
        switch (code) {
            case 404:
                showAttachmentError(ERROR_NOT_FOUND);
                break;

            case 499:
                showAttachmentError(ERROR_CANCELLED);
                break;

            default:
                showAttachmentError(ERROR_UPLOAD);
        }

        Crisp.log(Logger.Level.DEBUG, "UPLOAD", "FAILURE: " + code);

        uploadTask = null;
        DiskStore.getInstance().clearUpload();

        MainThread.post(
                () -> {
                    if (FragmentUtils.isReady(this)) {
                        setAttachmentUploading(false, false);
                    }
                });
    }

    /**
     * Members used by ChatFragmentListener and the dispatcher classes of this package. Each one
     * only reads, sets or delegates.
     */
    TextInputEditText getInputEditText() {
        // Accessors return the live views, so package callers change the same widgets this
        // fragment themes.
        return inputEditText;
    }

    MaterialCheckBox getSmileyButton() {
        return smileyButton;
    }

    MaterialCheckBox getFeedbackButton() {
        return feedbackButton;
    }

    ChatMessage getPendingMessage() {
        return pendingMessage;
    }

    void setPendingMessage(ChatMessage message) {
        pendingMessage = message;
    }

    UploadTask getUploadTask() {
        return uploadTask;
    }

    /**
     * The stored task is what onStop cancels and what the upload callbacks clear.
     */
    void setUploadTask(UploadTask task) {
        uploadTask = task;
    }

    /**
     * Goes through setSmileyChecked, so the change is not sent back to ChatController as typing
     * state.
     */
    void showStickers(boolean isChecked) {
        setSmileyChecked(isChecked);
    }

    void showState(int ref) {
        showAttachmentError(ref);
    }

    void setUploadState(boolean isUploading, boolean hasUrl) {
        setAttachmentUploading(isUploading, hasUrl);
    }

    void onUploadError() {
        showUploadError();
    }

    void resetAttachmentUi() {
        setAttachmentUploading(false, false);
    }

    /**
     * Hides the progress views and then shows the access error; the cached upload and the task are
     * left untouched.
     */
    void abortAttachmentUpload() {
        setAttachmentUploading(false, false);
        showUploadError();
    }

    /**
     * Same rule as the camera request callback: only an explicit grant for CAMERA opens the
     * camera.
     */
    void handlePermissionResult(java.util.Map<String, Boolean> mapResult) {
        if (Boolean.TRUE.equals(mapResult.get(Manifest.permission.CAMERA))) {
            launchCamera();
        }
    }

    void onAttachmentResult(String requestKey, Bundle result) {
        handleAttachmentResult(requestKey, result);
    }

    /**
     * Static forwarders let other classes of this package reach the private handlers, passing the
     * target fragment explicitly.
     */
    static void onSmileyToggled(ComposeFragment fragment, CompoundButton button, boolean isChecked) {
        fragment.onSmileyToggled(button, isChecked);
    }

    static void onFeedbackToggled(ComposeFragment fragment, CompoundButton button, boolean isChecked) {
        fragment.onFeedbackToggled(button, isChecked);
    }

    static void onSendClick(ComposeFragment fragment, View view) {
        fragment.onSendClicked(view);
    }

    static void onAttachClicked(ComposeFragment fragment, View view) {
        fragment.showAttachmentDialog(view);
    }

    static void onBrandingClicked(ComposeFragment fragment, View view) {
        fragment.onBrandingClicked(view);
    }
}
