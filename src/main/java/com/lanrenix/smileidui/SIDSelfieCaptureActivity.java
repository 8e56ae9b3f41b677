/*
 * Runs the selfie step of a capture flow. onCreate builds the screen in code. If permissions are
 * held, it creates a SmartSelfieManager bound to the camera preview and starts capturing under
 * currentTag. Face-state callbacks swap the prompt text, and a finished bitmap goes to
 * SIDReviewActivity under request code 222. onActivityResult then finishes with RESULT_OK, moves
 * on to SIDIDCaptureActivity (request 333), or restarts capture for a retake. onResume and onPause
 * resume and pause the manager, guarded by a permission check and a null check, because the
 * manager only exists once permission was granted.
 */
package com.lanrenix.smileidui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.melvadex.libsmileid.core.CameraSourcePreview;
import com.melvadex.libsmileid.core.SelfieCaptureConfig;
import com.melvadex.libsmileid.core.SmartSelfieManager;
import com.melvadex.libsmileid.core.captureCallback.FaceState;
import com.melvadex.libsmileid.core.captureCallback.OnFaceStateChangeListener;

@SuppressWarnings("WeakerAccess")
public class SIDSelfieCaptureActivity extends BaseSIDActivity implements OnFaceStateChangeListener, SmartSelfieManager.OnCompleteListener {

    /**
     * Built in initView and handed to the capture config, so it must exist before
     * initSmartSelfieCamera runs.
     */
    private CameraSourcePreview cameraSourcePreview;
    /**
     * Kept as a field so onFaceStateChange can rewrite its text on every state change.
     */
    private TextView promptTextView;
    /**
     * Stays null when permissions were missing at creation; onResume and onPause check for that.
     */
    private SmartSelfieManager smartSelfieManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and before the views are built, so every view
        // created in initView picks up this theme.
        setTheme(R.style.SmileTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        // initView must come before initSmartSelfieCamera, because getCaptureConfig reads
        // cameraSourcePreview, which only initView assigns.
        setContentView(initView());

        if (permissionGranted(PERMISSIONS)) {
            initSmartSelfieCamera(false);
        } else {
            // Without permissions the activity finishes at once with result code 1011 and never
            // creates a manager.
            cancelledResult(1011);
        }
    }

    /**
     * Creates a fresh manager each time it is called: once from onCreate with isRetake false, and
     * again after the review screen returns without RESULT_OK. On a retake it calls resume
     * directly instead of leaving that to resumeCapture.
     */
    private void initSmartSelfieCamera(boolean isRetake) {
        smartSelfieManager = new SmartSelfieManager(getCaptureConfig());
        smartSelfieManager.setOnCompleteListener(this);
        smartSelfieManager.setOnFaceStateChangeListener(this);

        setBrightnessToMax(this);

        // Starts capture under the tag from the base class; setResultOkay and cancelledResult
        // return the same currentTag to the caller.
        smartSelfieManager.captureSelfie(currentTag);

        if (isRetake) {
            smartSelfieManager.resume();
        }
    }

    /**
     * Builds a ScrollView that holds one RelativeLayout. The toolbar is pinned to the top, the
     * preview fills the layout, and a prompt-and-tip panel is anchored to the bottom. Children
     * added later are drawn above earlier ones, so the info panel sits over the preview.
     */
    @Override
    protected View initView() {
        ScrollView scrollView = new ScrollView(this);
        scrollView.setFillViewport(true);
        scrollView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        scrollView.setBackgroundColor(getResources().getColor(R.color.white));

        RelativeLayout rl = new RelativeLayout(this);
        RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rl.setLayoutParams(rl_params);

        Toolbar toolbar = getToolBar(sidSelfieCaptureConfig.getCaptureTitle());
        RelativeLayout.LayoutParams tb_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tb_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        toolbar.setLayoutParams(tb_params);
        rl.addView(toolbar);
        settToolBar(toolbar);

        // CameraPreview
        cameraSourcePreview = new CameraSourcePreview(this);
        // The overlay is 300 dp tall and 250 dp wide, and the progress stroke is 20 dp; each value
        // is converted to pixels for the current screen density.
        cameraSourcePreview.setOverlayHeight(Utils.dpToPx(this, 300));
        cameraSourcePreview.setOverlayWidth(Utils.dpToPx(this, 250));
        // Both colors come straight from the config, whose defaults are color resource ids.
        cameraSourcePreview.setCapturedProgressStateColor(sidSelfieCaptureConfig.getCapturedProgressColor());
        cameraSourcePreview.setCapturingProgressStateColor(sidSelfieCaptureConfig.getCapturingProgressColor());
        cameraSourcePreview.setProgressWidth(Utils.dpToPx(this, 20));
        RelativeLayout.LayoutParams lp = getMatchParentWidthHeightParams();
        cameraSourcePreview.setLayoutParams(lp);
        rl.addView(cameraSourcePreview);

        // Prompt
        promptTextView = new TextView(this);
        promptTextView.setText(sidSelfieCaptureConfig.getPromptDefault());
        promptTextView.setTextColor(getResources().getColor(R.color.black));
        promptTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
        promptTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Gives the prompt 10 dp above and below, which separates it from the tip line.
        ll_params.setMargins(Utils.dpToPx(this, 0), Utils.dpToPx(this, 10), Utils.dpToPx(this, 0), Utils.dpToPx(this, 10));
        promptTextView.setLayoutParams(ll_params);

        // Tips
        TextView captureTip = new TextView(this);
        captureTip.setText(sidSelfieCaptureConfig.getCaptureTip());
        captureTip.setTextColor(getResources().getColor(R.color.grey_tip_text));
        captureTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
        captureTip.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams ll_tip_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_tip_params.setMargins(Utils.dpToPx(this, 0), Utils.dpToPx(this, 10), Utils.dpToPx(this, 0), Utils.dpToPx(this, 0));
        captureTip.setLayoutParams(ll_tip_params);

        LinearLayout infoLinearLayout = new LinearLayout(this);
        infoLinearLayout.setOrientation(LinearLayout.VERTICAL);
        infoLinearLayout.addView(promptTextView);
        infoLinearLayout.addView(captureTip);
        RelativeLayout.LayoutParams ll_info_params = getMatchParentWidthParams();
        // The panel is inset 40 dp from the sides and the bottom and is held at the bottom edge by
        // ALIGN_PARENT_BOTTOM.
        ll_info_params.setMargins(Utils.dpToPx(this, 40), Utils.dpToPx(this, 10), Utils.dpToPx(this, 40), Utils.dpToPx(this, 40));
        ll_info_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        infoLinearLayout.setLayoutParams(ll_info_params);
        rl.addView(infoLinearLayout);

        scrollView.addView(rl);
        return scrollView;
    }

    /**
     * Maps the UI config to the capture library's config. Only CameraFace.FRONT selects
     * FRONT_CAMERA; BACK, and a null face, both select BACK_CAMERA.
     */
    private SelfieCaptureConfig getCaptureConfig() {
        return new SelfieCaptureConfig.Builder(this)
                .setCameraType(sidSelfieCaptureConfig.getCameraFace() == SIDSelfieCaptureConfig.CameraFace.FRONT ? SelfieCaptureConfig.FRONT_CAMERA : SelfieCaptureConfig.BACK_CAMERA)
                .setPreview(cameraSourcePreview).setManualSelfieCapture(sidSelfieCaptureConfig.isManualCapture())
                .setFlashScreenOnShutter(sidSelfieCaptureConfig.isFlashScreen())
                .build();
    }

    @Override
    public void onComplete(Bitmap selfieBitMap) {
        // A null bitmap is ignored, so the screen stays as it is and no review is started.
        if (selfieBitMap != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("com.lanrenix.smileidui.BITMAP", selfieBitMap);
            // Request code 222 is what onActivityResult uses to recognise the review screen's
            // answer.
            navigate(SIDReviewActivity.class, true, 222, bundle);
        }
    }

    @Override
    public void onError(Throwable e) {
        // Any capture error ends the activity as cancelled with code 999, whatever the throwable
        // is.
        cancelledResult(999);
    }

    @Override
    public void onFaceStateChange(FaceState faceState) {
        // Each face state picks its prompt from the config. DO_SMILE_MORE reuses the DO_SMILE
        // text, and any state not listed falls back to the default prompt.
        switch (faceState) {
            case NO_FACE_FOUND:
                promptTextView.setText(sidSelfieCaptureConfig.getPromptFaceNotFound());
                break;
            case DO_MOVE_CLOSER:
                promptTextView.setText(sidSelfieCaptureConfig.getPromptMoveCloser());
                break;
            case DO_SMILE:
                promptTextView.setText(sidSelfieCaptureConfig.getPromptDoSmile());
                break;
            case DO_SMILE_MORE:
                promptTextView.setText(sidSelfieCaptureConfig.getPromptDoSmile());
                break;
            case CAPTURING:
                promptTextView.setText(sidSelfieCaptureConfig.getPromptCapturing());
                break;
            case FACE_TOO_CLOSE:
                promptTextView.setText(sidSelfieCaptureConfig.getPromptFaceTooClose());
                break;
            case TOO_DARK:
                promptTextView.setText(sidSelfieCaptureConfig.getPromptTooDark());
                break;
            case BLURRY:
                promptTextView.setText(sidSelfieCaptureConfig.getPromptBlurry());
                break;
            case IDLE:
                promptTextView.setText(sidSelfieCaptureConfig.getPromptIdle());
                break;
            case COMPATIBILITY_MODE:
                promptTextView.setText(sidSelfieCaptureConfig.getPromptCompatibilityMode());
                break;
            default:
                promptTextView.setText(sidSelfieCaptureConfig.getPromptDefault());
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumeCapture also re-checks permissions, since the user may have changed them while the
        // activity was in the background.
        resumeCapture();
    }

    private void resumeCapture() {
        if (permissionGranted(PERMISSIONS)) {
            // There is nothing to resume if onCreate skipped creating the manager. It also skips
            // while the base class reports waitingForResult.
            if (smartSelfieManager == null || waitingForResult) {
                return;
            }
            smartSelfieManager.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only a manager that exists, which mirrors the guard in resumeCapture.
        if (permissionGranted(PERMISSIONS) && smartSelfieManager != null) {
            smartSelfieManager.pause();
        }
    }

    private void setBrightnessToMax(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // screenBrightness runs from 0 to 1, so 1 forces full brightness for this window only; the
        // system setting is not changed.
        lp.screenBrightness = 1;
        activity.getWindow().setAttributes(lp);
        // Keeps the screen from sleeping while the user lines up their face.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private RelativeLayout.LayoutParams getMatchParentWidthParams() {
        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    private RelativeLayout.LayoutParams getMatchParentWidthHeightParams() {
        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    }

    private RelativeLayout.LayoutParams getWrapContentParams() {
        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void setResultOkay() {
        Intent result = new Intent();
        // RESULT_OK goes into the result extra as well as the result code, so the caller can read
        // a single extra on both success and failure.
        result.putExtra("com.lanrenix.smileidui.SELFIE_REQUEST_RESULT", RESULT_OK);
        result.putExtra("com.lanrenix.smileidui.SELFIE_REQUEST_RESULT_TAG", currentTag);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void cancelledResult(int errorCode) {
        Intent result = new Intent();
        // The error code shares the success extra's key, so a caller tells the failure cause apart
        // by that value (for example 1011, 999 or 888) together with RESULT_CANCELED.
        result.putExtra("com.lanrenix.smileidui.SELFIE_REQUEST_RESULT", errorCode);
        result.putExtra("com.lanrenix.smileidui.SELFIE_REQUEST_RESULT_TAG", currentTag);
        setResult(RESULT_CANCELED, result);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Answer from the review screen: RESULT_OK accepts the selfie, and anything else
            // (including the back button) starts a retake.
            case 222:
                if (resultCode == RESULT_OK) {
                    // SELFIE and ID_CAPTURE_AND_SELFIE end the flow here. SELFIE_AND_ID_CAPTURE
                    // still needs the ID step, so it opens that screen with request code 333. Any
                    // other capture type does nothing.
                    switch (captureType) {
                        case SELFIE:
                        case ID_CAPTURE_AND_SELFIE:
                            setResultOkay();
                            break;
                        case SELFIE_AND_ID_CAPTURE:
                            navigate(SIDIDCaptureActivity.class, true, 333);
                            break;
                    }
                } else {
                    initSmartSelfieCamera(true);
                }
                break;
            // Answer from the ID capture screen. Success finishes OK only for the two combined
            // flows, and any other result code cancels with 888.
            case 333:
                if (resultCode == RESULT_OK) {
                    if (captureType == CaptureType.ID_CAPTURE_AND_SELFIE ||
                            captureType == CaptureType.SELFIE_AND_ID_CAPTURE) {
                        setResultOkay();
                    }
                } else {
                    cancelledResult(888);
                }
                break;
        }
    }
}
