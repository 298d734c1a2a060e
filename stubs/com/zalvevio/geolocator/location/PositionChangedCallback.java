// Stand-in for the geolocator plug-in's PositionChangedCallback: only the members this app calls.
package com.zalvevio.geolocator.location;

import android.location.Location;

public interface PositionChangedCallback {
    void onPositionChanged(Location location);
}
