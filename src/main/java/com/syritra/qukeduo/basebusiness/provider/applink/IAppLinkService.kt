/*
 * An ARouter provider contract for links. It handles a link for a BaseActivity and opens a URL
 * with channel, share and path values. It also opens a web page, the main page, or a URL from a
 * weakly held Context.
 */
package com.syritra.qukeduo.basebusiness.provider.applink

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.syritra.qukeduo.basebusiness.module.BaseActivity
import java.lang.ref.WeakReference

interface IAppLinkService : IProvider {
    fun handleAppLink(activity: BaseActivity?)

    fun openAppLink(activity: Activity?, url: String?, channel: String?, shareId: String?, path: String?)

    fun openWebPage(activity: Activity?, url: String?)

    fun openMainPage()

    fun openLinkFromContext(context: WeakReference<Context>, url: String)
}
