/*
 * Builds a home-page carousel row whose height is a fixed share of the screen width, fills it with
 * banners from a FeaturedEntity, and handles taps by banner type. bindData casts its argument,
 * showBanners keeps only term, url and compose banners, and setBannerData passes them to BGABanner
 * with the lazily created image adapter and click delegate. It then sets up the inner ViewPager so
 * that neighbouring pages stay visible beside the current one. A tap opens a term page, a web view
 * or a pay page, and is then reported through BuriedPoint unless a missing id ends it early.
 */
package com.syritra.qukeduo.homepage.featured.item.banner

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import cn.bingoogolapple.bgabanner.BGABanner
import com.alibaba.android.arouter.launcher.ARouter
import com.syritra.qukeduo.basebusiness.router2.TermDetailRouter
import com.syritra.qukeduo.basebusiness.module.BaseItemView
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.syritra.qukeduo.core.viewext.screenWidth
import com.syritra.qukeduo.homepage.R
import com.syritra.qukeduo.homepage.featured.entity.Banner
import com.syritra.qukeduo.homepage.featured.entity.FeaturedEntity
import com.syritra.qukeduo.homepage.pay.StarPayH5Activity
import com.syritra.qukeduo.imageloader.imageUrl
import com.syritra.qukeduo.view.card.TermCard
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent
import unnamed.GalleryPageTransform
import unnamed.ThemeColors

class BannerItem(ctx: Context) : BaseItemView<Any>(ctx) {

    private val ImageLoader: BGABanner.Adapter<View, Any>
            /**
             * 加载图片
             */
            by lazy {
                object : BGABanner.Adapter<View, Any> {
                    /**
                     * An image is loaded only when the model is a Banner with a non-null image and
                     * the inflated view is an ImageView; otherwise the page view is left as
                     * inflated.
                     */
                    override fun fillBannerItem(banner: BGABanner, view: View, model: Any?, position: Int) {
                        ((model as? Banner)

                                ?.image
                                )?.let {
                            if (view is ImageView) {
                                view.scaleType = ImageView.ScaleType.CENTER_CROP
                                view.imageUrl(it)
                            }
                        }
                    }
                }
            }
    private val ClickDelegate: BGABanner.Delegate<View, Any> by lazy {
        object : BGABanner.Delegate<View, Any> {
            override fun onBannerItemClick(banner: BGABanner, view: View, model: Any?, position: Int) {
                val localBanner = model as? Banner
                val type = localBanner?.type
                when {
                    type == BannerType.TERM.type -> {
                        // A term banner without a termId returns here, so no click event is
                        // tracked for it either.
                        if (localBanner == null || localBanner.termId == null) return
                        TermDetailRouter.navigateToTerm(
                            this@BannerItem.banner.context,
                            localBanner.termId,
                            localBanner.jumpType,
                            localBanner.jumpUrl
                        )
                    }
                    // Opens the web view route with the banner url and an empty title.
                    type == BannerType.URL.type -> {
                        ARouter.getInstance().build("/app/pager/webview")
                                .withString(
                                        "key_web_url",
                                        localBanner?.url
                                )
                                .withString("key_web_title", "")
                                .navigation()
                    }
                    type == BannerType.Compose.type -> {
                        // The pay page is started only when the banner's context is an Activity;
                        // otherwise nothing opens, but the click is still tracked below.
                        if (localBanner == null || localBanner.composeId == null) return
                        (this@BannerItem.banner.context as? Activity)?.let { activity ->
                            StarPayH5Activity.startPay(
                                    activity,
                                    false,
                                    localBanner.composeId,
                                    0,
                                    TermCard.ProductType.Compose.type
                            )}
                    }
                }


                // Reached for url banners, for term and compose banners that have an id, and for
                // any other type; fields that do not apply are sent as null.
                BuriedPoint.trackClickElement(
                        "featured_class_page",
                        "featured_class_page_banner_item", mutableMapOf(
                        "term_id" to localBanner?.termId,
                        "compose_id" to localBanner?.composeId,
                        "product_type" to localBanner?.type,
                        "url" to localBanner?.url
                        )
                )
            }
        }
    }

    private lateinit var banner: BGABanner

    init {
        frameLayout {
            lparams {
                width = matchParent
                // For a 1080 px wide screen the height is 1080 * 160 / 375 = 460 px, because
                // integer division drops the .8.
                height = screenWidth * 160 / 375
            }
            banner = customView<BGABanner> {
                backgroundColor = ThemeColors.getWhite()
                setIndicatorVisibility(false)
                // Clipping is turned off here and on the ViewPager so pages drawn outside the
                // pager's bounds stay visible.
                clipChildren = false
            }.lparams {
                width = matchParent
                height = matchParent
            }
        }
    }

    override fun bindData(data: Any) {
        // Throws ClassCastException if the row is bound with anything other than a FeaturedEntity.
        data as FeaturedEntity
        showBanners(data)

    }

    /**
     * 展示轮播等
     */
    fun showBanners(data: FeaturedEntity) {
        Log.e("12321321", "  BannerItem     bindData data.images${data.images}  ")
        // Banners of other types are dropped, and a null image list becomes null, which
        // setBannerData ignores.
        setBannerData(data.images?.filter {
            it.type == BannerType.TERM.type
                    || it.type == BannerType.URL.type
                    || it.type == BannerType.Compose.type
        })
    }

    /**
     * banner 数据显示
     */
    private fun setBannerData(list: List<Banner>?) {
        // With nothing to show, the banner keeps its earlier pages, and on a first bind the
        // adapter and delegate stay unset.
        if (list.isNullOrEmpty()) return

        // Auto-play is turned on only when there are three or more banners.
        banner.setAutoPlayAble(list.size > 2)
        banner.setData(R.layout.featured_banner_image, list.toMutableList(), mutableListOf())
        banner.setAdapter(ImageLoader)
        banner.setDelegate(ClickDelegate)
        val viewPager = banner.viewPager
        viewPager.clipChildren = false
        // Assumes BGABanner places its ViewPager in a RelativeLayout; any other parent makes this
        // cast throw.
        val params = viewPager.layoutParams as RelativeLayout.LayoutParams
        // Side margins narrow each page, and with clipping off the next and previous pages show in
        // the freed space, separated by pageMargin.
        params.horizontalMargin = percentWith(19)
        viewPager.pageMargin = percentWith(12)
        viewPager.layoutParams = params
        viewPager.setPageTransformer(true, GalleryPageTransform())
    }



    /**
     * The showBanners filter and the click delegate both compare Banner.type against these
     * strings, so a banner with any other type is never shown.
     */
    enum class BannerType(val type: String) {
        URL("url"),

        TERM("term"),

        Compose("compose"),
    }
}
