/*
 * Builds its layout in code: a toolbar, a title, the selfie bitmap filling the spare height, the
 * main text, a tip and two buttons. All texts and colours come from sidSelfieCaptureConfig. Every
 * result carries SELFIE_REVIEW_RESULT and the current tag.
 */
package com.lanrenix.smileidui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

/**
 * Shows the captured selfie (extra IntentHelper.BITMAP) with the review texts of the selfie
 * config: confirming finishes with RESULT_OK, retaking or going back with RESULT_CANCELED.
 */
public class SIDReviewActivity extends BaseSIDActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the views built afterwards.
        setTheme(R.style.SmileTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(initView());
    }

    @Override
    protected View initView() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(getResources().getColor(R.color.white));
        // 16 dp converted to pixels once; the buttons use it at the sides and half of it above and
        // below.
        int margin = Utils.dpToPx(this, 16);

        Toolbar toolbar = getToolBar(sidSelfieCaptureConfig.getReviewScreenTitle());
        layout.addView(toolbar);
        settToolBar(toolbar);

        TextView title = text(sidSelfieCaptureConfig.getReviewTitle(), 20, sidSelfieCaptureConfig.getReviewMainTextColor());
        layout.addView(title);

        ImageView selfie = new ImageView(this);
        selfie.setAdjustViewBounds(true);
        selfie.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The bitmap comes from the IntentHelper.BITMAP extra; when it is absent the image view is
        // simply left empty.
        selfie.setImageBitmap((Bitmap) getIntent().getParcelableExtra(IntentHelper.BITMAP));
        // Zero height with weight 1 gives the picture whatever height the texts and buttons leave.
        layout.addView(selfie, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        layout.addView(text(sidSelfieCaptureConfig.getReviewMainText(), 18, sidSelfieCaptureConfig.getReviewMainTextColor()));
        // The tip always uses the fixed grey colour rather than a colour from the config.
        layout.addView(text(sidSelfieCaptureConfig.getReviewTip(), 14, R.color.grey_tip_text));

        Button confirm = button(sidSelfieCaptureConfig.getReviewConfirmButton(),
                sidSelfieCaptureConfig.getReviewConfirmButtonColor(), sidSelfieCaptureConfig.getReviewConfirmButtonTextColor());
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResultOkay();
            }
        });
        Button retake = button(sidSelfieCaptureConfig.getReviewRetakeButton(),
                sidSelfieCaptureConfig.getReviewCancelButtonColor(), sidSelfieCaptureConfig.getReviewCancelButtonTextColor());
        retake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code passed is RESULT_CANCELED itself, so SELFIE_REVIEW_RESULT holds that
                // same value for a retake.
                cancelledResult(RESULT_CANCELED);
            }
        });
        // One LayoutParams object serves both buttons: 16 dp margins at the sides and 8 dp above
        // and below each.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.setMargins(margin, margin / 2, margin, margin / 2);
        layout.addView(confirm, buttonParams);
        layout.addView(retake, buttonParams);
        return layout;
    }

    /**
     * colorRes is a colour resource id resolved here, so config colours must be resource ids, not
     * ARGB values.
     */
    private TextView text(String value, int sizeSp, int colorRes) {
        TextView textView = new TextView(this);
        textView.setText(value);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setTextColor(getResources().getColor(colorRes));
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        // 8 dp of padding on every side of each text.
        int padding = Utils.dpToPx(this, 8);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    /**
     * Both colours are resource ids, resolved the same way as in text.
     */
    private Button button(String label, int colorRes, int textColorRes) {
        Button button = new Button(this);
        button.setText(label);
        button.setBackgroundColor(getResources().getColor(colorRes));
        button.setTextColor(getResources().getColor(textColorRes));
        return button;
    }

    @Override
    protected void setResultOkay() {
        Intent result = new Intent();
        // RESULT_OK is both the activity result and the value of the extra.
        result.putExtra(IntentHelper.SELFIE_REVIEW_RESULT, RESULT_OK);
        result.putExtra(IntentHelper.SMILE_REQUEST_RESULT_TAG, currentTag);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void cancelledResult(int errorCode) {
        Intent result = new Intent();
        result.putExtra(IntentHelper.SELFIE_REVIEW_RESULT, errorCode);
        result.putExtra(IntentHelper.SMILE_REQUEST_RESULT_TAG, currentTag);
        setResult(RESULT_CANCELED, result);
        finish();
    }
}
