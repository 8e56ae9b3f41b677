/*
 * Base activity for capture screens. In onCreate it reads the selfie config, ID config, tag and
 * capture type from the launching intent. navigate sends those same four values, plus any extra
 * Bundle entries, on to the next activity. Subclasses supply their view and their result handling
 * through initView, setResultOkay and cancelledResult. waitingForResult is set each time navigate
 * launches an activity and cleared in onActivityResult, so it marks a child screen that has not
 * returned yet. Helpers build a plain toolbar with a title TextView, install it as the action bar
 * with an up button that acts as back, and check runtime permissions.
 */
package com.lanrenix.smileidui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import java.io.Serializable;

abstract class BaseSIDActivity extends AppCompatActivity {
    protected SIDSelfieCaptureConfig sidSelfieCaptureConfig;
    protected SIDIDCaptureConfig sididCaptureConfig;
    /**
     * The session tag passed along unchanged from screen to screen; it is null if the launching
     * intent had none.
     */
    protected String currentTag;
    protected boolean waitingForResult;
    protected CaptureType captureType;
    /**
     * Request code value for permission prompts; it differs from the 222 and 333 request codes in
     * IntentHelper, so the callbacks can be told apart.
     */
    protected static final int REQUEST_PERMISSIONS = 111;
    /**
     * Default permission set to pass to permissionGranted. It is an instance field, so a subclass
     * can reassign it before checking.
     */
    protected String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Returns true only if every given permission is granted, and stops at the first denied one.
     * Below API 23, or with a null array, it returns true without checking, since older platforms
     * grant permissions at install time. An empty array also yields true.
     */
    protected boolean permissionGranted(String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(this, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Starts the activity without waiting for a result. The -1 request code is never used because
     * forResult is false.
     */
    protected void navigate(Class activityClass) {
        navigate(activityClass, false,-1);
    }

    /**
     * Same as the four-argument form, with no extra arguments.
     */
    protected void navigate(Class activityClass, boolean forResult, int requestCode) {
        navigate(activityClass, forResult,requestCode,null);
    }


    /**
     * Builds a detached Toolbar whose minimum height matches the theme's actionBarSize when the
     * theme defines it; otherwise the height is left at its default. The title is an 18sp black
     * TextView added as a child view instead of through setTitle.
     */
    protected Toolbar getToolBar(String title){
        Toolbar toolbar=new Toolbar(this);
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            // Converts the attribute's dimension to pixels; for example, 56dp at density 3.0 gives
            // 168 px.
            int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
            toolbar.setMinimumHeight(actionBarHeight);
        }
        TextView title_action_bar= new TextView(this);
        final ViewGroup.LayoutParams params =new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        title_action_bar.setLayoutParams(params);
        title_action_bar.setText(title);
        title_action_bar.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        title_action_bar.setTextColor(getResources().getColor(R.color.black));
        toolbar.addView(title_action_bar);
        return toolbar;
    }

    /**
     * Installs the toolbar as the support action bar and hides the built-in title, so only the
     * custom TextView from getToolBar shows. It also turns on the up arrow, which
     * onOptionsItemSelected treats as back.
     */
    protected void settToolBar(Toolbar toolbar){
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Hooks each capture screen implements: build its content view, report success, and report
     * cancellation with an error code.
     */
    protected abstract View initView();
    protected abstract void setResultOkay();
    protected abstract void cancelledResult(int errorCode);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate, so a subclass that calls super first sees the config
        // fields filled before its own setup.
        getMainPayload();
    }

    protected void navigate(Class activityClass, boolean forResult, int requestCode, Bundle args) {
        // Set before launching, even when no result is expected; only onActivityResult clears it.
        waitingForResult = true;
        final Intent intent = new Intent(this, activityClass);
        // The four shared values are always sent, so a next screen that extends this class reads
        // the same configuration in getMainPayload.
        intent.putExtra(IntentHelper.CURRENT_TAG, currentTag);
        intent.putExtra(IntentHelper.SELFIE_CONFIG, sidSelfieCaptureConfig);
        intent.putExtra(IntentHelper.ID_CONFIG, sididCaptureConfig);
        intent.putExtra(IntentHelper.CAPTURE_TYPE, captureType);

        // Copies only String, Integer, Boolean, Parcelable and Serializable values, tested in that
        // order, so a value that is both Parcelable and Serializable goes as Parcelable. Other
        // types and null values are skipped. A key equal to one of the four fixed keys overwrites
        // it.
        if (args != null) {
            for (String key : args.keySet()) {
                if (args.get(key) instanceof String) {
                    intent.putExtra(key, args.getString(key));
                } else if (args.get(key) instanceof Integer) {
                    intent.putExtra(key, args.getInt(key));
                } else if (args.get(key) instanceof Boolean) {
                    intent.putExtra(key, args.getBoolean(key));
                } else if (args.get(key) instanceof Parcelable) {
                    intent.putExtra(key, (Parcelable) args.getParcelable(key));
                } else if (args.get(key) instanceof Serializable) {
                    intent.putExtra(key, args.getSerializable(key));
                }
            }
        }

        // forResult chooses startActivityForResult, so onActivityResult later clears
        // waitingForResult; otherwise requestCode is ignored.
        if (forResult) {
            startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
    }

    protected void getMainPayload() {
        // A missing extra leaves its field null. The captureType cast throws only if that extra
        // holds some other Serializable type.
        sidSelfieCaptureConfig = getIntent().getParcelableExtra(IntentHelper.SELFIE_CONFIG);
        sididCaptureConfig = getIntent().getParcelableExtra(IntentHelper.ID_CONFIG);
        currentTag = getIntent().getStringExtra(IntentHelper.CURRENT_TAG);
        captureType=(com.lanrenix.smileidui.CaptureType)getIntent().getSerializableExtra(IntentHelper.CAPTURE_TYPE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The up arrow enabled in settToolBar arrives as android.R.id.home and is handled as
            // back.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared for any request code and result, cancellations included.
        waitingForResult=false;
    }

    /**
     * Lets content lay out under the status and navigation bars and hides the status bar. The
     * navigation bar stays visible because SYSTEM_UI_FLAG_HIDE_NAVIGATION is not set.
     */
    protected void setFullScreen(){
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN );
    }
}
