/*
 * These tests drive the app's identity step and the capture library's selfie and ID-card screens
 * under Robolectric, with a front camera that shows image files from the test resources. Each test
 * builds its own provider through the app server's HTTP endpoints, puts the token in shared
 * preferences and opens NavigationActivity. All view work runs on the main thread through onMain,
 * while the test thread polls with waitUntil or waitDrawing. Results are read back from both
 * servers' test/state answers: the app server's documents matched by user id, and the verification
 * server's jobs matched by job id.
 */
package com.evsarix.clickafix;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.test.platform.app.InstrumentationRegistry;

import com.evsarix.clickafix.firebase.MyFirebaseMessagingService;
import com.evsarix.clickafix.util.Constant;
import com.evsarix.clickafix.util.SharedPrefsManager;
import com.evsarix.clickafix.views.activities.NavigationActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.karumi.dexter.DexterActivity;
import com.lanrenix.smileidui.CaptureType;
import com.lanrenix.smileidui.IntentHelper;
import com.lanrenix.smileidui.SIDCaptureManager;
import com.lanrenix.smileidui.SIDIDCaptureActivity;
import com.lanrenix.smileidui.SIDReviewActivity;
import com.lanrenix.smileidui.SIDSelfieCaptureActivity;
import com.melvadex.libsmileid.core.RetryOnFailurePolicy;
import com.melvadex.libsmileid.core.SIDConfig;
import com.melvadex.libsmileid.core.SIDNetworkRequest;
import com.melvadex.libsmileid.core.SIDResponse;
import com.melvadex.libsmileid.core.SIFileManager;
import com.melvadex.libsmileid.model.SIDMetadata;
import com.melvadex.libsmileid.model.SIDNetData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import host.FrontCamera;
import stubserver.StubServer;

import static host.CaptureExample.find;
import static host.CaptureExample.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 12 (identity and selfie, or manual upload) and the capture library it runs on (jobs 41, 42). The app's main
 * thread runs apart from the test's, as on a device: the library saves a capture only when no JUnit code is on the
 * stack (SIDConfig.Builder.isUnitTest).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {FrontCamera.class, FrontCamera.Screen.class, FrontCamera.Jpeg.class})
public class IdentityStepTest extends AppTest {
    /** The verification service the library calls: a stand-in of its own, at the port of the app's setting prod_url. */
    private static StubServer smile;
    // Set in startDevice and used for resources, the library's tag folders and its network
    // request; userId is set by openIdentityStep, so document() can only be called after it.
    private Context app;
    private String userId;

    /** As in AppTest, on the app's main thread, where the device starts the app and its content providers. */
    @Before
    @Override
    public void startDevice() throws Exception {
        // super.startDevice runs inside a Runnable, which cannot throw a checked exception, so any
        // exception is carried out in this array and rethrown on the test thread.
        Exception[] failure = new Exception[1];
        onMain(() -> {
            try {
                super.startDevice();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null) throw failure[0];
        app = RuntimeEnvironment.getApplication();
        // Started once and kept in the static field across tests, on the port taken from prod_url,
        // so the library's requests reach this server and not the app server.
        if (smile == null) smile = StubServer.start(URI.create(app.getString(R.string.prod_url)).getPort());
        FrontCamera.install();
        // Each test starts with no scene in front of the camera, so capture can only begin once a
        // test shows an image file.
        FrontCamera.show(null);
        // With these granted, the step does not open the permission screen; the camera test takes
        // CAMERA away again before it opens the step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void selfieIsVerifiedCertifiedAndTheTradeStepFollows() throws Exception {
        NavigationActivity screen = openIdentityStep();
        choose(screen, "DRIVERS_LICENSE");
        // Five digits are rejected for a driving licence and the step shows its error dialog,
        // which must be closed before the form is filled in properly.
        type(screen, R.id.etPassport, "12345");
        click(screen, R.id.btnContinue);
        assertEquals("Please enter valid driving License", dialogText(R.id.dialogMessage));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialOkayBtn));
        type(screen, R.id.etPassport, "ABC123456");
        type(screen, R.id.etfirstname, "Ada");
        type(screen, R.id.etlastname, "Obi");
        click(screen, R.id.etdob);
        DatePickerDialog dob = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based: 4 is May, which the field shows as 1990-05-17.
        onMain(() -> dob.updateDate(1990, 4, 17));
        click(dob.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("1990-05-17", text(screen, R.id.etdob));

        // The count is taken before the face is shown, so the wait below is met only by a
        // certification that this capture causes.
        int certified = server.hits("addSmileCertification");
        FrontCamera.show(scene("face-smiling.png"));
        // The capture only moves on while its overlay is drawn, which waitDrawing does on each
        // poll.
        waitDrawing(screen, () -> server.hits("addSmileCertification") > certified);
        Map<String, Object> document = document();
        Map<String, Object> job = job(document.get("smile_job_id"));
        Map<String, Object> idInfo = cast(cast(job.get("info")).get("id_info"));
        // The values are joined into one string so that a mismatch shows all of them at once; the
        // expected doc_type_id for a driving licence is 1.
        assertEquals("ABC123456 1 DRIVERS_LICENSE Ada Obi 1990-05-17", document.get("passport_number") + " " + document.get("doc_type_id")
                + " " + idInfo.get("id_type") + " " + idInfo.get("first_name") + " " + idInfo.get("last_name") + " " + idInfo.get("dob"));
        assertTrue(((List<?>) job.get("files")).contains("SID_Preview_Full.jpg"));
        waitUntil(() -> "Please wait as your details are being verified".equals(dialogText(R.id.dialogMessage)));

        // The push message is handled on the main thread; the step then starts NavigationActivity
        // with SCREEN_VERIFIED 2, and opening that intent must land on the trade step.
        onMain(() -> Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(
                new RemoteMessage.Builder("app").addData("title", "Verification").addData("message", "Your ID was checked").build()));
        Intent next = nextStarted(screen);
        assertEquals(2, next.getIntExtra(Constant.SCREEN_VERIFIED, 0));
        Activity trade = start(NavigationActivity.class, next);
        assertEquals(R.id.nav_complete_profile_trade_two,
                Navigation.findNavController(trade, R.id.nav_host_fragment).getCurrentDestination().getId());
    }

    @Test
    public void failedVerificationIsNotCertifiedAndTheSelfieIsTakenAgain() throws Exception {
        NavigationActivity screen = openIdentityStep();
        choose(screen, "BVN");
        type(screen, R.id.etPassport, "12345678901");
        // The verification server is told to fail a job before the face is shown, so the first
        // enrolment fails with the "Failed Enroll" toast and no certification is sent.
        call(smile, "test/failJob", null, "");
        int certified = server.hits("addSmileCertification");
        FrontCamera.show(scene("face-smiling.png"));
        waitDrawing(screen, () -> "Failed Enroll".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(certified, server.hits("addSmileCertification"));

        // The camera still shows the face, so the step captures again with no further action; this
        // time the job is certified, and the stored job is complete and not failed.
        waitDrawing(screen, () -> server.hits("addSmileCertification") > certified);
        assertEquals("true false", job(document().get("smile_job_id")).get("complete") + " " + job(document().get("smile_job_id")).get("fail"));
    }

    @Test
    public void manualUploadSendsThePictureOfTheId() throws Exception {
        NavigationActivity screen = openIdentityStep();
        choose(screen, "BVN");
        type(screen, R.id.etPassport, "12345678901");
        click(screen, R.id.improfileuser);
        // The gallery option is in a dialog that appears only after the click's work has run, so
        // the test waits for the dialog and then for that view.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvGallery) != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvGallery));
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // The picker is not run; its result, a file Uri of the test image, is handed straight to
        // the screen as the answer to the intent it started.
        onMain(() -> shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(scene("face-smiling.png")))));
        click(screen, R.id.btnContinue);

        assertEquals(2, nextStarted(screen).getIntExtra(Constant.SCREEN_VERIFIED, 0));
        // The app uploaded the picture itself: the document's file is a URL under the app server's
        // uploads path.
        assertTrue(document().get("file").toString().startsWith(server.baseUrl() + "uploads/"));
    }

    @Test
    public void withoutTheCameraTheStepAsksForItAndOffersTheSettings() throws Exception {
        // Camera is denied after the grants in startDevice, so opening the step starts the
        // permission screen, which the test then runs itself.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        NavigationActivity screen = openIdentityStep();
        Intent ask = shadowOf(screen).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), ask.getComponent().getClassName());
        DexterActivity dexter = start(DexterActivity.class, ask);
        String[] asked = shadowOf(dexter).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.CAMERA));
        // Every requested permission is answered as denied, after which the app shows the dialog
        // that offers the settings.
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        onMain(() -> dexter.onRequestPermissionsResult(shadowOf(dexter).getLastRequestedPermission().requestCode, asked, denied));
        waitUntil(() -> String.valueOf(dialogText(android.R.id.message)).startsWith("This app needs permission"));
    }

    @Test
    public void librarySelfieScreenCapturesAndTheUploadIsVerified() throws Exception {
        String tag = captureOnSelfieScreen("face-smiling.png", null);
        SIDResponse response = upload(tag);
        assertTrue(response.isSuccess());
        Map<String, Object> job = job(response.getStatusResponse().getResult().getSmileJobID());
        // The job keeps the ID number that upload put in the metadata, so the job checked is the
        // one that enrolment created.
        assertEquals("12345678901", cast(cast(job.get("info")).get("id_info")).get("id_number"));
        assertTrue(((List<?>) job.get("files")).containsAll(Arrays.asList("info.json", "SID_Preview_Full.jpg")));
        int pictures = 0;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(smile.jobZip((String) job.get("job_id"))))) {
            // The third part of the for counts an entry after its check, so each entry must yield
            // at least one byte and more than one of them must be a picture.
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; pictures += entry.getName().endsWith(".jpg") ? 1 : 0)
                assertTrue(entry.getName() + " is empty", zip.read() >= 0);
        }
        assertTrue(pictures > 1);
    }

    @Test
    public void faceThatDoesNotSmileIsAskedToAndTakenAfterTheFrameTimeout() throws Exception {
        // With a prompt given, the helper first waits for that text on the selfie screen and only
        // then for the capture.
        captureOnSelfieScreen("face-straight.png", "Please smile");
    }

    @Test
    public void libraryIdCardScreenTakesThePictureOfTheCard() throws Exception {
        Activity caller = start(Activity.class, null);
        SIDCaptureManager manager = new SIDCaptureManager.Builder(caller, CaptureType.ID_CAPTURE, 8).build();
        onMain(manager::start);
        SIDIDCaptureActivity card = start(SIDIDCaptureActivity.class, shadowOf(caller).getNextStartedActivityForResult().intent);
        FrontCamera.show(scene("face-smiling.png"));
        SurfaceView preview = find(card.getWindow().getDecorView(), SurfaceView.class);
        // The overlay that draws the messages and buttons is the second child of the preview's
        // grandparent.
        View overlay = ((ViewGroup) preview.getParent().getParent()).getChildAt(1);
        waitUntil(() -> shown(overlay).contains(card.getString(R.string.default_text_inside_bound_message)));
        // Button offsets are written for a density of 1.5; at density 3 the factor is 2, so the
        // button row is 80 px above the preview's bottom instead of 40.
        float density = card.getResources().getDisplayMetrics().density / 1.5f, buttons = preview.getBottom() - 40 * density;
        tap(overlay, preview.getRight() / 2, buttons); // the shutter
        String found = card.getString(R.string.id_card_face_found), noFace = card.getString(R.string.id_card_no_face);
        // Either text is accepted, since the scene is a face and not a card; the test only needs
        // the shutter to have run.
        waitUntil(() -> shown(overlay).contains(found) || shown(overlay).contains(noFace));
        tap(overlay, preview.getLeft() + 60 * density, buttons); // done
        Intent result = shadowOf(card).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
        assertEquals(Activity.RESULT_OK, result.getIntExtra(IntentHelper.ID_REQUEST_RESULT, 0));
        assertEquals(manager.getCurrentTag(), result.getStringExtra(IntentHelper.SMILE_REQUEST_RESULT_TAG));
        // Done returns the tag, and the picture of the card is saved in that tag's folder.
        assertTrue(Arrays.asList(new SIFileManager().getTagFolder(manager.getCurrentTag(), app).list()).contains("SID_IDCard.jpg"));
    }

    // ------------------------------------------------------------------ the user's part

    /** A new provider, signed in with the server's code and past the address step, on the identity step. */
    private NavigationActivity openIdentityStep() throws Exception {
        // A random seven-digit tail gives each test a new provider on the shared server; %07d pads
        // it, so 42 gives 08090000042.
        String mobile = String.format("0809%07d", new Random().nextInt(10000000));
        call(server, "signup", null, "name=Ada+Obi&mobile_number=" + mobile + "&city_id=1&zone_id=1&category_id=1");
        // The OTP is read from the app server rather than from a message, and its answer carries
        // the token and the provider's id.
        Map<String, Object> in = call(server, "verifyOTP", null, "mobile_number=" + mobile + "&otp=" + server.lastOtp(mobile));
        String token = (String) in.get("token");
        userId = (String) cast(in.get("response")).get("_id");
        // With an address stored, the app goes past the address step.
        call(server, "addProAddress", token, "address_name=Home&house_no=1&area=Ikeja&latitude=6.6&longitude=3.35&is_default=1");
        SharedPrefsManager prefs = SharedPrefsManager.Companion.getInstance();
        prefs.setString("jwt_token", token);
        prefs.setString("user_id", userId);
        prefs.setString("user_name", "Ada Obi");
        prefs.setString(Constant.MOBILE_NUMBER, mobile);
        // PROFILE_STEP 1 and SCREEN_VERIFIED 1 open the identity step; the tests later expect
        // SCREEN_VERIFIED 2 on the next screen.
        Intent intent = new Intent(app, NavigationActivity.class).putExtra(Constant.LOGGED_IN_FROM, "signup")
                .putExtra(Constant.VERIFIED_FROM, "app").putExtra(Constant.IS_VERIFIED, true)
                .putExtra(Constant.PROFILE_STEP, 1).putExtra(Constant.SCREEN_VERIFIED, 1);
        NavigationActivity screen = start(NavigationActivity.class, intent);
        // The ID types reach the spinner after the screen opens; more than one item is taken as
        // loaded.
        waitUntil(() -> ((Spinner) screen.findViewById(R.id.spidtype)).getCount() > 1);
        return screen;
    }

    private void choose(Activity screen, String idType) {
        Spinner spinner = screen.findViewById(R.id.spidtype);
        for (int i = 0; i < spinner.getCount(); i++) {
            int position = i;
            // Every item that contains the text is selected in turn, so the last match wins; false
            // selects it without animation.
            if (spinner.getItemAtPosition(i).toString().contains(idType)) onMain(() -> spinner.setSelection(position, false));
        }
        waitUntil(() -> spinner.getSelectedItem().toString().contains(idType));
        // Running the looper lets the selection's listener finish before the form is filled in.
        idle();
    }

    /** The library's selfie screen, opened with the intent its capture manager builds, until its result; returns the tag. */
    private String captureOnSelfieScreen(String scene, String promptBeforeCapture) throws Exception {
        Activity caller = start(Activity.class, null);
        SIDCaptureManager manager = new SIDCaptureManager.Builder(caller, CaptureType.SELFIE, 7).build();
        onMain(manager::start);
        // The manager only starts an activity for result on the plain caller; the test opens that
        // intent itself after checking it names the selfie screen.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(SIDSelfieCaptureActivity.class.getName(), intent.getComponent().getClassName());
        SIDSelfieCaptureActivity selfie = start(SIDSelfieCaptureActivity.class, intent);
        FrontCamera.show(scene(scene));
        if (promptBeforeCapture != null) waitDrawing(selfie, () -> allText(selfie.getWindow().getDecorView()).contains(promptBeforeCapture));
        // The selfie screen starts the review screen for result once it has captured; that is the
        // sign that capture is done.
        waitDrawing(selfie, () -> shadowOf(selfie).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toReview = shadowOf(selfie).getNextStartedActivityForResult();
        Activity review = start(SIDReviewActivity.class, toReview.intent);
        // The first button found in the review layout is pressed, and the review's result is
        // handed back to the selfie screen, which then finishes with OK and the tag.
        click(buttons(review.getWindow().getDecorView()).get(0));
        onMain(() -> shadowOf(selfie).receiveResult(toReview.intent, shadowOf(review).getResultCode(), shadowOf(review).getResultIntent()));
        assertEquals(Activity.RESULT_OK, shadowOf(selfie).getResultCode());
        assertEquals(manager.getCurrentTag(), shadowOf(selfie).getResultIntent().getStringExtra(IntentHelper.SMILE_REQUEST_RESULT_TAG));
        return manager.getCurrentTag();
    }

    /** The caller submits the captured tag as an enrolment with an ID number, as the app does. */
    private SIDResponse upload(String tag) {
        SIDResponse[] enrolled = new SIDResponse[1];
        onMain(() -> {
            // The request is built and submitted on the main thread, and the listener's answer is
            // carried out through the array.
            SIDNetworkRequest request = new SIDNetworkRequest(app);
            request.setOnEnrolledListener(response -> enrolled[0] = response);
            SIDMetadata metadata = new SIDMetadata();
            metadata.getSidUserIdInfo().setCountry("Nigeria");
            metadata.getSidUserIdInfo().setIdType("BVN");
            metadata.getSidUserIdInfo().setIdNumber("12345678901");
            request.submit(new SIDConfig.Builder(app).setRetryOnfailurePolicy(new RetryOnFailurePolicy(1, 15000))
                    .setMode(SIDConfig.Mode.ENROLL).setLanreNixNetData(new SIDNetData(app, SIDNetData.Environment.PROD))
                    .setSIDMetadata(metadata).setJobType(1).build(tag));
        });
        // waitUntil gives up after 15 s if the listener is never called.
        waitUntil(() -> enrolled[0] != null);
        return enrolled[0];
    }

    // ------------------------------------------------------------------ the device's part

    private static File scene(String name) {
        // The relative path resolves against the working directory of the test run.
        return new File("src/test/resources/" + name).getAbsoluteFile();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        List<T> started = new ArrayList<>();
        // setup takes the activity through create, start and resume on the main thread; the list
        // carries it back out of the Runnable.
        onMain(() -> started.add(Robolectric.buildActivity(type, intent).setup().get()));
        return started.get(0);
    }

    private static void idle() {
        // Runs the main looper's queued work until it is idle, so posted work from the last action
        // is done before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void onMain(Runnable action) {
        InstrumentationRegistry.getInstrumentation().runOnMainSync(action);
    }

    /** Waits while the display draws the capture overlay, as a device does each frame (Robolectric draws nothing). */
    private static void waitDrawing(Activity screen, BooleanSupplier condition) {
        // The bitmap only receives the drawing and is never read; only the draw call matters, and
        // screens without the overlay are skipped.
        Bitmap surface = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        waitUntil(() -> {
            onMain(() -> {
                View overlay = screen.findViewById(R.id.progress_overlay);
                if (overlay != null) overlay.draw(new Canvas(surface));
            });
            return condition.getAsBoolean();
        });
    }

    private static void click(Activity screen, int id) {
        click(screen.findViewById(id));
    }

    private static void click(View view) {
        onMain(view::performClick);
        // Running the looper after the click lets the work the click posts finish before the test
        // goes on.
        idle();
    }

    private static void type(Activity screen, int id, String text) {
        // No idle follows: text changes are left for the next click or wait to process.
        onMain(() -> ((TextView) screen.findViewById(id)).setText(text));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when there is no dialog, it is not showing or it lacks the view, so polling callers
        // compare with a constant's equals and never get an exception.
        TextView view = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** The next screen of the app that this one started (the picker and permission screens passed over). */
    private static Intent nextStarted(Activity screen) {
        Intent[] next = new Intent[1];
        waitUntil(() -> {
            // Each call takes the started intent off the list, so intents for other screens are
            // dropped until one for NavigationActivity appears.
            next[0] = shadowOf(screen).getNextStartedActivity();
            return next[0] != null && next[0].getComponent() != null
                    && NavigationActivity.class.getName().equals(next[0].getComponent().getClassName());
        });
        return next[0];
    }

    private static String allText(View view) {
        // Depth first, each TextView's text followed by a newline; buttons are TextViews, so their
        // labels are included.
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(allText(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }

    private static void tap(View view, float x, float y) {
        // Only a down event is sent, with times of zero; no up event follows.
        onMain(() -> view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0)));
        idle();
    }

    private static List<Button> buttons(View view) {
        List<Button> out = new ArrayList<>();
        // Depth-first order, so the first button in the layout tree comes first in the list.
        if (view instanceof Button) out.add((Button) view);
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(buttons(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    // ------------------------------------------------------------------ the servers' records

    /** The identity document the app server holds for the provider. */
    private Map<String, Object> document() throws Exception {
        // Gson reads user_id as a number, so it is reduced to an int and turned into a string
        // before comparing, so 17.0 becomes "17"; the search fails if none match.
        for (Object row : (List<?>) cast(call(server, "test/state", null, null).get("response")).get("documents"))
            if (userId.equals(String.valueOf(((Number) cast(row).get("user_id")).intValue()))) return cast(row);
        throw new AssertionError("no document for provider " + userId);
    }

    /** The verification service's job with this SmileJobID. */
    private static Map<String, Object> job(Object smileJobId) throws Exception {
        // The jobs come as a map, and only its values are searched for the given job id.
        for (Object job : cast(cast(call(smile, "test/state", null, null).get("response")).get("jobs")).values())
            if (cast(job).get("smile_job_id").equals(smileJobId)) return cast(job);
        throw new AssertionError("no job " + smileJobId);
    }

    /** A request to a stand-in server (a form body makes it a POST), its JSON answer. */
    private static Map<String, Object> call(StubServer to, String path, String token, String form) throws Exception {
        // A form body makes this a POST with a form content type, otherwise a GET; the token is
        // sent as the whole Authorization value, and Gson parses the answer into a map.
        HttpURLConnection c = (HttpURLConnection) new URL(to.baseUrl() + path).openConnection();
        if (token != null) c.setRequestProperty("Authorization", token);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return cast(new Gson().fromJson(in, Map.class));
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object o) {
        return (Map<String, Object>) o;
    }
}
