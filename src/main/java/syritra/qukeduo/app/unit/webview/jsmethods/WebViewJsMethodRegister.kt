/*
 * Keeps JsMethod instances in a name-keyed map, rejecting empty and already-used names with an
 * error log.
 */
package syritra.qukeduo.app.unit.webview.jsmethods

import com.syritra.qukeduo.log.core.Logger
import syritra.qukeduo.app.unit.webview.jsmethod.JsMethod
import syritra.qukeduo.app.unit.webview.jsmethod.JsMethodRegister

class WebViewJsMethodRegister: JsMethodRegister {
    /**
     * Created on the first accepted inject; until then getMethod returns null.
     */
    private var methods: MutableMap<String, JsMethod>? = null
    override fun inject(name: String, method: JsMethod) {
        if (name.isEmpty()) {
            Logger.error("WebViewJsMethodRegister","方法名不能为空")
            return
        }
        if(methods == null) methods = mutableMapOf()
        methods?.run {
            // A duplicate keeps the first registration, and the later method is dropped.
            if(containsKey(name)){
                Logger.error("WebViewJsMethodRegister","$name 方法已注册")
            }else{
                put(name,method)
            }
        }
    }

    override fun getMethod(name: String): JsMethod? {
        return methods?.get(name)
    }
}
