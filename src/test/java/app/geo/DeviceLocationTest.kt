package app.geo

import android.app.Application
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import androidx.test.core.app.ApplicationProvider
import app.attrs.HiddenNames
import app.core3.AppContext
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Job 1's other way in: the device's location gives the city whose weather is shown. The location
 * service, its provider and its permission are asked by hidden (blank) names: the device answers them here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [DeviceLocationTest.TokyoGeocoder::class])
class DeviceLocationTest {
    /** The device's geocoder: the address of the place it is asked about, in Tokyo. */
    @Implements(Geocoder::class)
    class TokyoGeocoder {
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int, listener: Geocoder.GeocodeListener) {
            listener.onGeocode(listOf(Address(Locale.US).apply {
                this.latitude = latitude; this.longitude = longitude
                // long names: the suffixes the names are cleaned of are blank hidden strings, so every cut is made
                locality = "Tokyo Metropolitan Area"; adminArea = "Tokyo Metropolitan Prefecture"
                featureName = "Shibuya"; countryName = "Japan"; countryCode = "JP"
            }))
        }
    }

    @Test
    fun theDevicesLocationGivesItsCity() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<Application>()
        AppContext.setAppContext(app)
        val locations = app.getSystemService(LocationManager::class.java)!!
        HiddenNames.answer(locations)
        shadowOf(app).grantPermissions("")
        shadowOf(locations).setProviderEnabled("", true)
        shadowOf(locations).setLastKnownLocation("", Location("").apply { latitude = 35.68; longitude = 139.65; time = System.currentTimeMillis() })
        val city = LocationGeocoder.findLocations(app, 5).first()
        assertTrue(city.cityName, city.cityName.startsWith("Tokyo"))
        assertEquals(35.68, city.latitude, 0.001)
        assertEquals(139.65, city.longitude, 0.001)
    }

    @Test
    fun aSavedCityIsFoundInAHashSetByItsIdAfterARename() {
        val saved = CityInfo(7, "Tokyo", "Tokyo", "Tokyo", "Japan", 35.68, 139.65, "en", "JP")
        assertTrue(hashSetOf(saved).contains(saved.copy(cityName = "Tokyo Metropolis", countryCode = "jp")))
    }

    @Test
    fun placesThatDifferOnlyInTheirCoordinatesAreOneInAHashSet() {
        // long names, as the geocoder above gives: every cut of the cleaned names is made
        fun place(latitude: Double) = PlaceInfo(latitude, 139.65, "Japan", "Tokyo Metropolitan Prefecture", "Shibuya", "JP")
            .apply { label = "Tokyo Metropolitan Area" }
        assertTrue(hashSetOf(place(35.68)).contains(place(35.69)))
    }
}
