package common

/** Where a paywall was opened from; the paywall reports it with its events. */
enum class PaywallEntry(val from: String) {
    DISCOUNT_DIALOG("discount_dialog"),
}
