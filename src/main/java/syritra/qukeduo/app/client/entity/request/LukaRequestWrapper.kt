package syritra.qukeduo.app.client.entity.request

/**
 * Wraps one typed request under a single data field.
 */
data class LukaRequestWrapper<T>(val data: Request<T>)
