/*
 * Builds the featured-classes home page as a full-screen frame, using an adapter that starts with
 * an empty list and later receives entities through updateList. The frame holds a white spacer at
 * status-bar height, a pull-to-refresh container around a vertical list, and an image pinned to
 * the bottom-right corner. One FeaturedViewFactory decides each row's view type and creates its
 * view, and each row is bound by passing the entity to that view. The factory's click callbacks
 * are assigned during createView, which routes taps to app links, term detail, a web page or other
 * screens and records tracking events. createView must run before rows are drawn, because it
 * stores the context that row creation and the click handlers read.
 */
package com.syritra.qukeduo.homepage.featured

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.syritra.qukeduo.basebusiness.adapter.ItemTypeDelegate
import com.syritra.qukeduo.basebusiness.adapter.SuperAdapter
import com.syritra.qukeduo.basebusiness.adapter.SuperViewHolder
import com.syritra.qukeduo.basebusiness.router2.TermDetailRouter
import com.syritra.qukeduo.basebusiness.module.BaseActivity
import com.syritra.qukeduo.basebusiness.module.BaseItemView
import com.syritra.qukeduo.basebusiness.module.ViewCreator
import com.syritra.qukeduo.basebusiness.module.utils.StatusBarUtils
import com.syritra.qukeduo.basebusiness.provider.applink.IAppLinkService
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.syritra.qukeduo.homepage.category.CategoryClassActivity
import com.syritra.qukeduo.homepage.featured.block2.FeaturedViewFactory
import com.syritra.qukeduo.homepage.featured.entity.FeaturedEntity
import com.syritra.qukeduo.homepage.featured.entity.FeaturedType
import com.syritra.qukeduo.homepage.payment.PaymentActivity
import com.syritra.qukeduo.homepage.publiclive.PublicActivity
import com.syritra.qukeduo.homepage.publiclive.entity.PublicType
import com.syritra.qukeduo.network.base.enums.PageName
import com.syritra.qukeduo.view.card.TermCard
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.space
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.wrapContent
import unnamed.ThemeColors

class FeaturedClassLayout : ViewCreator() {

    /**
     * Assigned only in createView. Reading it earlier, for example through getLayoutView, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    private lateinit var recyclerView: RecyclerView
    /**
     * Public and lateinit, so callers can reach the refresh container, but only after createView
     * has assigned it.
     */
    lateinit var refreshLayout: SmartRefreshLayout
    lateinit var viewActivityImg: ImageView

    /**
     * The adapter delegate uses this single instance to pick view types and create row views, and
     * bindPresenterListeners sets its click lambdas.
     */
    private val presenter = FeaturedViewFactory()

    /**
     * Built lazily on first access. In this class that first access is the RecyclerView setup
     * inside createView, after the context has been stored.
     */
    private val featuredAdapter: SuperAdapter<FeaturedEntity> by lazy {
        println("12321321        featuredAdapter data")
        val adapter = SuperAdapter(
            arrayListOf<FeaturedEntity>(), object : ItemTypeDelegate<FeaturedEntity> {

                // The number returned here comes back as the type argument to getLayoutView, so
                // both methods must agree through the same factory.
                override fun getItemViewType(position: Int, data: FeaturedEntity): Int {
                    println("12321321        featuredAdapter   getItemViewType   data")
                    return presenter.getItemType(data)
                }

                override fun getLayoutView(type: Int): View {
                    println("12321321        featuredAdapter   getLayoutView   data")
                    return presenter.createViewByType(type, context)
                }
            }
        )
        // The binder is attached once, when the lazy block runs. Every later bind goes through
        // FeaturedItemBindListener.
        adapter.setItemBinder(FeaturedItemBindListener)
        adapter
    }

    /**
     * A stateless singleton object, so every adapter instance shares it.
     */
    private object FeaturedItemBindListener : SuperAdapter.ItemBinder<FeaturedEntity> {

        override fun onItemBindData(
            holder: SuperViewHolder,
            type: Int,
            layoutRes: Int,
            item: FeaturedEntity
        ) {
            bindItem(holder, type, layoutRes, item)
        }

        /**
         * The cast requires every view from createViewByType to be a BaseItemView. Any other view
         * makes it throw ClassCastException when a row is bound.
         */
        private fun bindItem(holder: SuperViewHolder, type: Int, layoutRes: Int, item: FeaturedEntity) {
            println("12321321        setItemBindListener data${item.categoryList?.size}")
            (holder.itemView as BaseItemView<FeaturedEntity>).bindData(item)

        }

    }

    /**
     * Lambdas are assigned only when the context is a BaseActivity. With any other context the
     * factory's callbacks are left untouched.
     */
    private fun bindPresenterListeners() {
        presenter.apply {
            (context as? BaseActivity)?.let { ctx ->
                onLiveTodayClick = { liveToday ->
                    ARouter.getInstance().build("/applink/provider/method").navigation().let {
                        // The as cast throws if the route's navigation result is not an
                        // IAppLinkService.
                        val iAppLinkService: IAppLinkService = it as IAppLinkService
                        iAppLinkService.openAppLink(
                            ctx,
                            liveToday.termId,
                            liveToday.liveId,
                            liveToday.jumpType,
                            liveToday.jumpUrl
                        )
                    }
                }
                // Nothing happens when the category or its id is null. The second extra tells the
                // category screen which module the tap came from.
                onCategoryClick = { category ->
                    category?.id?.let {
                        ctx.startActivity<CategoryClassActivity>(
                            "key_category_class_category_id" to it,
                            "key_category_class_from_type_module" to FeaturedType.CategoryList.module
                        )
                    }
                }
                // The click is tracked before navigating. The last argument marks paid content as
                // price != 0, so a price of 0 records false. The live id may be null when live is
                // null.
                onPublicClick = { publicLive ->
                    BuriedPoint.trackClickHomeItem(
                        FeaturedType.PublicClass.module,
                        publicLive.productType,
                        publicLive.termId,
                        null,
                        publicLive.price != 0
                    )
                    ARouter.getInstance().build("/applink/provider/method").navigation().let {
                        val iAppLinkService: IAppLinkService = it as IAppLinkService
                        iAppLinkService.openAppLink(
                            ctx,
                            publicLive.termId,
                            publicLive.live?.liveId,
                            publicLive.jumpType,
                            publicLive.jumpUrl
                        )
                    }
                }
                // Only the Term and Compose product types lead anywhere, and any other product
                // type is ignored without tracking. A Term is tracked with its termId and opened
                // in term detail. A Compose is tracked with its composeId, always flagged true,
                // and opened as a web page at jumpUrl.
                onPaymentClick = { payment ->
                    if (payment.productType == TermCard.ProductType.Term.type) {
                        BuriedPoint.trackClickHomeItem(
                            FeaturedType.PaymentClass.module,
                            payment.productType,
                            payment.termId,
                            null,
                            payment.price != 0
                        )
                        TermDetailRouter.navigateToTerm(ctx, payment.termId, payment.jumpType, payment.jumpUrl)
                    } else if (payment.productType == TermCard.ProductType.Compose.type) {
                        BuriedPoint.trackClickHomeItem(
                            FeaturedType.PaymentClass.module,
                            payment.productType,
                            null,
                            payment.composeId,
                            true
                        )
                        ARouter.getInstance().build("/app/pager/webview")
                            .withString("key_web_url", payment.jumpUrl)
                            .withSerializable("key_web_type", PageName.TermDetail)
                            .navigation(ctx)
                    }
                }
                // This handler follows the same split as onPaymentClick, but the module string is
                // the Others module with categoryId appended. For example, categoryId 7 gives that
                // module text followed by 7. A null categoryId appends the text "null".
                onOtherClick = { entity ->
                    if (entity.productType == TermCard.ProductType.Term.type) {
                        BuriedPoint.trackClickHomeItem(
                            "${FeaturedType.Others.module}${entity.categoryId}",
                            entity.productType,
                            entity.termId,
                            null,
                            entity.price != 0
                        )
                        TermDetailRouter.navigateToTerm(ctx, entity.termId, entity.jumpType, entity.jumpUrl)
                    } else if (entity.productType == TermCard.ProductType.Compose.type) {
                        BuriedPoint.trackClickHomeItem(
                            "${FeaturedType.Others.module}${entity.categoryId}",
                            entity.productType,
                            null,
                            entity.composeId,
                            true
                        )
                        // This navigation is given the stored context property, while the other
                        // handlers use ctx.
                        ARouter.getInstance().build("/app/pager/webview")
                            .withSerializable("key_web_type", PageName.TermDetail)
                            .withString("key_web_url", entity.jumpUrl)
                            .navigation(context)
                    }
                }
                // apply runs on entity?.type, so a null entity makes this null. No when branch
                // then matches, and nothing is opened or tracked.
                onMoreClick = { entity ->
                    entity?.type.apply {
                        when (this) {
                            FeaturedType.LiveToday.type -> {
                                ctx.startActivity<PublicActivity>("key_public_live_type" to PublicType.LiveToday)
                                BuriedPoint.trackClickElement(
                                    "featured_class_page",
                                    "featured_class_page_live_today_all"
                                )
                            }
                            FeaturedType.PublicClass.type -> {
                                ctx.startActivity<PublicActivity>("key_public_live_type" to PublicType.Public)
                                BuriedPoint.trackClickElement(
                                    "featured_class_page",
                                    "featured_class_page_public_class_all"
                                )
                            }
                            FeaturedType.PaymentClass.type -> {
                                ctx.startActivity<PaymentActivity>()
                                BuriedPoint.trackClickElement(
                                    "featured_class_page",
                                    "featured_class_page_payment_class_all"
                                )
                            }
                            // The category screen opens only when categoryId is non-null. The
                            // tracking event is sent in both cases, with other_index possibly
                            // null.
                            FeaturedType.Others.type -> {
                                val categoryId = entity?.categoryId
                                if (categoryId != null) {
                                    ctx.startActivity<CategoryClassActivity>(
                                        "key_category_class_category_id" to categoryId,
                                        "key_category_class_from_type_module"
                                                to "${FeaturedType.Others.module}$categoryId")
                                }
                                BuriedPoint.trackClickElement(
                                    "featured_class_page",
                                    "featured_class_page_other_class_all",
                                    mutableMapOf("other_index" to entity?.otherIndex)
                                )
                            }
                        }
                    }

                }
                // An empty lambda is assigned, so list-activity taps do nothing.
                onListActivityClick = { }
            }
        }
    }

    /**
     * A null or empty list returns before touching the adapter, so the rows already shown stay.
     * This method therefore cannot clear the list.
     */
    fun updateList(list: List<FeaturedEntity>?) {
        println("12321321      notifyDataSetChanged    1 list${list?.size}")
        if (list == null || list.isEmpty()) {
            return
        }
        println("12321321       notifyDataSetChanged   2  list${list.size}")
        featuredAdapter.setData(list)
    }

    override fun createView(context: Context): View {
        // The context is stored before any view is built, because the adapter's getLayoutView and
        // the click handlers rely on it.
        this.context = context
        return context.frameLayout {
            layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
            verticalLayout {
                layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
                //占位
                space {
                    backgroundColor = ThemeColors.getWhite()
                }.lparams(matchParent, StatusBarUtils.getStatusBarHeight(context) + dip(10))
                customView<SmartRefreshLayout> {
                    layoutParams = LinearLayout.LayoutParams(matchParent, matchParent)
                    // Load-more and overscroll drag are turned off, so pull-to-refresh is the only
                    // gesture this container offers.
                    setEnableLoadMore(false)
                    setEnableOverScrollDrag(false)
                    backgroundColor = ThemeColors.parseColor("#FAFAFA")
                    customView<RecyclerView> {
                        layoutParams = LinearLayout.LayoutParams(matchParent, matchParent)
                        overScrollMode = View.OVER_SCROLL_NEVER
                        layoutManager = LinearLayoutManager(context)
                        // This is the first read of the lazy adapter, so the adapter and its
                        // delegate are created here with an empty list.
                        adapter = featuredAdapter
                    }.let {
                        recyclerView = it
                    }
                }.let {
                    refreshLayout = it
                }
            }
            // This call runs inside createView, after the context is stored, so the lambdas
            // capture a BaseActivity when there is one.
            bindPresenterListeners()
            // Added after the vertical layout, so it draws above the list, held at the
            // bottom-right with a 10dp margin. No image is set here, and callers reach it through
            // viewActivityImg.
            imageView {
            }.lparams(wrapContent, wrapContent) {
                margin = dip(10)
                gravity = Gravity.BOTTOM or Gravity.RIGHT
            }.let {
                viewActivityImg = it
            }
        }
    }

}
