package entry.dsa2014;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The host's LocationManager: accepts GpsStatus listeners, as a device does for the app's target
 * SDK (Robolectric's own shadow refuses them above API 30).
 */
@Implements(LocationManager.class)
public class GpsStatusShadow extends ShadowLocationManager {
    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        // Returning true stores nothing, so the listener never gets status callbacks.
        return true;
    }
}
