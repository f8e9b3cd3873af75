/*
 * Callback through which a JS-invoked method hands back its typed result.
 */
package syritra.qukeduo.app.unit.webview.jsmethod

interface JsMethodCallBack<T> {
    fun onResult(result: T)
}
