/*
 * Fills a name-to-method register once at construction and answers lookups from it, returning the
 * shared registered instances rather than new ones.
 */
package syritra.qukeduo.app.unit.webview.jsmethods

import syritra.qukeduo.app.unit.webview.WebViewActivity
import syritra.qukeduo.app.unit.webview.jsmethod.JsMethod
import syritra.qukeduo.app.unit.webview.jsmethod.JsMethodFactory

class WebViewJsMethodFactory : JsMethodFactory<WebViewActivity> {
    /**
     * Declared above init so it already exists when injectMethods fills it.
     */
    private val register = WebViewJsMethodRegister()

    init {
        injectMethods()
    }

    private fun injectMethods() {
        SimpleLoadingMethod().inject(register)
    }

    override fun createMethod(name: String): JsMethod? {
        return register.getMethod(name)
    }
}
