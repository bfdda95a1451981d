package app.consume

/** The outcome of consuming a purchase: progress messages, then a failure or success. */
interface ConsumeListener {
    fun onMessage(objects: String)

    fun onFailure(objects: String)

    fun onSuccess()
}
