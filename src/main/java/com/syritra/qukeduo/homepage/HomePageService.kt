/*
 * Exposes home page actions through an ARouter provider registered at its route path; openStarPay
 * hands its arguments to StarPayH5Activity.startPay and does nothing when no activity is given.
 */
package com.syritra.qukeduo.homepage

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route

import com.syritra.qukeduo.basebusiness.provider.homepager.IHomePageService
import com.syritra.qukeduo.homepage.pay.StarPayH5Activity

@Route(path = "/homepage/provider/method")
class HomePageService : IHomePageService {
    override fun openStarPay(activity: Activity?, termId: String, isFromHome: Int, productType: String, videoInfo: Map<String, Any>?) {
        StarPayH5Activity.startPay(activity ?: return, false, termId, isFromHome, productType, videoInfo)

    }

    override fun init(context: Context?) {

    }

}
