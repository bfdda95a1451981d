package consent

/** The consent answers the screens change: [current] is the stored state, [update] stores a changed one. */
class ConsentViewModel private constructor() {
    private var state: ConsentStore.State? = null

    fun current(): ConsentStore.State? = state ?: ConsentStore.read().also { state = it }

    fun update(state: ConsentStore.State) {
        this.state = state
        ConsentStore.write(state)
    }

    companion object {
        private val instance = ConsentViewModel()

        @JvmStatic
        fun instance(): ConsentViewModel = instance
    }
}
