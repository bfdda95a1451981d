/*
 * Checks whether device location is usable and, when the system can resolve it, asks the user to
 * turn it on. ensureLocationEnabled prefers the Play Services settings check and falls back to the
 * LocationManager provider test when Play Services is unavailable. Both helpers turn any exception
 * into a fixed answer instead of throwing.
 */
package app.geo

import android.app.Activity
import android.content.Context
import android.location.LocationManager
import android.util.Log
import app.attrs.StringDecoder.decode
import app.steps.AppSettings
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Ensures device location services are on.
 * If they are off, shows the system dialog asking to turn them on.
 */
suspend fun ensureLocationEnabled(
    activity: Activity,
    requestCode: Int
): Boolean = suspendCancellableCoroutine { cont ->
    if (!isPlayServicesAvailable(activity)) {
        // Without Play Services, the provider check alone decides the result; this isActive guard
        // and the ones below keep a cancelled caller from being resumed.
        if (cont.isActive) cont.resume(isLocationProviderEnabled(activity))
        return@suspendCancellableCoroutine
    }

    val locationRequest = LocationRequest()
    val settingsRequest = LocationSettingsRequest.Builder()
        .addLocationRequest(locationRequest)
        .build()

    val task = LocationServices.getSettingsClient(activity)
        .checkLocationSettings(settingsRequest)

    // The listener fires once when the task finishes; getResult rethrows a failure as
    // ApiException, so success and each status code split into the branches below.
    task.addOnCompleteListener { completed ->
        try {
            completed.getResult(ApiException::class.java)
            if (AppSettings.isLoggingEnabled()) {
                Log.d(decode("", ""), decode("", ""))
            }
            if (cont.isActive) cont.resume(true)
        } catch (exception: ApiException) {
            if (exception.statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                try {
                    val resolvable = exception as? ResolvableApiException
                    resolvable?.startResolutionForResult(activity, requestCode)
                    // Resolves false right after launching the dialog; the user's choice arrives
                    // later through the activity's result callback under requestCode, not through
                    // this coroutine. A non-resolvable exception skips the launch but still yields
                    // false.
                    if (cont.isActive) cont.resume(false)
                } catch (e: Throwable) {
                    // If launching the dialog throws, the caller gets true, and the resume happens
                    // before logging.
                    if (cont.isActive) cont.resume(true)
                    if (AppSettings.isLoggingEnabled()) {
                        Log.e(
                            decode("", ""),
                            decode("", "")
                        )
                    }
                }
            } else {
                // Every other status code resolves true as well.
                if (cont.isActive) cont.resume(true)
                if (AppSettings.isLoggingEnabled()) {
                    Log.e(
                        decode("", ""),
                        decode("", "")
                    )
                }
            }
        }
    }
}

/**
 * Only ConnectionResult.SUCCESS counts; any other result code, or an exception from the check,
 * gives false.
 */
fun isPlayServicesAvailable(context: Context): Boolean {
    return try {
        val availability = GoogleApiAvailability.getInstance()
        availability.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
    } catch (e: Exception) {
        false
    }
}

/**
 * Returns false when the service lookup yields null or the provider is off, but true if the lookup
 * or query throws.
 */
fun isLocationProviderEnabled(context: Context): Boolean {
    return try {
        val manager = context.getSystemService(decode("", "")) as LocationManager?
        manager?.isProviderEnabled(decode("", "")) == true
    } catch (e: Exception) {
        true
    }
}
