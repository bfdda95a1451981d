/*
 * Lists widget states as one sealed type. States that carry a number print only their bare payload
 * from toString. States without a payload get their text from StringDecoder.
 */
package app.control

import app.attrs.StringDecoder

sealed class WidgetState {
    data object Tap : WidgetState() {
        override fun toString(): String {
    return StringDecoder.decode("", "")
        }
    }
    /**
     * Index, Count, Level and Amount all print only their Int, so Index(3) and Count(3) both print
     * "3". Only equality, which checks the class, tells them apart.
     */
    data class Index(val index: Int) : WidgetState() {
        override fun toString(): String {
    return """$index"""
        }
    }
    data class Scaled(val scale: Float, val steps: Int) : WidgetState() {
        override fun toString(): String {
    // The two values are joined with no separator. For example, scale 1.5 and steps 3 print as
    // "1.53".
    return """$scale$steps"""
        }
    }
    data class Count(val count: Int) : WidgetState() {
        override fun toString(): String {
    return """$count"""
        }
    }
    data class Level(val level: Int) : WidgetState() {
        override fun toString(): String {
    return """$level"""
        }
    }
    data class Amount(val amount: Int) : WidgetState() {
        override fun toString(): String {
    return """$amount"""
        }
    }
    data object Close : WidgetState() {
        override fun toString(): String {
    return StringDecoder.decode("", "")
        }
    }
    data object Retry : WidgetState() {
        override fun toString(): String {
    return StringDecoder.decode("", "")
        }
    }
    data object Refresh : WidgetState() {
        override fun toString(): String {
    return StringDecoder.decode("", "")
        }
    }
    data object Clear : WidgetState() {
        override fun toString(): String {
    return StringDecoder.decode("", "")
        }
    }
    data object Reset : WidgetState() {
        override fun toString(): String {
    return StringDecoder.decode("", "")
        }
    }
}
