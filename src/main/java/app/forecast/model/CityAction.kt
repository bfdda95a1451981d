/*
 * Models the closed set of city actions: data classes carry a payload (a force flag, loading
 * visibility, a unit code, a chosen city with its list) and compare by value, while Start, Stop,
 * Pause, Refresh and Close are payload-free singletons.
 */
package app.forecast.model

import app.attrs.StringDecoder
import app.geo.CityInfo

/**
 * Sealed, so a when over CityAction without an else branch must name every subtype declared here.
 */
sealed class CityAction {
    data class RequestLoadData(val forceRequest: Boolean) : CityAction()

    data class LoadingChanged(val show: Boolean) : CityAction()

    data class SwitchTempUnit(val tempUnit: Int) : CityAction()

    data class ChangeSelectedCity(
        val selectCityInfo: CityInfo,
        val cityList: List<CityInfo>
    ) : CityAction()

    /**
     * Each object matches equals by type rather than identity, so a second instance, such as one
     * made by deserialization, still equals the singleton; the fixed hashCode stays consistent
     * with that.
     */
    object Start : CityAction() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return other is Start
        }

        override fun hashCode() = 1507578622

        override fun toString() = StringDecoder.decode("", "")
    }

    object Stop : CityAction() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return other is Stop
        }

        override fun hashCode() = 132270652

        override fun toString() = StringDecoder.decode("", "")
    }

    object Pause : CityAction() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return other is Pause
        }

        override fun hashCode() = 715604115

        override fun toString() = StringDecoder.decode("", "")
    }

    object Refresh : CityAction() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return other is Refresh
        }

        override fun hashCode() = -1527501071

        override fun toString() = StringDecoder.decode("", "")
    }
    object Close : CityAction() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return other is Close
        }

        override fun hashCode() = -2054398557

        override fun toString() = StringDecoder.decode("", "")
    }
}
