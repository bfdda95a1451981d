/*
 * Finds the device's position and turns it into a list of CityInfo entries for the caller.
 * findLocations is the only public entry point. It takes coordinates either from ForecastLocation
 * (when logging is enabled and both values are set) or from currentLocation, which picks a
 * provider, checks permission, waits up to 5 seconds in requestLocation and then falls back to the
 * last known fix. The coordinates go through reverseGeocode, and the addresses become
 * de-duplicated PlaceInfo entries that are filtered in several passes, given a label from a
 * sibling entry or from searchByName, and mapped to CityInfo. findLocations catches every
 * Throwable and returns an empty list, so its callers never get an exception from it.
 */
package app.geo

import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.core3.AppContext
import app.feedback.FeedbackLogger
import app.forecast.model.ForecastLocation
import app.steps.AppSettings
import app.steps.ErrorReporter
import api.ApiService
import app.attrs.StringDecoder
import app.language.ActivityTabStore
import java.util.function.Consumer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

object LocationGeocoder {

    /**
     * Each logDebug and logError call in this object is wrapped in an
     * AppSettings.isLoggingEnabled() check by its caller.
     */
    private fun logDebug(message: String) = Log.d(StringDecoder.decode("", ""), message)
    private fun logError(message: String) = Log.e(StringDecoder.decode("", ""), message)

    /**
     * Asks the server for a city name and returns null when the response, its currentInfo or the
     * name is missing; findLocations calls it only when no place has a label.
     */
    private suspend fun searchByName(
        cityName: String,
        district: String,
        city: String,
        latitude: Double,
        longitude: Double
    ): String? {
        FeedbackLogger.log(StringDecoder.decode("", ""))
        // The network request runs on the IO dispatcher, so a caller on the main thread is not
        // blocked.
        return withContext(Dispatchers.IO) {
            ApiService.send(
                network.api.PlaceInfo(cityName, district, city, latitude, longitude)
            )?.currentInfo?.cityName
        }
    }

    /**
     * 通过经纬度获取地址信息
     */
    private suspend fun reverseGeocode(
        context: Context,
        latitude: Double?,
        longitude: Double?,
        maxResults: Int
    ): List<Address>? {
        // If either coordinate is missing there is nothing to look up, so no Geocoder is created.
        if (latitude == null || longitude == null) return null

        // The Geocoder uses the app's current locale, so returned place names follow that
        // language.
        val geocoder = Geocoder(context, ActivityTabStore.currentLocale)
        return try {
            // The lookup is capped at 5000 ms; on timeout withTimeoutOrNull yields null, the same
            // result as a failed lookup.
            withTimeoutOrNull(5000) {
                suspendCancellableCoroutine<List<Address>?> { cont ->
                    if (Build.VERSION.SDK_INT >= 33) { // Android 13+
                        geocoder.getFromLocation(
                            latitude,
                            longitude,
                            maxResults
                        ) { addresses ->
                            cont.resume(addresses)
                        }
                    } else {
                        // 老版本使用同步方法
                        val addresses =
                            geocoder.getFromLocation(latitude, longitude, maxResults)
                        // The blocking call can outlast cancellation by the caller, so the result
                        // is delivered only while the continuation is still active.
                        if (cont.isActive) cont.resume(addresses)
                    }
                }
            }
        } catch (e: Throwable) {
            // Any Throwable from the geocoder, including errors from the blocking call, is logged
            // if enabled and turned into null.
            if (AppSettings.isLoggingEnabled()) {
                logError("getFromLocation error: ${e.message}")
            }
            null
        }
    }

    /**
     * 选择可用的定位 Provider
     */
    private fun pickProvider(locationManager: LocationManager): String? {
        // Only enabled providers are considered and the first match in the order below wins; null
        // means neither is enabled, and currentLocation turns that into a LocationException.
        val providers = locationManager.getProviders(true)
        return when {
            providers.contains(StringDecoder.decode("", "")) ->
                StringDecoder.decode("", "")

            providers.contains(StringDecoder.decode("", "")) ->
                StringDecoder.decode("", "")

            else -> null
        }
    }

    /**
     * Suspends until one fix arrives from the given provider, or resumes with null if the request
     * call itself throws. Android 11+ uses getCurrentLocation and older versions use
     * requestSingleUpdate. On cancellation, such as the 5-second timeout in currentLocation, the
     * pending platform request is cancelled or unregistered.
     */
    private suspend fun requestLocation(
        manager: LocationManager,
        provider: String
    ): Location? = suspendCancellableCoroutine { cont ->

        if (AppSettings.isLoggingEnabled()) {
            logDebug(StringDecoder.decode("", ""))
        }

        // android 11 + use getCurrentLocation
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            if (AppSettings.isLoggingEnabled()) {
                logDebug(StringDecoder.decode("", ""))
            }

            // Passed to getCurrentLocation so that cancelling the coroutine can abort the platform
            // request.
            val cancellationSignal = android.os.CancellationSignal()

            try {
                // The result callback runs on the IO dispatcher's executor, not on the main
                // thread.
                manager.getCurrentLocation(
                    provider,
                    cancellationSignal,
                    Dispatchers.IO.asExecutor(),
                    Consumer<Location> { location ->
                        if (cont.isActive) {
                            if (AppSettings.isLoggingEnabled()) {
                                logDebug("get location: " + location)
                            }
                            // Because of the isActive check, a fix that arrives after the timeout
                            // is not delivered to a finished coroutine.
                            cont.resume(location)
                        }
                    }
                )
            } catch (e: Exception) {
                if (AppSettings.isLoggingEnabled()) {
                    logError("getCurrentLocation error: " + e)
                }
                // A failed request resumes with null, so currentLocation falls back to the last
                // known location without waiting for the timeout.
                if (cont.isActive) {
                    cont.resume(null)
                }
            }

            // Registered after the request, so a timeout or caller cancellation also cancels the
            // signal; errors from cancel are only logged.
            cont.invokeOnCancellation {
                try {
                    cancellationSignal.cancel()
                } catch (e: Exception) {
                    if (AppSettings.isLoggingEnabled()) {
                        logError("location request cancellationSignal cancel error: " + e.message)
                    }
                }
                if (AppSettings.isLoggingEnabled()) {
                    logError(StringDecoder.decode("", ""))
                }
            }

        } else {

            if (AppSettings.isLoggingEnabled()) {
                logDebug(StringDecoder.decode("", ""))
            }

            // A one-shot listener. It unregisters itself on the first fix and then resumes.
            // Provider enable and disable events are only logged, and status changes are ignored.
            val listener = object : LocationListener {
                override fun onLocationChanged(location: Location) {
                    try {
                        // Removing itself first stops further updates even if the coroutine has
                        // already timed out; failures here are ignored.
                        manager.removeUpdates(this)
                    } catch (_: Exception) {
                    }

                    if (cont.isActive) {
                        if (AppSettings.isLoggingEnabled()) {
                            logDebug("get location: " + location)
                        }
                        cont.resume(location)
                    }
                }

                override fun onProviderDisabled(provider: String) {
                    if (AppSettings.isLoggingEnabled()) {
                        logDebug("onProviderDisabled: " + provider)
                    }
                }

                override fun onProviderEnabled(provider: String) {
                    if (AppSettings.isLoggingEnabled()) {
                        logDebug("onProviderEnabled: " + provider)
                    }
                }

                override fun onStatusChanged(
                    provider: String?,
                    status: Int,
                    extras: Bundle?
                ) {
                }
            }

            try {
                // Callbacks are delivered on the main looper, so this path does not need a looper
                // on the caller's thread.
                manager.requestSingleUpdate(
                    provider,
                    listener,
                    Looper.getMainLooper()
                )
            } catch (e: Exception) {

                if (AppSettings.isLoggingEnabled()) {
                    logError("requestSingleUpdate error: " + e)
                }

                if (cont.isActive) {
                    cont.resume(null)
                }
            }

            // Unregisters the listener when the wait is cancelled, so a late fix cannot reach a
            // dead coroutine.
            cont.invokeOnCancellation {
                try {
                    manager.removeUpdates(listener)
                } catch (_: Exception) {
                }

                if (AppSettings.isLoggingEnabled()) {
                    logError(StringDecoder.decode("", ""))
                }
            }
        }
    }


    /**
     * 获取设备当前位置
     */
    private suspend fun currentLocation(applicationContext: Context): Location? {
        // The cast throws if the returned service is null or of another type; findLocations
        // catches that.
        val locationManager =
            applicationContext.getSystemService(StringDecoder.decode("", "")) as LocationManager

        // If no provider is enabled, the method stops here with a LocationException, before the
        // permission check.
        val provider = pickProvider(locationManager)
            ?: throw LocationException(StringDecoder.decode("", ""))

        // Permission is checked after the provider, so a device with no enabled provider reports
        // that failure first.
        if (ContextCompat.checkSelfPermission(
                applicationContext,
                StringDecoder.decode("", "")
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            throw LocationException(StringDecoder.decode("", ""))
        }

        // Waits at most 5000 ms; when the timeout fires, requestLocation's cancellation handler
        // stops the platform request.
        val location = withTimeoutOrNull(5000) {
            requestLocation(locationManager, provider)
        }

        if (location != null) {
            return location
        }
        // 超时或未取到，回退到 lastKnownLocation
        val lastKnown = locationManager.getLastKnownLocation(provider)
        // An older fix from the same provider is accepted rather than returning nothing; the
        // result is null only when the provider has no last known location either.
        if (lastKnown != null) {
            if (AppSettings.isLoggingEnabled()) {
                logError("location time out ,use lastKnownLocation $lastKnown")
            }
            return lastKnown
        }
        return null
    }

    /**
     * 根据当前位置解析城市列表
     */
    suspend fun findLocations(
        context: Context,
        maxResults: Int
    ): List<CityInfo> {
        // Assigned once, at the end of the success path; every early return and the outer catch
        // return an empty list instead.
        val items: MutableList<CityInfo>
        // The outer try turns any Throwable in the pipeline into an empty list, after logging it
        // to Logcat if enabled and always to the feedback log.
        try {
            val applicationContext = context.applicationContext
            var latitude: Double? = null
            var longitude: Double? = null
            val isLoggingEnabled = AppSettings.isLoggingEnabled()
            // With logging enabled and both ForecastLocation coordinates set, those stored
            // coordinates replace a device fix, and a toast is shown on the main thread first.
            if (isLoggingEnabled && ForecastLocation.latitude != null && ForecastLocation.longitude != null) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(
                        AppContext.appContext,
                        StringDecoder.decode("", ""),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                latitude = ForecastLocation.latitude
                longitude = ForecastLocation.longitude
            } else {
                try {
                    // Errors from currentLocation, such as no provider or no permission, go to
                    // ErrorReporter and leave the coordinates null, which leads to the empty-list
                    // return below.
                    val currentLocation = this@LocationGeocoder.currentLocation(applicationContext)
                    latitude = currentLocation?.latitude
                    longitude = currentLocation?.longitude
                } catch (th: Throwable) {
                    ErrorReporter.getInstance().reportException(AppContext.appContext, th)
                }
            }

            FeedbackLogger.log("locationGeocoder getLocation latitude:" + latitude + ",longitude:" + longitude)

            if (latitude == null || longitude == null) {
                if (AppSettings.isLoggingEnabled()) {
                    logError(
                        "locationGeocoder getLocation error, latitude:" + latitude +
                        ",longitude:" + longitude
                    )
                }
                return emptyList()
            }
            // 反向地理编码
            val addressList = reverseGeocode(
                applicationContext,
                latitude,
                longitude,
                maxResults
            )

            FeedbackLogger.log("locationGeocoder addressList(" +
                latitude + "," + longitude + "),"
                    + " size:" + addressList?.size + ":" + addressList)

            // Holds one PlaceInfo per distinct address; contains uses PlaceInfo's equals, so a
            // later duplicate is dropped and the first one kept.
            val places = mutableListOf<PlaceInfo>()
            if (addressList.isNullOrEmpty()) {
                if (AppSettings.isLoggingEnabled()) {
                    logError("get address list is empty")
                }
                FeedbackLogger.log("get address list is empty (" + latitude + "," +
                    longitude + ")")
            } else {
                if (AppSettings.isLoggingEnabled()) {
                    logDebug("get addressList:")
                }
                for (address in addressList) {
                    if (AppSettings.isLoggingEnabled()) {
                        logDebug(address.toString())
                    }
                    // city name
                    // skip names containing '/'
                    var cityName: String? = if (address.locality != null && !address.locality.contains("/")) {
                        address.locality
                    } else null

                    // The city name falls back from locality to subAdminArea, and a value
                    // containing '/' counts as absent. For example, locality "A/B" with
                    // subAdminArea "C" gives "C", while '/' in both leaves the name null.
                    if (cityName.isNullOrEmpty()) {
                        cityName = if (address.subAdminArea != null && !address.subAdminArea.contains("/")) {
                            address.subAdminArea
                        } else cityName
                    }

                    // The position falls back from thoroughfare to featureName when thoroughfare
                    // is null or empty.
                    var exactPosition: String? = address.thoroughfare
                    if (exactPosition.isNullOrEmpty()) {
                        exactPosition = address.featureName
                    }

                    val countryName = address.countryName

                    if (AppSettings.isLoggingEnabled()) {
                        logDebug("countryName : " + countryName)
                    }
                    // A position that contains the country name is blanked to "". For example,
                    // featureName "Spain" with countryName "Spain" gives "".
                    if (exactPosition != null
                        && countryName != null
                        && exactPosition.contains(countryName)) {
                        exactPosition = ""
                    }

                    // Built from the address's own coordinates, not the queried ones; label is
                    // assigned after construction.
                    val item = PlaceInfo(
                        address.latitude,
                        address.longitude,
                        address.countryName,
                        address.adminArea,
                        exactPosition,
                        address.countryCode
                    )

                    item.label = cityName

                    if (!places.contains(item)) {
                        places.add(item)
                    }
                }
            }

            // filter stateName
            if (places.any { it.state.isNullOrEmpty().not() }) {
                if (AppSettings.isLoggingEnabled()) {
                    logDebug("filter not have stateName item")
                }
                // Each filter pass removes entries only if at least one entry survives it, so no
                // single pass empties a non-empty list. Here, entries with an empty state are
                // removed only if some other entry has a state.
                places.removeAll { it.state.isNullOrEmpty() }
            }

            // filter exactPosition is null
            if (places.any { it.postalCode.isNullOrEmpty().not() }) {
                if (AppSettings.isLoggingEnabled()) {
                    logDebug("filter not have exactPosition item")
                }
                // Same rule for postalCode. For example, entries with postalCode "Main St" and ""
                // keep only the first, while two empty postalCodes are both kept.
                places.removeAll { it.postalCode.isNullOrEmpty() }
            }


            // remove same exact city
            if (places.any { it.label != it.postalCode }) {
                if (AppSettings.isLoggingEnabled()) {
                    logDebug("filter cityName equal exactPosition")
                }
                // Removes entries whose label equals postalCode, provided at least one entry
                // differs; a null label and a null postalCode count as equal here.
                places.removeAll { it.label == it.postalCode }
            }

            // remove same exact state
            if (places.any { it.state != it.postalCode }) {
                if (AppSettings.isLoggingEnabled()) {
                    logDebug("filter adminArea equal exactPosition")
                }
                // Same rule for state against postalCode; it runs last, so it only sees entries
                // that survived the earlier passes.
                places.removeAll { it.state == it.postalCode }
            }

            FeedbackLogger.log("locationGeocoder after filter addressList(" +
                latitude + "," + longitude + "),"
                    + " size:" + addressList?.size + ":" + addressList)

            // fill empty cityName from another item or the server
            val unknownItem = places.firstOrNull { it.label.isNullOrEmpty() }
            // Runs only when some place lacks a label. It reuses the first non-empty label from
            // another place; otherwise it asks the server once, using the first unlabeled place.
            if (unknownItem != null) {
                var needCityName = places.firstOrNull { it.label.isNullOrEmpty().not() }?.label
                if (needCityName.isNullOrEmpty()) {
                    // get cityName by server
                    val queryKey = unknownItem.latitude.toString() +
                        "," + unknownItem.longitude.toString()
                    // The district key falls back to the "lat,lon" query string when cleanDistrict
                    // is empty, for example "31.2,121.4".
                    val nameKey = unknownItem.cleanDistrict().ifEmpty { queryKey }

                    val realCityName = searchByName(
                        cityName = queryKey,
                        district = nameKey,
                        city = unknownItem.city ?: "",
                        latitude = unknownItem.latitude,
                        longitude = unknownItem.longitude,
                    )

                    // This can be null when the server returns no name, in which case the
                    // unlabeled places stay unlabeled.
                    needCityName = realCityName
                }

                // The single chosen name is assigned to every unlabeled place, so they all share
                // it.
                places.filter { it.label.isNullOrEmpty() }.forEach {
                    it.label = needCityName
                }
            }

            val saveResult = mutableListOf<CityInfo>()

            // All entries from this call share one timestamp.
            val addTime = System.currentTimeMillis()

            places.forEach {
                // A non-empty postalCode is appended to the label after a "-". For example,
                // cleanLabel "X" with postalCode "Main St" gives "X-Main St"; a null or empty
                // postalCode adds nothing.
                val label = it.postalCode
                val labelSuffix = if (label.isNullOrEmpty().not()) "-" + label else ""
                val saveItem = CityInfo(
                    0,
                    it.cleanLabel() + labelSuffix,
                    "",
                    it.cleanDistrict(),
                    it.city ?: "",
                    it.latitude,
                    it.longitude,
                    null,
                    it.state ?: "",
                    loadTime = addTime,
                )

                saveResult.add(saveItem)
            }

            // filter empty cityName
            val notEmptyResult = saveResult.filter {
                // Entries with an empty cityName are dropped, so the result can be empty even when
                // places was not.
                it.cityName.isNotEmpty()
            }

            // An empty result and entries without a stateName are only logged; neither changes
            // what is returned.
            if (notEmptyResult.isEmpty()) {
                if (AppSettings.isLoggingEnabled()) {
                    logError("filter result is empty")
                }
            } else {
                if (notEmptyResult.any { it.stateName.isEmpty() }) {
                    FeedbackLogger.log("locationGeocoder no stateName item")
                }
            }

            items = notEmptyResult.toMutableList()
            return items
        } catch (e: Throwable) {
            if (AppSettings.isLoggingEnabled()) {
                logError("locationGeocoder error: " + e)
            }
            // The failure is written to the feedback log whatever the logging setting is.
            FeedbackLogger.log("locationGeocoder error: " + e.message)
            return emptyList()
        }
    }

}
