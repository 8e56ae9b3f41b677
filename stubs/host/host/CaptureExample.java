// Example for a caller of the capture library's own screens (com.lanrenix.smileidui), run under Robolectric with the
// camera stand-in (FrontCamera), which sees the image given with -Dhost.camera.image. Caller is the app that opens a
// selfie and ID card capture through SIDCaptureManager and reads the result in onActivityResult; the rest plays the
// device (starts each screen the library asks for and hands its result back) and the user (looks at the camera,
// confirms the selfie, takes the card and taps done). Prints the result codes and the files the library keeps for the
// tag. Run it with the README's example command (it is not one of the tests).
package host;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lanrenix.smileidui.CaptureType;
import com.lanrenix.smileidui.IntentHelper;
import com.lanrenix.smileidui.SIDCaptureManager;
import com.lanrenix.smileidui.SIDIDCaptureConfig;
import com.melvadex.libsmileid.R;
import com.melvadex.libsmileid.core.SIFileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {FrontCamera.class, FrontCamera.Screen.class, FrontCamera.Jpeg.class})
public class CaptureExample {
    /** The caller's activity. */
    public static class Caller extends Activity {
        static final int CAPTURE = 7;
        boolean done;

        void capture() {
            new SIDCaptureManager.Builder(this, CaptureType.SELFIE_AND_ID_CAPTURE, CAPTURE)
                    .setSidIdCaptureConfig(new SIDIDCaptureConfig.Builder().setCaptureTitle("Your ID card").build())
                    .build().start();
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != CAPTURE || data == null) return;
            String tag = data.getStringExtra(IntentHelper.SMILE_REQUEST_RESULT_TAG);
            System.out.println("== result code " + resultCode + " (OK: " + IntentHelper.SMILE_REQUEST_SUCESS + "), "
                    + "capture result " + data.getIntExtra(IntentHelper.SELFIE_REQUEST_RESULT, 0) + ", tag " + tag);
            String[] kept = new SIFileManager().getTagFolder(tag, this).list();
            if (kept != null) Arrays.sort(kept);
            System.out.println("== kept files: " + Arrays.toString(kept));
            done = true;
        }
    }

    @Test
    public void capture() {
        if (System.getProperty("host.camera.image") == null) throw new IllegalStateException("give the camera's image: -Dhost.camera.image=<file>");
        onMain(() -> {
            try {
                Device.install();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        FrontCamera.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        Caller caller = start(Caller.class, null);
        onMain(caller::capture);

        Activity selfie = next(caller);
        waitShowing(selfie, shown -> shadowOf(selfie).peekNextStartedActivityForResult() != null);
        Activity review = next(selfie);
        onMain(buttons(review.getWindow().getDecorView()).get(0)::performClick); // confirm
        handBack(review, selfie);

        Activity card = next(selfie);
        SurfaceView preview = find(card.getWindow().getDecorView(), SurfaceView.class);
        View overlay = ((ViewGroup) preview.getParent().getParent()).getChildAt(1);
        waitShowing(card, shown -> shown.contains(card.getString(R.string.default_text_inside_bound_message)));
        float density = card.getResources().getDisplayMetrics().density / 1.5f, buttons = preview.getBottom() - 40 * density;
        tap(overlay, preview.getRight() / 2, buttons); // the shutter
        waitShowing(card, shown -> shown.contains(card.getString(R.string.id_card_face_found)) || shown.contains(card.getString(R.string.id_card_no_face)));
        tap(overlay, preview.getLeft() + 60 * density, buttons); // done
        handBack(card, selfie);
        handBack(selfie, caller);
        if (!caller.done) throw new AssertionError("no result");
    }

    /** The screen the activity started for its result. */
    private static Activity next(Activity from) {
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        try {
            return start(Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class), next.intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        List<T> started = new ArrayList<>();
        onMain(() -> started.add(Robolectric.buildActivity(type, intent).setup().get()));
        return started.get(0);
    }

    /** The finished screen's result goes to the one that started it. */
    private static void handBack(Activity finished, Activity to) {
        waitShowing(finished, shown -> finished.isFinishing());
        onMain(() -> shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent()));
    }

    /** The display draws the screen each frame (Robolectric draws nothing) until it shows what is waited for. */
    private static void waitShowing(Activity screen, Predicate<String> condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.test(shown(screen.getWindow().getDecorView()))) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out on " + screen.getClass().getSimpleName());
        }
    }

    /** The texts the view draws (the capture overlay draws its own). */
    public static String shown(View view) {
        StringBuilder out = new StringBuilder();
        Canvas display = new Canvas(Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                out.append(text).append('\n');
            }
        };
        onMain(() -> view.draw(display));
        return out.toString();
    }

    private static void tap(View view, float x, float y) {
        // Only ACTION_DOWN is sent, with no ACTION_UP as a finger on a device would send, so views
        // that act on release see no tap.
        onMain(() -> view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0)));
    }

    private static void onMain(Runnable action) {
        InstrumentationRegistry.getInstrumentation().runOnMainSync(action);
    }

    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static List<Button> buttons(View view) {
        List<Button> out = new ArrayList<>();
        if (view instanceof Button) out.add((Button) view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) out.addAll(buttons(((ViewGroup) view).getChildAt(i)));
        return out;
    }
}
