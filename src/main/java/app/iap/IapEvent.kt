package app.iap

/** What the guide paywall's screen ([app.iap.discountdialog.IapScreen2]) sends its activity. */
sealed class IapEvent {
    data object Close : IapEvent()
    data object PurchaseFirstPlan : IapEvent()
    data object PurchaseSecondPlan : IapEvent()
    data object ClickTerms : IapEvent()
    data object ClickPrivacy : IapEvent()
    data object DialogPrimaryAction : IapEvent()
    data object DialogSecondaryAction : IapEvent()
}
