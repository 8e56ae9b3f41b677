// Stand-in for the device's front camera, its display surface and its media player, which Robolectric leaves out
// (its Camera delivers no preview frames, a SurfaceView never gets a surface, a sound file has no length). Used as
// Robolectric shadows (@Config(shadows = {FrontCamera.class, ...})) after install(): the
// device has one front camera which, while its preview runs, delivers NV21 frames of the scene in front of the lens
// at the preview's frame rate, and takes still pictures of it (takePicture: a JPEG at the picture size). The scene is an
// image file, given with show(file) or the system property host.camera.image; with none, the camera delivers no frames
// and no picture. A SurfaceView gets its surface when it is attached, and YuvImage encodes JPEG (Robolectric's writes
// nothing): shadows FrontCamera.Screen and FrontCamera.Jpeg.
package host;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;

@Implements(Camera.class)
public class FrontCamera extends ShadowCamera {
    /** Counts the devices installed: a camera left on by an earlier one (an earlier test) stops delivering. */
    private static volatile int device;
    private static volatile File scene = System.getProperty("host.camera.image") == null ? null : new File(System.getProperty("host.camera.image"));
    @RealObject
    private Camera camera;

    public static void install() {
        device++;
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        addCameraInfo(0, info);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /** What the camera sees from now on (null: nothing). */
    public static void show(File image) {
        scene = image;
    }

    @Implementation
    protected void startPreview() {
        super.startPreview();
        Thread sensor = new Thread(this::deliverFrames, "front camera");
        sensor.setDaemon(true);
        sensor.start();
    }

    private void deliverFrames() {
        Camera.Parameters parameters = getParameters();
        int[] fps = new int[2];
        parameters.getPreviewFpsRange(fps);
        File shown = null;
        byte[] frame = null;
        for (int on = device; isPreviewing() && !isReleased() && on == device; ) {
            File now = scene;
            if (now != null && !now.equals(shown)) {
                frame = nv21(now, parameters.getPreviewSize().width, parameters.getPreviewSize().height);
                shown = now;
            }
            // Frames reach the preview callback on this camera thread; a real Camera calls it on
            // the looper thread that opened the camera.
            if (now != null) invokePreviewCallback(frame.clone());
            try {
                Thread.sleep(1000000 / Math.max(1000, fps[1]));
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** A still picture of the scene: the preview stops, and the JPEG comes to the jpeg callback on the main thread. */
    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        File now = scene;
        if (now == null) return;
        Camera.Size size = getParameters().getPictureSize();
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        new YuvImage(nv21(now, size.width, size.height), ImageFormat.NV21, size.width, size.height, null)
                .compressToJpeg(new Rect(0, 0, size.width, size.height), 90, picture);
        stopPreview();
        if (jpeg != null) new Handler(Looper.getMainLooper()).post(() -> jpeg.onPictureTaken(picture.toByteArray(), camera));
    }

    /** The picture scaled to width x height as NV21: the Y plane, then V and U of each 2x2 block. */
    private static byte[] nv21(File file, int width, int height) {
        BufferedImage image;
        try {
            image = ImageIO.read(file);
        } catch (IOException e) {
            throw new IllegalStateException("camera scene unreadable: " + file, e);
        }
        byte[] out = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = image.getRGB(x * image.getWidth() / width, y * image.getHeight() / height);
                int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
                out[y * width + x] = (byte) clamp(0.299 * r + 0.587 * g + 0.114 * b);
                if (y % 2 == 0 && x % 2 == 0) {
                    int uv = width * height + y / 2 * width + x;
                    out[uv] = (byte) clamp(128 + 0.5 * r - 0.418688 * g - 0.081312 * b);
                    out[uv + 1] = (byte) clamp(128 - 0.168736 * r - 0.331264 * g + 0.5 * b);
                }
            }
        }
        return out;
    }

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }

    /** The display: a SurfaceView's surface is there once the view is attached to a window. */
    @Implements(SurfaceView.class)
    public static class Screen extends ShadowSurfaceView {
        @Implementation
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            FakeSurfaceHolder holder = getFakeSurfaceHolder();
            // Only surfaceCreated is called; on a device surfaceChanged follows it at least once
            // with the surface's format and size.
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
        }
    }

    /** The device's JPEG encoder for NV21 pictures. */
    @Implements(YuvImage.class)
    public static class Jpeg {
        @RealObject
        private YuvImage image;

        @Implementation
        protected boolean compressToJpeg(Rect rect, int quality, OutputStream out) {
            byte[] nv21 = image.getYuvData();
            int width = image.getWidth(), height = image.getHeight();
            int[] pixels = new int[rect.width() * rect.height()];
            for (int y = rect.top; y < rect.bottom; y++) {
                for (int x = rect.left; x < rect.right; x++) {
                    int luma = nv21[y * width + x] & 0xFF, uv = width * height + y / 2 * width + (x & ~1);
                    int v = (nv21[uv] & 0xFF) - 128, u = (nv21[uv + 1] & 0xFF) - 128;
                    pixels[(y - rect.top) * rect.width() + x - rect.left] = 0xFF000000 | clamp(luma + 1.402 * v) << 16
                            | clamp(luma - 0.344 * u - 0.714 * v) << 8 | clamp(luma + 1.772 * u);
                }
            }
            return Bitmap.createBitmap(pixels, rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
    }
}
