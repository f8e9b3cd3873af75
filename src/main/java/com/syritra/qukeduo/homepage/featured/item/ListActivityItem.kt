/*
 * Shows a featured list-activity banner. bindData casts the row data to FeaturedEntity, loads the
 * entity's listActivity image into the inflated layout, and sets a click listener. On a click, the
 * listener first reports the activity through onItemClick. It then opens the activity's skipUrl as
 * a web page through the app-link service, inside LoginBackAction.startActionWithLogin.
 */
package com.syritra.qukeduo.homepage.featured.item

import android.app.Activity
import android.content.Context
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.syritra.qukeduo.basebusiness.module.BaseItemView
import com.syritra.qukeduo.basebusiness.provider.applink.IAppLinkService
import com.syritra.qukeduo.core.pagelife.impl.LoginBackAction
import com.syritra.qukeduo.homepage.R
import com.syritra.qukeduo.homepage.featured.entity.FeaturedEntity
import com.syritra.qukeduo.homepage.featured.entity.ListActivityEntity
import com.syritra.qukeduo.picture.facade.PictureManager

/**
 * 列表活动item
 */
class ListActivityItem(
    ctx: Context
) : BaseItemView<Any?>(ctx) {

    /**
     * Called on every click, before the login-gated step, with entity.listActivity, which may be
     * null; the default does nothing.
     */
    var onItemClick: (ListActivityEntity?) -> Unit = {}


    init {
        inflate(context, R.layout.item_feature_list_activity, this)
    }

    override fun bindData(data: Any?) {
        bindFeatured(data as FeaturedEntity)
    }

    fun bindFeatured(entity: FeaturedEntity) {
        // With no listActivity or no image, no load is made, and nothing here clears an image left
        // from an earlier bind of this view.
        entity.listActivity?.image?.also { img ->
            PictureManager.getLoader().loadImage(
                context,
                img,
                findViewById(R.id.view_img)
            )
        }
        // A new listener is set on each bind, so a click always uses the most recently bound
        // entity.
        setOnClickListener(LoginGatedClickListener(entity))
    }

    private inner class LoginGatedClickListener(private val entity: FeaturedEntity) :
        OnClickListener {
        override fun onClick(v: View?) {
            onItemClick(entity.listActivity)
            // The cast requires this view's context to be an Activity; the page is opened with the
            // activity handed to the callback, and skipUrl may be null.
            LoginBackAction.with(context as Activity).startActionWithLogin { activity ->
                (ARouter.getInstance().build("/applink/provider/method")
                    .navigation() as IAppLinkService)
                    .openWebPage(activity, entity.listActivity?.skipUrl)
            }
        }
    }

}
