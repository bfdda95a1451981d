package sdk

/** Whether the bundled SDK modules run in this install. */
object SdkConfig {
    private var enabled = false

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
