package uk.co.beldanor.lib.activities.patterns;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.Comparator;

import uk.co.beldanor.lib.db.LocationDetails;

/**
 * Orders places nearest first by their straight-line distance from a reference point, for example
 * the current pickup position.
 */
public class LocationComparator implements Comparator<LocationDetails> {

    private final LatLng mReference;

    public LocationComparator(LatLng reference) {
        mReference = reference;
    }

    @Override
    public int compare(LocationDetails first, LocationDetails second) {
        return Float.compare(distanceTo(first), distanceTo(second));
    }

    private float distanceTo(LocationDetails place) {
        float[] results = new float[1];
        Location.distanceBetween(mReference.latitude, mReference.longitude,
                place.latitude, place.longitude, results);
        return results[0];
    }
}
