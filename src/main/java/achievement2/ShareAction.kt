/*
 * Defines the share flow's events: Share names an achievement by type and level, while ShareCancel
 * and ShareConfirm are singletons with no data. Share compares and hashes by both fields, and each
 * object is equal only to itself.
 */
package achievement2

import app.attrs.StringDecoder

sealed class ShareAction {
    class Share(val type: Int, val level: Int) : ShareAction() {
        override fun toString(): String {
            return "Share(type=$type, level=$level)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Share(2, 3) and Share(3, 2) are unequal because type and level are checked
            // separately.
            if (other !is Share) return false

            if (type != other.type) return false
            if (level != other.level) return false

            return true
        }

        override fun hashCode(): Int {
            // Combines both fields with the multiplier 31; for type 2 and level 3 the hash is 31 *
            // 2 + 3 = 65.
            var result = type
            result = 31 * result + level
            return result
        }
    }

    object ShareCancel : ShareAction() {
        override fun toString(): String {
            return StringDecoder.decode("", "")
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ShareCancel) return false

            return true
        }

        override fun hashCode(): Int {
            return 1466182701
        }
    }

    object ShareConfirm : ShareAction() {
        override fun toString(): String {
            return StringDecoder.decode("", "")
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ShareConfirm) return false

            return true
        }

        override fun hashCode(): Int {
            return 1811585793
        }
    }
}
