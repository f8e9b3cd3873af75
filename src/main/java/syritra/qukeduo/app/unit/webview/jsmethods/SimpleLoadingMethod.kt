/*
 * Shows and hides a loading dialog when JS calls one of two method names, with one instance
 * registered under both names.
 */
package syritra.qukeduo.app.unit.webview.jsmethods

import android.app.Activity
import com.syritra.qukeduo.basebusiness.dialog.LoadingDialog
import syritra.qukeduo.app.unit.webview.jsmethod.JsMethod
import syritra.qukeduo.app.unit.webview.jsmethod.JsMethodCallBack
import syritra.qukeduo.app.unit.webview.jsmethod.JsMethodRegister

class SimpleLoadingMethod : JsMethod {
    /**
     * Shared by both names, so a hide call dismisses the dialog that an earlier show call opened.
     */
    private var dialog: LoadingDialog? = null
    override fun <T> invoke(activity: Activity, name: String?, param: String?, callBack: JsMethodCallBack<T>?) {
        when(name){
            "requestShowLoading"->{
                // Built once from the first activity passed and reused afterwards.
                if(dialog == null) dialog = LoadingDialog(activity)
                dialog?.show()
            }
            "requestHiddenLoading"->{
                // Does nothing if show was never called.
                dialog?.dismiss()
            }
        }
    }

    override fun inject(register: JsMethodRegister) {
        register.inject("requestShowLoading",this)
        register.inject("requestHiddenLoading",this)
    }
}
