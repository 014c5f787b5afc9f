/*
 * Resolves free-text addresses to coordinates with the platform Geocoder, asking for one match and
 * copying only its latitude and longitude into a new Location.
 */
package com.syrovia.common;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.io.IOException;
import java.util.List;

/** Looks an address up with the platform geocoder. */
public class LocationHelper {
    /** The first match's position; null when the geocoder finds nothing or is not available. */
    public static Location getLocation(Context context, String address) throws IOException {
        if (context == null || address == null || !Geocoder.isPresent()) return null;
        // getFromLocationName runs synchronously; a failed lookup throws IOException, which
        // reaches the caller.
        List<Address> found = new Geocoder(context).getFromLocationName(address, 1);
        if (found == null || found.isEmpty()) return null;
        Location location = new Location("geocoder");
        location.setLatitude(found.get(0).getLatitude());
        location.setLongitude(found.get(0).getLongitude());
        return location;
    }
}
