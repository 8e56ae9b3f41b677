/*
 * Checks the camera permission, sets the reference id for the current tag, and builds a toolbar
 * above a full-height SmartCardView that reports back through the OnCardCaptureListener methods. A
 * captured card either finishes with RESULT_OK or, for ID_CAPTURE_AND_SELFIE, opens the selfie
 * screen and waits for its result in onActivityResult. Closing the capture, errors, back and a
 * failed camera start finish with RESULT_CANCELED and an IntentHelper code in ID_REQUEST_RESULT.
 * Both kinds of result also carry currentTag.
 */
package com.lanrenix.smileidui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.melvadex.libsmileid.core.SmartCardView;
import com.melvadex.libsmileid.utils.AppData;

/**
 * Takes a picture of the user's ID card for the tag, then finishes with the result (IntentHelper
 * ID_REQUEST_* extras) or, for ID_CAPTURE_AND_SELFIE, goes on to the selfie screen first.
 */
public class SIDIDCaptureActivity extends BaseSIDActivity implements SmartCardView.OnCardCaptureListener {

    /**
     * Request code for the selfie screen; onActivityResult acts only on results with this code.
     */
    private static final int SELFIE_REQUEST_CODE = 223;

    private SmartCardView smartCardView;
    /**
     * Kept from onCardCaptured so the OK result can still report it after the selfie step.
     */
    private boolean faceFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to everything created afterwards.
        setTheme(R.style.SmileTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        if (!permissionGranted(Manifest.permission.CAMERA)) {
            // Without camera permission the activity finishes with NO_REQUIRED_PERMISSIONS before
            // any view exists, so smartCardView stays null.
            cancelledResult(IntentHelper.NO_REQUIRED_PERMISSIONS);
            return;
        }
        // The card picture is saved in the folder of the current reference id.
        AppData appData = AppData.getInstance(this);
        appData.setRefID(appData.createReferenceId(currentTag));
        setContentView(initView());
    }

    @Override
    protected View initView() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(getResources().getColor(R.color.black));
        androidx.appcompat.widget.Toolbar toolbar = getToolBar(sididCaptureConfig.getCaptureTitle());
        layout.addView(toolbar);
        settToolBar(toolbar);
        smartCardView = new SmartCardView(this, currentTag, this);
        // Zero height with weight 1 gives the card view all the space below the toolbar.
        layout.addView(smartCardView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        return layout;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check covers the permission exit, where no view was built; a false return from
        // resume() ends the flow with ID_CARD_INIT_FAILED.
        if (smartCardView != null && !waitingForResult && !smartCardView.resume()) {
            cancelledResult(IntentHelper.ID_CARD_INIT_FAILED);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (smartCardView != null) {
            smartCardView.pause();
        }
    }

    @Override
    public void onCardCaptured(boolean faceFound) {
        this.faceFound = faceFound;
        // Only the ID-then-selfie order chains to the selfie screen; every other capture type ends
        // here.
        if (captureType == CaptureType.ID_CAPTURE_AND_SELFIE) {
            navigate(SIDSelfieCaptureActivity.class, true, SELFIE_REQUEST_CODE);
        } else {
            setResultOkay();
        }
    }

    @Override
    public void onCardCaptureClosed() {
        cancelledResult(IntentHelper.ID_CARD_CAPTURE_CANCELLED);
    }

    @Override
    public void onCardCaptureError(Exception exception) {
        cancelledResult(IntentHelper.ID_CARD_CAPTURE_ERROR);
    }

    @Override
    public void onBackPressed() {
        // Going back is treated as the user closing the capture, with the same code as
        // onCardCaptureClosed.
        cancelledResult(IntentHelper.ID_CARD_CAPTURE_CANCELLED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELFIE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                setResultOkay();
            } else {
                // A failed selfie passes its own SELFIE_REQUEST_RESULT code on in
                // ID_REQUEST_RESULT, or SMILE_REQUEST_SELFIE_ERROR when no data came back.
                cancelledResult(data == null ? IntentHelper.SMILE_REQUEST_SELFIE_ERROR
                        : data.getIntExtra(IntentHelper.SELFIE_REQUEST_RESULT, IntentHelper.SMILE_REQUEST_SELFIE_ERROR));
            }
        }
    }

    @Override
    protected void setResultOkay() {
        Intent result = new Intent();
        result.putExtra(IntentHelper.ID_REQUEST_RESULT, RESULT_OK);
        // The value recorded in onCardCaptured, unchanged by any selfie step.
        result.putExtra(IntentHelper.ID_REQUEST_FACE_FOUND_RESULT, faceFound);
        result.putExtra(IntentHelper.SMILE_REQUEST_RESULT_TAG, currentTag);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void cancelledResult(int errorCode) {
        Intent result = new Intent();
        result.putExtra(IntentHelper.ID_REQUEST_RESULT, errorCode);
        result.putExtra(IntentHelper.SMILE_REQUEST_RESULT_TAG, currentTag);
        setResult(RESULT_CANCELED, result);
        finish();
    }
}
