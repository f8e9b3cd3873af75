/*
 * Builds the class-schedule home screen in code with Anko: a pull-to-refresh container wraps a
 * coordinator layout, where an app bar holding a heading, a back-to-today button and a week
 * calendar scrolls away above a RecyclerView of class and course rows. The outer frame stacks a
 * pinned title bar and a floating last-learned card over that content. List scrolls,
 * refresh-header movement and app-bar offset changes all lead to animLastLearnIfNessary, which
 * slides the card out and has myHandler slide it back in 400 ms later. createView must run before
 * anything else, because it sets context and every lateinit view that the other members read.
 */
package syritra.qukeduo.app.unit.myclass.home

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.design.appBarLayout
import org.jetbrains.anko.design.coordinatorLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.include
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.onClick
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

import app.adapter.LayoutProvider
import app.base.ViewFactory
import app.util.AnalyticsTracker
import app.util.ui.StatusBarUtils

import syritra.qukeduo.app.R
import syritra.qukeduo.app.adapter.SuperAdapter
import syritra.qukeduo.app.adapter.SuperViewHolder
import syritra.qukeduo.app.base.BaseItemView
import syritra.qukeduo.app.unit.myclass.calendar.SimpleWeekCalendarView
import syritra.qukeduo.app.unit.myclass.home.cache.HomeClassLastLearnCache
import syritra.qukeduo.app.unit.myclass.home.listitem.HomeClassClassItem
import syritra.qukeduo.app.unit.myclass.home.listitem.HomeClassClassTitleItem
import syritra.qukeduo.app.unit.myclass.home.listitem.HomeClassCourseItem
import syritra.qukeduo.app.unit.myclass.home.listitem.HomeClassCourseTitleItem
import syritra.qukeduo.app.unit.myclass.home.listitem.HomeClassGoSignUpItem
import syritra.qukeduo.app.unit.myclass.home.listitem.HomeClassLastLearnItem
import syritra.qukeduo.app.unit.myclass.home.listitem.HomeClassNoClassItem
import syritra.qukeduo.app.unit.myclass.home.respond.HomeClassClassRespond
import syritra.qukeduo.app.unit.myclass.home.respond.HomeClassClassTitleRespond
import syritra.qukeduo.app.unit.myclass.home.respond.HomeClassCourseRespond
import syritra.qukeduo.app.unit.myclass.home.respond.HomeClassCourseTitleRespond
import syritra.qukeduo.app.unit.termdetail.TermDetailActivity

import unnamed.ColorPalette

import kotlin.math.abs

class HomeClassLayout : ViewFactory() {

    /**
     * Set at the start of createView; the lazy adapter's item views and the title behavior both
     * read it, so neither may be built before createView runs.
     */
    lateinit var context: Context

    lateinit var appBarLayout: AppBarLayout
    lateinit var refreshLayout: SmartRefreshLayout
    lateinit var listView: RecyclerView
    lateinit var backCurrentBtn: View
    lateinit var simpleWeekCalendarView : SimpleWeekCalendarView
    lateinit var viewTitle: TextView
    lateinit var viewLastLearn: HomeClassLastLearnItem

    override fun createView(context: Context): View {
        this.context = context

        return context.frameLayout {
            // Descendants cannot take focus, so no child in the frame claims focus when the screen
            // is built.
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS

            refreshLayout = customView<SmartRefreshLayout> {
                c(false)
                g(false)
                b(false)
                backgroundColor = ColorPalette.parseColor("#F9F9F9")
                // Header movement during a pull goes through the same card hide and re-show path
                // as list scrolling.
                setOnMultiPurposeListener(onRefreshHeaderScrolling)

                coordinatorLayout {
                    layoutParams = CoordinatorLayout.LayoutParams(matchParent, matchParent)

                    // placeholder view whose behavior shows or hides the pinned title
                    view {
                    }.lparams {
                        // This line runs inside createView after context is assigned, which the
                        // behavior's constructor needs for its status bar lookup.
                        behavior = HomeClassLayoutTitleBehavior()
                    }

                    appBarLayout = appBarLayout {
                        backgroundColor = ColorPalette.white
                        // A zero target elevation keeps the app bar flat, with no shadow edge
                        // above the list.
                        targetElevation = 0f

                        frameLayout {
                            topPadding = dip(20)
                            leftPadding = dip(18)
                            rightPadding = dip(18)
                            bottomPadding = dip(30)

                           textView {
                               textColor = ColorPalette.parseColor("#ff333339")
                               textSize = 26f

                               typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                               text = "我的课表"
                           }.lparams {
                               topMargin = dip(13)
                           }

                            // Starts hidden. A click hides the button again before asking the
                            // calendar to return to the current week through
                            // scrollToCurrent(true).
                            backCurrentBtn = linearLayout {

                                visibility = View.GONE
                                orientation = LinearLayout.HORIZONTAL
                                backgroundDrawable = GradientDrawable().apply {
                                    cornerRadius = dip(10).toFloat()
                                    // Both gradient stops share one color, so the rounded drawable
                                    // fills as a single solid color.
                                    colors = intArrayOf(ColorPalette.parseColor("#F6F6F6"), ColorPalette.parseColor("#F6F6F6"))
                                }
                                gravity = Gravity.CENTER
                                onClick{
                                    it?.visibility = View.GONE
                                    simpleWeekCalendarView.scrollToCurrent(true)
                                }
                                imageView {
                                    scaleType = ImageView.ScaleType.FIT_XY
                                    setImageResource(R.drawable.right_back_calendar)
                                }.lparams(dip(11), dip(11)) {
                                    rightMargin  = dip(2)
                                }
                                textView {
                                    textColor = ColorPalette.parseColor("#6981FF")
                                    textSize = 11f
                                    text = "返回今天"
                                }
                            }.lparams(dip(74), dip(21)) {
                                topMargin = dip(21)
                                // In the FrameLayout the button sits at the right edge, 21dp down,
                                // beside the heading that has a 13dp top margin.
                                gravity = Gravity.RIGHT
                           }

                           simpleWeekCalendarView = include<SimpleWeekCalendarView>(R.layout.view_simple_week_calendar) {
                           }.lparams(matchParent, wrapContent) {
                                // The 70dp top margin puts the calendar below the heading and
                                // button inside the same FrameLayout, so they do not overlap.
                                topMargin = dip(70)
                            }
                       }.lparams(matchParent, wrapContent) {
                           // With only SCROLL_FLAG_SCROLL, the whole header scrolls off as the
                           // list moves up and returns only when the list scrolls back toward its
                           // top, since no enter-always flag is set.
                           scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                       }
                    }.lparams(matchParent, wrapContent)

                    listView = recyclerView {
                        // RecyclerView can also call onScrolled with dx and dy both 0 after a
                        // layout pass, so a data change alone can trigger the card animation.
                        addOnScrollListener(onListViewScrolling)
                        setLayoutManager(LinearLayoutManager(context))
                        setHasFixedSize(true)
                        addItemDecoration(HomeClassListDecoration())
                        adapter = listAdapter
                    }.lparams(matchParent, matchParent) {
                        // ScrollingViewBehavior places the list below the app bar and lets its
                        // nested scrolling drive the app bar offset.
                        behavior = AppBarLayout.ScrollingViewBehavior()
                    }
                }
            }

            // A status bar height of zero or less falls back to 20dp. For example, a 63px status
            // bar at density 3 gives the title a height of 38dp as 114px plus 63px, which is
            // 177px, with the text pushed below the status bar.
            val marginTop = StatusBarUtils.getStatusBarHeight(context).let { if (it <= 0) dip(20) else it }
            this.viewTitle = textView {
                topPadding = marginTop
                gravity = Gravity.CENTER
                backgroundColor = ColorPalette.white
                visibility = View.GONE
                text = "我的课表"
                textSize = 17f
                textColor = ColorPalette.parseColor("#000000")
            }.lparams(matchParent, dip(38) + marginTop)

            // The card floats over the bottom of the list, 65dp tall, with 15dp side margins and
            // 14dp of space above the frame's bottom edge.
            this.viewLastLearn = customView<HomeClassLastLearnItem> {  }.lparams(matchParent, dip(65)) {
                leftMargin = dip(15)
                rightMargin = dip(15)
                bottomMargin = dip(14)
                gravity = Gravity.BOTTOM
            }
        }
    }

    /**
     * With an empty cache this only hides the card through refreshLastLearn. Otherwise the card
     * slides out, and any pending message is cleared before a new one is queued. Because of that,
     * a steady stream of scroll events keeps postponing the return, and the card slides back in
     * only 400 ms after the last event.
     */
    fun animLastLearnIfNessary(){
        if(HomeClassLastLearnCache.get().noCache()){
            refreshLastLearn()
        }else{
            viewLastLearn.animOut()
            myHandler.removeCallbacksAndMessages(null)
            myHandler.sendEmptyMessageDelayed(0, 400)
        }
    }

    /**
     * A Handler built without a Looper binds to the constructing thread's looper, so messages run
     * on the thread that creates this layout. Message 0 slides the card back in.
     */
    var myHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            msg?.let {
                when (it.what) {
                    0 -> viewLastLearn.animIn()
                    1 -> viewLastLearn.animOut()
                }
            }

        }
    }

    private val onListViewScrolling = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            animLastLearnIfNessary()
        }
    }

    private val onRefreshHeaderScrolling = object : SimpleMultiPurposeListener() {
        // Called repeatedly as the refresh header's offset changes, both while dragging and while
        // it springs back.
        override fun onHeaderMoving(
            header: RefreshHeader?,
            isDragging: Boolean,
            percent: Float,
            offset: Int,
            headerHeight: Int,
            extendHeight: Int
        ) {
            animLastLearnIfNessary()
        }
    }

    /**
     * Built on first access, which is the adapter assignment inside createView, after context is
     * set. The item list starts empty.
     */
    val listAdapter by lazy {
        SuperAdapter(ArrayList<Any>(), object : LayoutProvider<Any> {
            // The four response types map to view types 0 to 3. An Int item is used as its own
            // view type, for example 4 for the no-class row and 5 or 6 for the sign-up row. Any
            // other object gives -1.
            override fun getItemViewType(position: Int, data: Any): Int {

                return when (data) {
                    is HomeClassClassRespond -> {
                        0
                    }
                    is HomeClassClassTitleRespond -> {
                        1
                    }
                    is HomeClassCourseRespond -> {
                        2
                    }
                    is HomeClassCourseTitleRespond -> {
                        3
                    }
                    is Int -> {
                        data
                    }
                    else -> {
                        -1
                    }
                }
            }

            // Any type not listed, including -1, gets a class item view.
            override fun getLayoutView(viewType: Int): View {

                return when (viewType) {
                    0 -> {
                        HomeClassClassItem(context)
                    }
                    1 -> {
                        HomeClassClassTitleItem(context)
                    }
                    2 -> {
                        HomeClassCourseItem(context)
                    }
                    3 -> {
                        HomeClassCourseTitleItem(context)
                    }
                    4 -> {
                        HomeClassNoClassItem(context)
                    }
                    5, 6 -> {
                        HomeClassGoSignUpItem(context)
                    }
                    else -> {
                        HomeClassClassItem(context)
                    }
                }
            }
        }).apply {
            setItemBinder(object : SuperAdapter.ItemBinder<Any> {
                // Rows are recycled, so callbacks are attached again and backgrounds reset to
                // white on every bind, before the row's own bindData runs with the item.
                override fun onItemBindData(holder: SuperViewHolder, position: Int, viewType: Int, data: Any) {
                    when (holder.itemView) {
                        is HomeClassGoSignUpItem -> {
                            (holder.itemView as HomeClassGoSignUpItem).setOnLoginClick {
                                onLoginClick()
                            }
                        }
                        //是空布局 背景要重设
                        is HomeClassClassItem, is HomeClassNoClassItem -> {
                            (holder.itemView).setBackgroundColor(ColorPalette.white)
                        }
                        is HomeClassClassTitleItem -> {
                            (holder.itemView).setBackgroundColor(ColorPalette.white)
                            (holder.itemView as HomeClassClassTitleItem).setOnAllClassClick { onAllClassClick() }
                        }
                    }
                    // 刷新数据
                    (holder.itemView as BaseItemView<Any>).bindData(data)
                }

            })
            setOnItemClickListener(object : SuperAdapter.OnItemClickListener {
                // Items are found by position in the adapter's data list. Type 0 goes to
                // onClassClick, type 1 does nothing, and type 2 opens TermDetailActivity with the
                // term id as an extra and records an analytics event. Other types are ignored.
                override fun onItemClick(v: View, viewType: Int, position: Int) {
                    when (viewType) {
                        0 -> {
                            onClassClick(data[position] as HomeClassClassRespond)
                        }
                        1 -> {
                        }
                        2 -> {
                            (data[position] as HomeClassCourseRespond).apply {
                                context.startActivity<TermDetailActivity>("key_termDetail_termId" to termId)
                                AnalyticsTracker.trackMyClassCourseClick(termId)
                            }
                        }
                    }
                }
            })

        }
    }

    /**
     * These are no-op until the screen's owner assigns them. The adapter calls them through these
     * properties on each event, so a callback assigned later still takes effect.
     */
    var onClassClick: (HomeClassClassRespond) -> Unit = {}
    var onLoginClick: () -> Unit = {}
    var onAllClassClick: () -> Unit = {}

    /**
     * It is an inner class so it can read the outer context and viewTitle, which means it can only
     * be made through an instance of this layout.
     */
    inner class HomeClassLayoutTitleBehavior : CoordinatorLayout.Behavior<View> {

        /**
         * This flag makes the title animations start only when the state changes, not on every
         * offset change of the app bar.
         */
        var isTitleVisible = false
        private var changeOffset = 0

        /**
         * A status bar height of zero or less is replaced by the fallback value computed below.
         */
        constructor() : super() {
            changeOffset = StatusBarUtils.getStatusBarHeight(this@HomeClassLayout.context)
            if (changeOffset <= 0) {
                changeOffset = i.u.a.a.f.b.b(20f)
            }
        }

        /**
         * This constructor also takes its height from the outer layout's context, not from the
         * context passed in.
         */
        constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
            changeOffset = StatusBarUtils.getStatusBarHeight(this@HomeClassLayout.context)
            if (changeOffset <= 0) {
                changeOffset = i.u.a.a.f.b.b(20f)
            }
        }

        /**
         * Making the app bar a dependency means onDependentViewChanged runs each time the app bar
         * moves.
         */
        override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
            return dependency is AppBarLayout
        }

        override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
            animLastLearnIfNessary()
            // The app bar's top goes negative as it scrolls up. With changeOffset at 63, a top of
            // -70 shows the title and a top of -40 hides it.
            if (abs(dependency.top) > changeOffset) {
                if (!isTitleVisible) {
                    isTitleVisible = true
                    val anim = AnimationUtils.loadAnimation(context, R.anim.view_go_down)
                    viewTitle.visibility = View.VISIBLE
                    viewTitle.startAnimation(anim)
                }
            } else {
                if (isTitleVisible) {
                    isTitleVisible = false
                    val anim = AnimationUtils.loadAnimation(context, R.anim.view_go_up)
                    // The title is set visible first so the outgoing animation can be seen, and it
                    // becomes GONE only in onAnimationEnd.
                    viewTitle.visibility = View.VISIBLE
                    anim.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationRepeat(animation: Animation?) {}
                        override fun onAnimationEnd(animation: Animation?) {
                            viewTitle.visibility = View.GONE
                        }

                        override fun onAnimationStart(animation: Animation?) {
                        }
                    })
                    viewTitle.startAnimation(anim)
                }
            }

            // The placeholder view's own position is never changed here, so the base class result
            // is returned.
            return super.onDependentViewChanged(parent, child, dependency)
        }
    }

    /**
     * With no cached entry the card is hidden. Otherwise it is shown and bound with a new Any()
     * instance.
     */
    fun refreshLastLearn(){
       Log.i("mmm","nochache="+HomeClassLastLearnCache.get().noCache())
       if(HomeClassLastLearnCache.get().noCache()){
           viewLastLearn.visibility = View.GONE
       }else{
           viewLastLearn.visibility = View.VISIBLE
           viewLastLearn.bindData(Any())
       }
    }

}
