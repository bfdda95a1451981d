package model

/** A record the weather client builds from the data of a successful answer. */
interface ResponseModel {
    fun parse(json: String)
}
