package hu.jalmetra.Makasz;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import androidx.core.content.ContextCompat;

/**
 * Finds the device's position (the last known one, GPS before network; else the network
 * provider's next fix), keeps it in myLocation and then runs the runnable on the UI thread.
 * Without the location permission nothing happens.
 */
public class MakaszMyLocation {
	public static Location myLocation;

	public MakaszMyLocation(final Activity activity, final Runnable runnable) {
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			return;
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null)
			location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location != null) {
			myLocation = location;
			activity.runOnUiThread(runnable);
		} else if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			lm.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					myLocation = location;
					runnable.run();
				}
			}, Looper.getMainLooper());
		}
	}
}
