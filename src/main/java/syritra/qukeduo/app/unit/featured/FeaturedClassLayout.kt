/*
 * Builds the featured-class home screen as an Anko view tree: a white strip under the status bar,
 * a pull-to-refresh container holding a vertical RecyclerView, and an image laid over the
 * bottom-right corner. The adapter passes both view-type choice and item view creation to one
 * BlockTypeManager. That same manager receives the click callbacks registered in initClick, so the
 * cards it builds send taps to navigation and analytics. createView must run first, because it
 * stores the context that the lazy adapter and initClick read. Items arrive afterwards through
 * notifyDataSetChanged.
 */
package syritra.qukeduo.app.unit.featured

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

import syritra.qukeduo.app.adapter.SuperAdapter
import syritra.qukeduo.app.base.BaseActivity
import syritra.qukeduo.app.unit.category.CategoryClassActivity
import syritra.qukeduo.app.unit.featured.distribution.BlockTypeManager
import syritra.qukeduo.app.unit.featured.entity.FeaturedEntity
import syritra.qukeduo.app.unit.featured.entity.FeaturedType
import syritra.qukeduo.app.unit.payment.PaymentActivity
import syritra.qukeduo.app.unit.pay.StarPayH5Activity
import syritra.qukeduo.app.unit.publiclive.PublicActivity
import syritra.qukeduo.app.unit.publiclive.PublicType
import syritra.qukeduo.app.unit.termdetail.TermDetailActivity
import syritra.qukeduo.app.view.card.TermCard
import syritra.qukeduo.app.base.BaseItemView

import app.base.ViewFactory
import app.route.termdetail.TermRouter
import app.util.AnalyticsTracker
import app.lib.common.util.statusbar.getStatusBarHeight
import app.lib.common.deeplink.TypedLayoutProvider

import unnamed.ColorPalette

class FeaturedClassLayout : ViewFactory() {

    /**
     * The same instance both builds item views and holds the click callbacks, so listeners set in
     * initClick reach every card it creates.
     */
    private val commonHomeInit = BlockTypeManager()
    /**
     * Built lazily on first access, which happens in createView after context is assigned;
     * getLayoutView reads the lateinit context, so creating views before createView would throw.
     */
    private val featuredAdapter by lazy {
        SuperAdapter(mutableListOf<FeaturedEntity>(), object : TypedLayoutProvider<FeaturedEntity> {
            override fun getLayoutView(viewType: Int): View {
                return commonHomeInit.getViewByType(viewType, context)
            }

            override fun getItemViewType(position: Int, data: FeaturedEntity): Int {
                return commonHomeInit.getViewType(data)
            }
        }).apply {
            // Every view returned by getViewByType must be a BaseItemView, or this cast throws
            // ClassCastException when an item is bound.
            setItemBinder(SuperAdapter.ItemBinder<FeaturedEntity> { holder, viewType, layoutPosition, item ->
                (holder.itemView as BaseItemView<FeaturedEntity>).bindData(item)
            })
        }
    }

    /**
     * Public so the host can drive refresh state from outside the layout.
     */
    lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var rvFeatured: RecyclerView
    lateinit var viewActivityImg: ImageView
    /**
     * Assigned only in createView; the adapter's view creation and initClick both depend on that
     * having happened.
     */
    private lateinit var context: Context

    private fun initClick() {
        // When the context is not a BaseActivity, no callbacks are registered and card taps
        // trigger nothing from here.
        val activity = context as? BaseActivity ?: return
        commonHomeInit.apply {
            setOnLiveToday {
                TermRouter.openTermOrLive(activity, it.termId, it.liveId)
            }
            setOnCategory {
                it?.let {
                    activity.startActivity<CategoryClassActivity>("key_category_class_category_id" to it.id,
                            "key_category_class_from_type_module" to FeaturedType.CategoryList.module)
                }
            }
            setOnPublicCard {
                // The last argument is true for any nonzero price, so free cards report false.
                AnalyticsTracker.trackHomeItemClick(FeaturedType.PublicClass.module, it.productType, it.termId, null,
                        it.price != 0)
                TermRouter.openTermOrLive(activity, it.termId, it.live?.liveId)
            }
            setOnPaymentCard {
                // Only Term and Compose product types are handled; any other product type is
                // neither tracked nor opened.
                if (it.productType == TermCard.ProductType.Term.type) {
                    AnalyticsTracker.trackHomeItemClick(FeaturedType.PaymentClass.module, it.productType, it.termId, null,
                            it.price != 0)
                    // A null termId still records the click but opens no screen.
                    it.termId?.apply {
                        activity.startActivity<TermDetailActivity>("key_termDetail_termId" to this)
                    }
                } else if (it.productType == TermCard.ProductType.Compose.type) {
                    // Compose clicks pass the composeId instead of a termId, and the last argument
                    // is always true for them.
                    AnalyticsTracker.trackHomeItemClick(FeaturedType.PaymentClass.module, it.productType, null, it.composeId,
                            true)
                    it.composeId?.apply {
                        StarPayH5Activity.open(activity, this, 0, TermCard.ProductType.Compose.type)
                    }
                }
            }
            setOnOtherCard {
                if (it.productType == TermCard.ProductType.Term.type) {
                    // The module label is the Others module followed directly by the category id
                    // with no separator, giving each category its own label.
                    AnalyticsTracker.trackHomeItemClick("${FeaturedType.Others.module}${it.categoryId}", it.productType, it.termId, null,
                            it.price != 0)
                    it.termId?.apply {
                        activity.startActivity<TermDetailActivity>("key_termDetail_termId" to this)
                    }
                } else if (it.productType == TermCard.ProductType.Compose.type) {
                    AnalyticsTracker.trackHomeItemClick("${FeaturedType.Others.module}${it.categoryId}", it.productType, null, it.composeId,
                            true)
                    it.composeId?.apply {
                        StarPayH5Activity.open(activity, this, 0, TermCard.ProductType.Compose.type)
                    }
                }
            }
            setOnMore {
                // A null block, or a type not listed below, matches no branch and the tap is
                // ignored.
                when (it?.type) {
                    FeaturedType.LiveToday.type -> {
                        activity.startActivity<PublicActivity>("key_public_live_type" to PublicType.LiveToday)
                        AnalyticsTracker.trackElementClick("featured_class_page", "featured_class_page_live_today_all")
                    }
                    FeaturedType.PublicClass.type -> {
                        activity.startActivity<PublicActivity>("key_public_live_type" to PublicType.Public)
                        AnalyticsTracker.trackElementClick("featured_class_page", "featured_class_page_public_class_all")
                    }
                    FeaturedType.PaymentClass.type -> {
                        activity.startActivity<PaymentActivity>()
                        AnalyticsTracker.trackElementClick("featured_class_page", "featured_class_page_payment_class_all")
                    }
                    FeaturedType.Others.type -> {
                        // The non-null assertion holds because it?.type matched a branch; a null
                        // categoryId skips navigation but the click is still tracked.
                        it!!.categoryId?.apply {
                            activity.startActivity<CategoryClassActivity>("key_category_class_category_id" to this,
                                    "key_category_class_from_type_module" to "${FeaturedType.Others.module}$this")
                        }
                        // The tracked map carries otherIndex, telling apart the several Others
                        // blocks that share this element name.
                        AnalyticsTracker.trackElementClick("featured_class_page", "featured_class_page_other_class_all",
                                mapOf("other_index" to it.otherIndex))
                    }
                }
            }
        }
    }

    override fun createView(context: Context): View {
        this.context = context
        return context.frameLayout {
            lparams {
                width = matchParent
                height = matchParent
            }
            verticalLayout {
                // spacer below the status bar
                view {
                    backgroundColor = ColorPalette.white
                }.lparams {
                    width = matchParent
                    // The status bar height plus 10 dp, so the list starts below the bar whatever
                    // the bar's height on the device.
                    height = getStatusBarHeight(context) + dip(10)
                }

                refreshLayout = customView<SmartRefreshLayout> {
                    lparams {
                        width = matchParent
                        height = matchParent
                    }
                    c(false)
                    a(false)
                    backgroundColor = ColorPalette.parseColor("#FAFAFF")
                    rvFeatured = customView<RecyclerView> {
                        lparams {
                            width = matchParent
                            height = matchParent
                        }
                        // Disables the overscroll glow so it does not compete with the
                        // pull-to-refresh gesture of the parent container.
                        overScrollMode = View.OVER_SCROLL_NEVER
                        layoutManager = LinearLayoutManager(context)
                        adapter = featuredAdapter
                    }
                }
                // Called here because context has just been assigned, which initClick needs for
                // its BaseActivity check.
                initClick()
            }.lparams(width = matchParent, height = matchParent)
            // An empty image stacked above the list by the FrameLayout, pinned bottom-right with a
            // 10 dp margin; callers set its content through the public field.
            viewActivityImg = imageView {
            }.lparams(wrapContent, wrapContent) {
                margin = dip(10)
                gravity = Gravity.BOTTOM or Gravity.RIGHT
            }
        }
    }

    /**
     * Null or empty input returns early, so the items already shown stay on screen instead of
     * being cleared.
     */
    fun notifyDataSetChanged(list: List<FeaturedEntity>?) {
        if (list.isNullOrEmpty()) {
            return
        }
        featuredAdapter.refreshData(list)
    }
}
