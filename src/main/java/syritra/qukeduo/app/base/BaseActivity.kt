/*
 * Base activity that builds a default screen of a title bar container above a fragment frame,
 * hides the soft keyboard when a tap lands outside the focused EditText, and on the start page
 * exits the app after two back presses. It registers with the default EventBus in onCreate and
 * unregisters in onDestroy. Each Event2 is passed to a replaceable handler, which by default turns
 * login-related events into a login dialog or a LoginActivity launch. Fragments are added to the
 * frame at most once per class, and showFragment hides every tracked fragment and then shows one.
 */
package syritra.qukeduo.app.base

import android.content.Context
import android.os.Bundle
import android.os.Process
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.base.Event2
import app.config.AuthEvent
import app.ui.util.showToast
import app.ui.util.str
import app.util.KeyboardUtil
import app.util.LogUtil
import app.util.statusbar.StatusBarUtil
import lib.common.app.exit.ExitHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.UI
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.themedFrameLayout
import org.jetbrains.anko.themedRelativeLayout
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import p.b.a.m_2
import p.b.a.p_2
import syritra.qukeduo.app.R
import syritra.qukeduo.app.unit.NeedBindPhoneEvent
import syritra.qukeduo.app.unit.NeedLoginEvent
import syritra.qukeduo.app.unit.login.LoginActivity
import syritra.qukeduo.app.view.BaseTitleBar
import syritra.qukeduo.app.view.dialog.LoginSelectionDialog
import unnamed.ColorPalette

/**
 * 所有 Activity 基类
 */
open class BaseActivity : AppCompatActivity() {
    /**
     * Uses the runtime class, so log lines name the concrete subclass rather than BaseActivity.
     */
    private val TAG: String = this::class.java.simpleName

    //标题栏容器
    lateinit var titleBarContainer: RelativeLayout

    //标题栏
    lateinit var titleBar: BaseTitleBar

    // 内容 fragment 的父级
    private lateinit var fragmentFrame: FrameLayout

    // 是否是启动页面
    var isStartPage = false

    // 在首页需要二次退出，记录第一次退出时间
    private var exitTime: Long = 0

    // 动态创建的 contentView
    private var generatedView: View? = null

    // 是否透明标题栏，为 true 时隐藏标题栏容器
    var transparentTitleBar = false

    // 用于Activity切换的Fragments
    var fragments = arrayListOf<Fragment>()

    /**
     * Starts as a no-op and is replaced in the init block; it is called on every EventBus event.
     */
    private var eventHandler: (Event2) -> Unit = {}

    /**
     * The lambda calls handleEvent only when an event arrives, so an override of handleEvent in a
     * subclass is still used.
     */
    init {
        eventHandler { handleEvent(it) }
    }

    /**
     * Replaces the handler completely; a new lambda that does not call handleEvent drops the
     * built-in login handling.
     */
    fun eventHandler(init: (Event2) -> Unit) {
        eventHandler = init
    }

    /**
     * Sets titleBar, titleBarContainer and fragmentFrame as it builds the views. If genView is
     * overridden without calling this, addFragmentToActivity fails because fragmentFrame is never
     * set.
     */
    private fun getBaseContentViewDsl(): AnkoContext<Context> {
        return UI {
            verticalLayout {
                themedRelativeLayout(0) {
                    // The generated id lets fragment transactions target this container.
                    id = View.generateViewId()
                    p_2.a(this, ColorPalette.white)
                    titleBar = createTitleBar()

                    // The container is 38dp tall and the 22dp title bar is pinned to its bottom,
                    // leaving 16dp above the bar.
                    layoutParams = RelativeLayout.LayoutParams(matchParent, dip(38))
                    titleBar.layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent)
                        .apply {
                            width = ViewGroup.LayoutParams.MATCH_PARENT
                            height = dip(22)
                            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                            m_2.a(this@themedRelativeLayout, dip(11))
                        }
                    addView(titleBar)
                    // transparentTitleBar is read while the view is built, so it must be set
                    // before onCreate runs.
                    if (transparentTitleBar)
                        visibility = View.GONE
                    titleBarContainer = this
                }

                // The frame's generated id is later passed to transaction.add.
                themedFrameLayout(0) {
                    id = View.generateViewId()
                    // 设置默认背景色
                    p_2.a(this, ColorPalette.lightGray)
                    layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
                    fragmentFrame = this
                }
            }
        }
    }

    /**
     * 生成 Activity 内容视图。
     *
     * 子类需要指定自己的 contentView 的话可重写此函数
     *
     */
    open fun genView(): View = getBaseContentViewDsl().view

    /**
     * 创建标题栏。
     *
     * 子类可重写此函数定制标题栏中的文字
     */
    open fun createTitleBar(): BaseTitleBar {
        return BaseTitleBar(this).apply {
            onLeftClick = {
                finish()
            }
        }
    }

    // 在首页两秒内点击两次返回键直接退出 App
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (isStartPage) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) and (event.action == KeyEvent.ACTION_DOWN)) {
                // exitTime starts at 0, so the first press always shows the toast. For example, a
                // press at 10,000 ms records that time; a press at 11,500 ms (1,500 ms later)
                // exits, while a press at 12,500 ms shows the toast again and resets the timer.
                if (System.currentTimeMillis() - exitTime > 2000) {
                    showToast(str(R.string.syritra_qukeduo_toast_confirm_exit))
                    exitTime = System.currentTimeMillis()
                } else {
                    // 结束当前进程
                    ExitHelper.onAppExit()
                    // ExitHelper runs first, because killing the process ends everything after it.
                    Process.killProcess(Process.myPid())
                }
                // The back press is consumed, so super never finishes the activity on the start
                // page.
                return true
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // init runs before start, so start can use the built views; event registration comes after
        // both.
        init()
        start()
        // Checking first avoids registering the same subscriber twice when onCreate runs again for
        // this instance.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        LogUtil.i("$TAG onCreate")
    }

    /**
     * UI初始化
     */
    open fun start(){
    }

    private fun init() { //界面初始化
        // Builds and sets the content view only once per instance.
        if (generatedView != null) return
        generatedView = genView()

        setContentView(generatedView)
        initStatusBar()

        StatusBarUtil.configureWindow(window, true)
    }

    /**
     * 设置系统状态栏背景色
     */
    open fun initStatusBar() {
        StatusBarUtil.setColor(this, ColorPalette.white)
    }

    /**
     * 当点击EditText控件之外的其他View时，隐藏软键盘
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only ACTION_DOWN is checked, and every event still goes to super, so the tap also
        // reaches its target.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (isShouldHideKeyboard(v, ev) && v != null)
                KeyboardUtil.hideKeyboard(this, v)
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 判断是否要隐藏软键盘
     */
    private fun isShouldHideKeyboard(v: View?, event: MotionEvent): Boolean {
        // The edges count as outside. For an EditText at (100,200) that is 300×50, a touch at
        // (150,220) keeps the keyboard and a touch at (50,220) hides it.
        if (v != null && v is EditText) {
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + v.height
            val right = left + v.width
            return !(event.x > left && event.x < right
                    && event.y > top && event.y < bottom)
        }
        // A null focus or a focused view that is not an EditText never hides the keyboard.
        return false
    }

    override fun onStart() {
        super.onStart()
        LogUtil.i("$TAG onStart")
    }

    override fun onResume() {
        super.onResume()
        LogUtil.i("$TAG onResume")
    }

    override fun onPause() {
        super.onPause()
        LogUtil.i("$TAG onPause")
    }

    override fun onStop() {
        super.onStop()
        LogUtil.i("$TAG onStop")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the registration made in onCreate.
        EventBus.getDefault().unregister(this)
        LogUtil.i("$TAG onDestroy")
    }

    override fun onRestart() {
        super.onRestart()
        LogUtil.i("$TAG onRestart")
    }

    /**
     * 把给定的fragment添加到当前activity的fragmentFrame中
     */
    fun addFragmentToActivity(fragment: BaseFragment) {
        // The transaction is committed only when the fragment is added; otherwise it is dropped.
        val transaction = supportFragmentManager.beginTransaction()
        // 判断该 Fragment 是否已经添加过，或者是否已添加过同类的 Fragment
        if (!fragment.isAdded && !isAddedSameFragment(fragment)) {
            transaction.add(fragmentFrame.id, fragment)
            fragments.add(fragment)
            transaction.commit()
        }
    }

    /**
     * 隐藏已添加的所有 Fragment，仅显示给定的 Fragment
     */
    fun showFragment(fragment: BaseFragment) {
        val transaction = supportFragmentManager.beginTransaction()
        // Only fragments tracked in fragments are hidden; the given fragment should already be
        // added.
        fragments.forEach { transaction.hide(it) }
        transaction.show(fragment)
        transaction.commit()
    }

    private fun isAddedSameFragment(fragment: BaseFragment): Boolean {
        // Compares exact classes, so a subclass of an added fragment's class counts as different.
        fragments.forEach { if (it::class.java == fragment::class.java) return true }
        return false
    }

    /**
     * ThreadMode.MAIN delivers events on the main thread, so handlers can touch the UI.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: Event2) {
        LogUtil.i("$TAG received event: $event")
        eventHandler.invoke(event)
    }

    /**
     * Event types other than these two are ignored.
     */
    open fun handleEvent(event: Event2) {
        when (event) {
            is NeedLoginEvent -> handleLogin(AuthEvent.NEED_LOGIN)
            is NeedBindPhoneEvent -> handleLogin(AuthEvent.LOGIN_UNBIND)
        }
    }

    private fun handleLogin(status: AuthEvent) {
        when (status) {
            AuthEvent.NEED_LOGIN -> {
                goLogin(AuthEvent.NEED_LOGIN)
            }
            AuthEvent.LOGIN_UNBIND -> {
                // An unbound phone opens LoginActivity directly with the status extra; NEED_LOGIN
                // shows the selection dialog instead.
                startActivity<LoginActivity>("key_login_status" to AuthEvent.LOGIN_UNBIND)
            }
            else -> {
            }
        }
    }

    /**
     * One dialog per activity, created on first use and reused; goLogin sets its status before
     * each show.
     */
    private val loginSelectionDialog by lazy { LoginSelectionDialog() }

    private fun goLogin(status: AuthEvent) {
        loginSelectionDialog.loginStatus = status
        loginSelectionDialog.addDialog(supportFragmentManager)
    }
}
