package app.attrs

import android.app.Application
import android.hardware.SensorManager
import android.os.PowerManager
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContextImpl
import org.robolectric.shadow.api.Shadow
import stepcounter.steptracker.pedometer.calorie.service.CounterStepService

/**
 * The device answering the names the code asks by hidden strings: StringDecoder hands back "", so every
 * hidden service and feature name is "" and one service at a time answers it.
 */
object HiddenNames {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    /** [service] is what getSystemService("") gives from now on. */
    fun answer(service: Any) = Shadow.extract<ShadowContextImpl>(app.baseContext).setSystemService("", service)

    /** hasSystemFeature("") holds: the step counter and detector the code asks for. */
    fun hasStepSensors() = shadowOf(app.packageManager).setSystemFeature("", true)

    /**
     * Starts the counting service, "" answered by [sensors] while it registers them (on create) and
     * after, by the power service while its start takes the wake lock (StepSensorController asks both).
     */
    fun startCounting(sensors: SensorManager) = Robolectric.buildService(CounterStepService::class.java).run {
        answer(sensors)
        create()
        answer(app.getSystemService(PowerManager::class.java)!!)
        startCommand(0, 1).also { answer(sensors) }
    }
}
