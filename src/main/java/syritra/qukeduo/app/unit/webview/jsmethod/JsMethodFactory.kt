/*
 * Resolves a method name to the JsMethod that should handle it.
 */
package syritra.qukeduo.app.unit.webview.jsmethod

import android.app.Activity

/**
 * 用于根据上下文创建合适的JsMethod实例
 */
interface JsMethodFactory<T : Activity>{
    fun createMethod(name:String): JsMethod?
}
