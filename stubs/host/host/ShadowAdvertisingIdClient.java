// Stand-in for Play services' advertising-id service, which is not on this host (the served
// play-services-ads-identifier then throws GooglePlayServicesNotAvailableException): a Robolectric shadow of
// AdvertisingIdClient, registered for every run in robolectric.properties, whose getAdvertisingIdInfo answers
// with the device's advertising id (made per install by host.Device) and ad tracking not limited.
package host;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AdvertisingIdClient.class)
public class ShadowAdvertisingIdClient {
    @Implementation
    protected static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
        // Never limits tracking, unlike Play services' user setting.
        return new AdvertisingIdClient.Info(Device.advertisingId, false);
    }
}
