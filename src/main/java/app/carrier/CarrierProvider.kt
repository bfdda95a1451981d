package app.carrier

import android.content.Context

/** The app-open ad unit id for this device's carrier group (see CarrierConfig). */
class CarrierProvider private constructor(private val context: Context) {
    fun getAdUnitId(): String = CarrierConfig.getSecondaryValue(context)

    companion object {
        fun get(context: Context): CarrierProvider = CarrierProvider(context.applicationContext)
    }
}
