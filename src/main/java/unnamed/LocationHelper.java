/*
 * Holds a Context, a LocationManager and a mutable LocationState made of a timestamp and a
 * validity flag; a static field can hold one shared instance.
 */
package unnamed;

import android.content.Context;
import android.location.LocationManager;

public final class LocationHelper {

    public static LocationHelper instance;
    public final Context context;
    public final LocationManager locationManager;

    public final LocationState state = new LocationState();

    public LocationHelper(Context context, LocationManager locationManager) {
        this.context = context;
        this.locationManager = locationManager;
    }

    public static final class LocationState {
        public long timestamp;
        public boolean valid;
    }
}
