/*
 * Builds the my-lesson home screen in code with Anko and wires up its scroll, refresh and list
 * behavior. createView assembles a FrameLayout holding a SmartRefreshLayout around a
 * CoordinatorLayout. In it, a scrolling AppBarLayout header (big title, back-to-today button,
 * WeChat subscribe list, week calendar) sits above a RecyclerView. Two overlays sit on top: a
 * compact title bar and a bottom-anchored last-learn card. List scrolling, refresh-header dragging
 * and app bar movement all call refreshLearnState, which hides the card and, when the last-learn
 * cache has data, brings it back after motion pauses. setWechatSubscribeConfig and
 * refreshLearnState need createView to have run first, since they touch views it assigns.
 */
package com.syritra.qkd.biz.mylesson.home

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.syritra.qkd.biz.mylesson.R
import com.syritra.qkd.biz.mylesson.bean.HomeClassClassTitleRespond
import com.syritra.qkd.biz.mylesson.bean.HomeClassCourseRespond
import com.syritra.qkd.biz.mylesson.bean.HomeClassCourseTitleRespond
import com.syritra.qkd.biz.mylesson.home.listitem.HomeClassClassItem
import com.syritra.qkd.biz.mylesson.home.listitem.HomeClassClassTitleItem
import com.syritra.qkd.biz.mylesson.home.listitem.HomeClassCourseItem
import com.syritra.qkd.biz.mylesson.home.listitem.HomeClassCourseTitleItem
import com.syritra.qkd.biz.mylesson.home.listitem.HomeClassGoSignUpItem
import com.syritra.qkd.biz.mylesson.home.listitem.HomeClassLastLearnItem
import com.syritra.qkd.biz.mylesson.home.listitem.HomeClassNoClassItem
import com.syritra.qukeduo.basebusiness.adapter.ItemTypeDelegate
import com.syritra.qukeduo.basebusiness.adapter.SuperAdapter
import com.syritra.qukeduo.basebusiness.adapter.SuperViewHolder
import com.syritra.qukeduo.basebusiness.calendar.SimpleWeekCalendarView
import com.syritra.qukeduo.basebusiness.router2.TermDetailRouter
import com.syritra.qukeduo.basebusiness.module.BaseItemView
import com.syritra.qukeduo.basebusiness.module.ViewCreator
import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette
import com.syritra.qukeduo.basebusiness.module.utils.StatusBarUtils
import com.syritra.qukeduo.basebusiness.unit.utils.HomeClassLastLearnCache
import com.syritra.qukeduo.bean.HomeClassClassRespond
import com.syritra.qukeduo.bean.WechatSubscribeConfigEntity
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.syritra.qukeduo.core.util.CheckChangeAdapter
import com.syritra.qukeduo.core.viewext.scaleByWidth
import com.syritra.qukeduo.dialog.wxsubscribe.WechatSubscribeLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.customView
import org.jetbrains.anko.design.appBarLayout
import org.jetbrains.anko.design.coordinatorLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageView
import org.jetbrains.anko.include
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class HomeClassLayout : ViewCreator() {

    private var wechatSubscribeConfig: WechatSubscribeConfigEntity? = null
    /**
     * Forwards the config straight to the subscribe list view; wechatSubscribeLayout is lateinit,
     * so calling this before createView throws UninitializedPropertyAccessException.
     */
    fun setWechatSubscribeConfig(it: WechatSubscribeConfigEntity?) {
        wechatSubscribeConfig = it
        wechatSubscribeLayout.config = it
    }

    lateinit var refreshLayout: SmartRefreshLayout
    lateinit var appBarLayout: AppBarLayout
    lateinit var listView: RecyclerView
    lateinit var backCurrentBtn: View
    lateinit var simpleWeekCalendarView: SimpleWeekCalendarView
    lateinit var viewTitle: TextView
    lateinit var viewLastLearn: HomeClassLastLearnItem
    /**
     * Set as the first step of createView; the adapter provider, the click handler and the title
     * behavior all read it, and each of them is first used after that assignment.
     */
    lateinit var context: Context
    /**
     * Generated ids let ConstraintLayout rules refer to views: the calendar is placed below the
     * view with this id.
     */
    private val wechatSubscribeLayoutId = View.generateViewId()
    lateinit var wechatSubscribeLayout: WechatSubscribeLayout

    /**
     * Both the back-to-today button and the subscribe list are constrained against this id.
     */
    private val titleViewId = View.generateViewId()

    override fun createView(context: Context): View {
        this.context = context
        return with(context) {

            frameLayout {
                // Blocks focus for all descendants, so no child view can take focus and trigger a
                // focus-driven scroll.
                descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS

                refreshLayout = customView<SmartRefreshLayout> {
                    // Only pull-to-refresh is used: load-more is switched off and overscroll
                    // bounce is disabled.
                    setEnableLoadMore(false)
                    finishLoadMore(false)
                    setEnableOverScrollBounce(false)

                    backgroundColor = ColorPalette.parseColor("#FBFBFB")

                    // Dragging the refresh header also reaches refreshLearnState, through
                    // refreshListener.
                    setOnMultiPurposeListener(refreshListener)


                    coordinatorLayout {
                        lparams(matchParent, matchParent)


                        // An empty wrap-content view (-2 is WRAP_CONTENT) that exists to carry
                        // HomeClassLayoutTitleBehavior; that behavior depends on the AppBarLayout
                        // and is notified each time it moves, which drives the compact title fade.
                        view().layoutParams = CoordinatorLayout.LayoutParams(-2, -2).apply {
                            val behavior =
                                HomeClassLayoutTitleBehavior()
                            setBehavior(behavior)
                        }

                        appBarLayout = appBarLayout {
                            backgroundColor = Color.WHITE
                            targetElevation = 0f
                            //appBar
                            constraintLayout {
                                horizontalPadding = 15F.scaleByWidth()
                                topPadding = CheckChangeAdapter.getPadding()
                                bottomPadding = context.dip(30)

                                //课表文字
                                textView("我的课表") {
                                    id = titleViewId
                                    textColor = ColorPalette.parseColor("#ff333339")
                                    textSize = 26F
                                    typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                                }.lparams(wrapContent, wrapContent) {
                                    topMargin = context.dip(14)
                                    marginStart = context.dip(3)
                                    topToTop = PARENT_ID
                                    startToStart = PARENT_ID
                                }


                                // Starts hidden; tapping it hides it again and asks the calendar
                                // to switch to today. It is pinned to the end edge and vertically
                                // centred on the big title.
                                backCurrentBtn = linearLayout {
                                    visibility = View.GONE
                                    orientation = LinearLayout.HORIZONTAL
                                    backgroundDrawable = GradientDrawable().apply {
                                        cornerRadius = dip(10).toFloat()
                                        // Both gradient stops are the same grey, so the result is
                                        // a flat fill with 10dp rounded corners.
                                        colors = IntArray(2).apply {
                                            this[0] = ColorPalette.parseColor("#F6F6F6")
                                            this[1] = ColorPalette.parseColor("#F6F6F6")
                                        }
                                    }
                                    gravity = Gravity.CENTER
                                    setOnClickListener {
                                        visibility = View.GONE
                                        simpleWeekCalendarView.switch2Today(true)
                                    }

                                    imageView(R.drawable.icon_my_class_select_current) {
                                        scaleType = ImageView.ScaleType.FIT_XY
                                    }.lparams(dip(11), dip(11)) {
                                        rightMargin = dip(2)
                                    }

                                    textView("返回今天") {
                                        textColor = ColorPalette.parseColor("#6981FF")
                                        textSize = 11F
                                    }
                                }.lparams(dip(74), dip(21)) {
                                    topToTop = titleViewId
                                    bottomToBottom = titleViewId
                                    endToEnd = PARENT_ID
                                }

                                //微信订阅列表
                                wechatSubscribeLayout = customView<WechatSubscribeLayout> {
                                    id = wechatSubscribeLayoutId
                                    config = wechatSubscribeConfig
                                    pageName = "my_class_page"

                                }.lparams(matchParent, wrapContent) {
                                    topMargin = context.dip(30)
                                    startToStart = PARENT_ID
                                    endToEnd = PARENT_ID
                                    topToBottom = titleViewId

                                }

                                // The calendar is inflated from a layout resource and stacked 24dp
                                // below the subscribe list, completing the title, subscribe list,
                                // calendar chain.
                                simpleWeekCalendarView = include<SimpleWeekCalendarView>(
                                    R.layout.item_calendar
                                ) {
                                }.lparams(matchParent, wrapContent) {
                                    topMargin = context.dip(24)
                                    marginStart = context.dip(3)
                                    topToBottom = wechatSubscribeLayoutId
                                }
                            }.lparams(matchParent, wrapContent) {
                                // With only SCROLL set, the whole header scrolls off as the list
                                // scrolls up and comes back only when the list returns to its top.
                                scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                            }

                        }.lparams(matchParent, wrapContent)

                        listView = recyclerView {
                            overScrollMode = RecyclerView.OVER_SCROLL_NEVER
                            // Every scroll step re-runs refreshLearnState, so the last-learn card
                            // is hidden while the list moves.
                            addOnScrollListener(onListViewScrolling)

                            layoutManager = LinearLayoutManager(context)
                            setHasFixedSize(true)
                            addItemDecoration(HomeClassListDecoration())
                            // Reading listAdapter here triggers its lazy creation; context was
                            // already assigned above, and the provider's item views need it.
                            adapter = listAdapter
                        }.lparams(matchParent, matchParent) {
                            // ScrollingViewBehavior lays the list out below the app bar and lets
                            // list scrolling move the header.
                            behavior = AppBarLayout.ScrollingViewBehavior()

                        }
                    }
                }

                // Falls back to 20dp when the reported status bar height is zero or less.
                var statusHeight = StatusBarUtils.getStatusBarHeight(context)
                if (statusHeight <= 0) {
                    statusHeight = dip(20)
                }

                // Compact title overlay: topPadding equals statusHeight so the text sits below the
                // status bar, and the height is 38dp plus statusHeight. For example, a 72px status
                // bar at 3x density gives 114 + 72 = 186px. It starts hidden and is faded in and
                // out by HomeClassLayoutTitleBehavior.
                viewTitle = textView {
                    topPadding = statusHeight
                    gravity = Gravity.CENTER
                    backgroundColor = ColorPalette.white
                    visibility = View.GONE
                    text = "我的课表"
                    textSize = 17f
                    textColor = ColorPalette.parseColor("#000000")
                }.lparams(matchParent, dip(38) + statusHeight)


                // Last-learn card floating over the list, 65dp tall and anchored to the bottom
                // with 15dp side margins and a 14dp bottom margin.
                viewLastLearn = customView<HomeClassLastLearnItem> {
                }.lparams(matchParent, dip(65)) {
                    leftMargin = dip(15)
                    rightMargin = dip(15)
                    bottomMargin = dip(14)
                    gravity = Gravity.BOTTOM
                }
            }
        }
    }

    /**
     * Message 0 plays the card's entry animation and message 1 plays its exit animation;
     * refreshLearnState posts message 0 with a delay.
     */
    private var handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            msg?.let {
                when (msg.what) {
                    0 -> {
                        viewLastLearn.playInAnim()
                    }
                    1 -> {
                        viewLastLearn.playOutAnim()
                    }
                }
            }

        }
    }

    //<editor-fold desc="刷新上次学习状态">
    private val onListViewScrolling = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            refreshLearnState()
        }
    }
    private val refreshListener = object : SimpleMultiPurposeListener() {
        override fun onHeaderMoving(
            header: com.scwang.smartrefresh.layout.api.RefreshHeader?,
            isDragging: Boolean,
            percent: Float,
            offset: Int,
            headerHeight: Int,
            maxDragHeight: Int
        ) {
            refreshLearnState()
        }
    }

    /**
     * With an empty cache the card is just hidden. Otherwise the card plays its exit animation and
     * an entry animation is scheduled 400ms later. Because every scroll or header event repeats
     * this, continuous motion keeps pushing the entry back, and the card reappears 400ms after the
     * last event.
     */
    fun refreshLearnState() {
        if (HomeClassLastLearnCache.getInstance().isEmpty()) {
            updateLastLearnVisibility()
        } else {
            viewLastLearn.playOutAnim()

            // Dropping queued messages first makes the 400ms delay restart instead of stacking
            // several pending entry animations.
            handler.removeCallbacksAndMessages(null)
            handler.sendEmptyMessageDelayed(0, 400)

        }
    }

    /**
     * Shows and rebinds the card when the last-learn cache has an entry and hides it otherwise;
     * unlike refreshLearnState, it runs no animation.
     */
    fun updateLastLearnVisibility() {
        Log.i("mmm", "nochache=" + HomeClassLastLearnCache.getInstance().isEmpty())
        if (HomeClassLastLearnCache.getInstance().isEmpty()) {
            viewLastLearn.visibility = View.GONE
        } else {
            viewLastLearn.visibility = View.VISIBLE
            viewLastLearn.bindData(Any())
        }


    }
    //</editor-fold>

    /**
     * 点击一个班级
     */
    var onClassSelected: (HomeClassClassRespond) -> Unit = {}
    /**
     * 点击全部班级
     */
    var onAllClassClick: () -> Unit = {}
    /**
     * 点击登录按钮
     */
    var onLoginClick: () -> Unit = {}

    //<editor-fold desc="listAdapter">
    val listAdapter: SuperAdapter<Any> by lazy(ListAdapterProvider())

    /**
     * Supplies the lazy initializer for listAdapter; as an inner class it can reach context and
     * the enclosing layout's click callbacks.
     */
    private inner class ListAdapterProvider : () -> SuperAdapter<Any> {


        override fun invoke(): SuperAdapter<Any> {
            return createAdapter()
        }

        private fun createAdapter(): SuperAdapter<Any> {


            val list = arrayListOf<Any>()
            val typeDelegate = ListItemTypeResolver()
            val adapter = SuperAdapter<Any>(list, typeDelegate)
            val binder = ListItemBinder()

            adapter.setItemBinder(binder)

            // Only class rows (type 0) and course rows (type 2) react to taps. The item at the
            // tapped position is cast to the matching response type, so the view type must agree
            // with the data. A course tap opens the term through TermDetailRouter and records a
            // click event with its termId.
            adapter.setItemClickListener(object : SuperAdapter.ItemClickListener {
                override fun onItemClick(view: View, viewType: Int, position: Int) {
                    when (viewType) {
                        0 -> {
                            val data = adapter.getData()[position] as HomeClassClassRespond
                            onClassSelected(data)
                        }
                        2 -> {
                            val data = adapter.getData()[position] as HomeClassCourseRespond
                            TermDetailRouter.navigateToTerm(
                                context,
                                data.termId,
                                data.jumpType,
                                data.jumpUrl
                            )
                            BuriedPoint.trackClickMyClassCourseItem(data.termId)
                        }

                    }
                }
            })

            return adapter
        }

        private inner class ListItemTypeResolver : ItemTypeDelegate<Any> {
            /**
             * Response beans map to fixed types 0 to 3. An Int item is used as its own view type,
             * so the list can hold plain markers such as 4 for the no-class row or 5 and 6 for the
             * sign-up row. Any other item yields -1.
             */
            override fun getItemViewType(position: Int, item: Any): Int {


                return when {
                    item is HomeClassClassRespond -> 0
                    item is HomeClassClassTitleRespond -> 1
                    item is HomeClassCourseRespond -> 2
                    item is HomeClassCourseTitleRespond -> 3
                    item is Int -> item

                    else -> {
                        -1
                    }
                }
            }

            /**
             * Types 5 and 6 share one view class; unknown types, including -1, fall back to a
             * class item view.
             */
            override fun getLayoutView(viewType: Int): View {
                return when (viewType) {
                    0 -> HomeClassClassItem(context)
                    1 -> HomeClassClassTitleItem(context)
                    2 -> HomeClassCourseItem(context)
                    3 -> HomeClassCourseTitleItem(context)
                    4 -> HomeClassNoClassItem(context)
                    5, 6 -> HomeClassGoSignUpItem(context)
                    else -> HomeClassClassItem(context)
                }
            }
        }

        private inner class ListItemBinder : SuperAdapter.ItemBinder<Any> {
            override fun onItemBindData(
                holder: SuperViewHolder,
                viewType: Int,
                position: Int,
                item: Any
            ) {

                // Callbacks are set on every bind, so a recycled sign-up or class-title view
                // always forwards to this layout's onLoginClick or onAllClassClick.
                val itemView = holder.itemView
                if (itemView is HomeClassGoSignUpItem) {
                    itemView.onLoginClick = {
                        onLoginClick()
                    }
                } else if (itemView is HomeClassClassItem || itemView is HomeClassNoClassItem) {
                    itemView.setBackgroundColor(ColorPalette.white)
                } else if (itemView is HomeClassClassTitleItem) {
                    itemView.setBackgroundColor(ColorPalette.white)
                    itemView.onAllClassClick = {
                        onAllClassClick()
                    }

                }
                (itemView as BaseItemView<Any>).bindData(item)
            }

        }


    }
    //</editor-fold>

    inner class HomeClassLayoutTitleBehavior : CoordinatorLayout.Behavior<View>() {

        /**
         * The fade threshold in pixels is the status bar height, falling back to DensityUtil.dp2px(20f) when
         * that height is zero or less.
         */
        private var scrollThreshold = 0
        /**
         * Remembers the current fade state, so each animation starts once per threshold crossing
         * rather than on every app bar movement.
         */
        private var titleShown = false

        init {
            scrollThreshold = StatusBarUtils.getStatusBarHeight(context)
            if (scrollThreshold <= 0) {
                scrollThreshold = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(20f)
            }

        }

        override fun layoutDependsOn(
            parent: CoordinatorLayout,
            child: View,
            dependency: View
        ): Boolean {
            // Makes CoordinatorLayout call onDependentViewChanged whenever the AppBarLayout moves
            // or resizes.
            return dependency is AppBarLayout
        }

        /**
         * Also refreshes the last-learn card on every app bar move. The app bar's top goes
         * negative as the header scrolls away. Once its magnitude passes scrollThreshold, the
         * compact title fades in; once it drops back to or below the threshold, the title fades
         * out. With a 63px threshold, a top of -80 shows the title and -40 hides it.
         */
        override fun onDependentViewChanged(
            parent: CoordinatorLayout,
            child: View,
            dependency: View
        ): Boolean {
            refreshLearnState()

            if (Math.abs(dependency.top) > scrollThreshold) {
                if (!titleShown) {
                    titleShown = true
                    val animIn =
                        AnimationUtils.loadAnimation(context, R.anim.fad_in)
                    viewTitle.visibility = View.VISIBLE
                    viewTitle.startAnimation(animIn)
                }

            } else {
                if (titleShown) {
                    titleShown = false
                    val animOut =
                        AnimationUtils.loadAnimation(context, R.anim.fad_out)
                    // Stays visible while the fade-out runs and is set GONE only in
                    // onAnimationEnd, so the animation can be seen.
                    viewTitle.visibility = View.VISIBLE
                    animOut.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationRepeat(animation: Animation?) {


                        }

                        override fun onAnimationEnd(animation: Animation?) {
                            viewTitle.visibility = View.GONE

                        }

                        override fun onAnimationStart(animation: Animation?) {


                        }

                    })

                    viewTitle.startAnimation(animOut)
                }
            }
            // The base Behavior returns false here, reporting that the child's own position was
            // not changed.
            return super.onDependentViewChanged(parent, child, dependency)
        }
    }

}
