package syritra.qukeduo.app.client.entity.request

/**
 * Holds a type name and an attributes payload, with an id that is empty unless given.
 */
data class Request<T>(val type: String, val attributes: T, val id: String = "")
