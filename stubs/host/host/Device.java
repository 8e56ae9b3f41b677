// Stand-in for the device's part at app start, which Robolectric leaves out: the package installer
// grants the install-time permissions that the app's manifest asks for and the device has its
// ANDROID_ID and advertising id (read by host.ShadowAdvertisingIdClient) (before AppController.onCreate:
// the app is loaded lazily, see robolectric.properties);
// it runs the Android VM (Retrofit then calls back on the main thread) and its network reaches the
// internet; then the process starts the content providers that the manifest declares (Firebase,
// WorkManager, Facebook and lifecycle initializers), which Robolectric only makes when one is first queried.
package host;

import android.Manifest;
import android.app.ActivityThread;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.content.pm.ProviderInfo;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.security.SecureRandom;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public final class Device {
    private Device() { }

    /** The advertising id of this install. */
    public static volatile String advertisingId;

    @SuppressWarnings("unchecked")
    public static void install() throws Exception {
        Context system = ActivityThread.currentActivityThread().getSystemContext();
        Settings.Secure.putString(system.getContentResolver(), Settings.Secure.ANDROID_ID,
                Long.toHexString(new SecureRandom().nextLong()));
        advertisingId = UUID.randomUUID().toString();
        shadowOf(new ContextWrapper(system)).grantPermissions(
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.FOREGROUND_SERVICE, Manifest.permission.VIBRATE);
        System.setProperty("java.vm.name", "Dalvik");
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), internet);
        for (ProviderInfo info : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // FileProvider is left uncreated here, unlike a device process, which creates it at
            // start with the other declared providers.
            if (!info.name.equals("androidx.core.content.FileProvider"))
                Robolectric.setupContentProvider((Class) Class.forName(info.name), info.authority);
        }
    }
}
