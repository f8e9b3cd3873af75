/*
 * Throwable carrying an error code, a message and extra string data, with message and data empty
 * by default.
 */
package syritra.qukeduo.app.client.entity

class ErrorEntity(val errCode: Int, override val message:String = "", val data: String=""): Throwable() {

}
