package syritra.qukeduo.app.client.entity.response

/**
 * Holds one value of type T, which may be null only if T is nullable.
 */
class Optional<T>(val data: T)
