/*
 * Defines the events a badge list handles: Expand and Fold carry a category type, SeeBadgeDetails
 * carries one badge item, and Collapse and Refresh are singletons with no data. Each subclass
 * writes its own equals and hashCode, so events that carry data compare by their fields rather
 * than by reference.
 */
package achievement2

import app.attrs.StringDecoder

sealed class ListAction {
    class Expand(val type: Int) : ListAction() {
        override fun toString(): String {
            return "Expand(type=$type)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // The type check keeps Expand(1) and Fold(1) unequal even though both hold the same
            // type value.
            if (other !is Expand) return false

            if (type != other.type) return false

            return true
        }

        override fun hashCode(): Int {
            // The hash is the type itself, which agrees with equals since equal Expand values
            // share a type.
            return type
        }
    }

    class Fold(val type: Int) : ListAction() {
        override fun toString(): String {
            return "Fold(type=$type)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Fold) return false

            if (type != other.type) return false

            return true
        }

        override fun hashCode(): Int {
            return type
        }
    }

    object Collapse : ListAction() {
        override fun toString(): String {
            return StringDecoder.decode("", "")
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Collapse) return false

            return true
        }

        override fun hashCode(): Int {
            return 691254708
        }
    }

    object Refresh : ListAction() {
        override fun toString(): String {
            return StringDecoder.decode("", "")
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Refresh) return false

            return true
        }

        override fun hashCode(): Int {
            return 57842468
        }
    }

    class SeeBadgeDetails(val item: AchievementTypeItem) : ListAction() {
        override fun toString(): String {
            return "SeeBadgeDetails(item=$item)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SeeBadgeDetails) return false

            // Equality delegates to AchievementTypeItem's data-class equals, so two actions for
            // badges with identical fields are equal even when the items are distinct objects.
            if (item != other.item) return false

            return true
        }

        override fun hashCode(): Int {
            return item.hashCode()
        }
    }
}
