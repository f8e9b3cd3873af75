/*
 * Stores JsMethod instances by name and returns them for lookup.
 */
package syritra.qukeduo.app.unit.webview.jsmethod

/**
 * 用于存放特定上下文可用的Method实例
 */
interface JsMethodRegister {
    fun inject(name: String, method: JsMethod)

    fun getMethod(name: String): JsMethod?
}
