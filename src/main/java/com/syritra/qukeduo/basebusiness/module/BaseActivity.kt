/*
 * Base screen for the app: on creation it builds a vertical layout with a white title bar above a
 * fragment container, applies status bar styling, injects routed fields and registers with
 * EventBus, then calls the start hook. Subclasses customise it through genView, createTitleBar,
 * initStatusBar, start and handleEvent. Fragments are added to the container once per class and
 * switched by hiding every tracked one. Bus events reach handleEvent through a replaceable lambda,
 * which maps share and pay events to login statuses for the shared sLoginHandler. Touches outside
 * a focused EditText close the keyboard, and a start page exits on two quick back presses.
 */
package com.syritra.qukeduo.basebusiness.module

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
import com.alibaba.android.arouter.launcher.ARouter
import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette
import com.syritra.qukeduo.basebusiness.module.utils.KeyboardUtils
import com.syritra.qukeduo.basebusiness.module.utils.StatusBarUtils
import com.blankj.utilcode.util.ActivityUtils
import com.syritra.qukeduo.core.util.ToastUtil
import com.syritra.qukeduo.log.core.Logger
import com.syritra.qukeduo.network.base.EventSubscriber
import com.syritra.qukeduo.network.base.PayEvent
import com.syritra.qukeduo.network.base.ShareEvent
import com.syritra.qukeduo.network.base.enums.LoginStatus
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.UI
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.verticalLayout

@Suppress("LeakingThis")
open class BaseActivity : AppCompatActivity() {

    /**
     * Read only while the default layout is built in onCreate, so a subclass must set it in its
     * own initializer; setting it later does not hide the bar.
     */
    var transparentTitleBar = false
    /**
     * These lateinit views are assigned only by the default genView layout; a subclass that
     * replaces genView without it gets UninitializedPropertyAccessException when they, or
     * addFragmentToActivity, are used.
     */
    lateinit var titleBarContainer: RelativeLayout
    lateinit var titleBar: BaseTitleBar
    private var generatedView: View? = null
    private lateinit var fragmentFrame: FrameLayout
    /**
     * Tracks fragments added through addFragmentToActivity, so showFragment can hide them and
     * duplicates can be detected by class.
     */
    var fragments = ArrayList<Fragment>()
    protected open fun genView(): View {
        return getBaseContentViewDsl().view
    }

    protected open fun start() {}

    /**
     * Runtime class name, so log lines show the concrete subclass.
     */
    private val TAG = this.javaClass.simpleName

    protected open fun initStatusBar() {
        StatusBarUtils.setStatusBarColor(this, ColorPalette.white);
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // init runs before start, so the start hook already sees the content view, the title bar
        // and the injected fields.
        init()
        start()
        // The check avoids EventBus throwing when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Logger.info("$TAG onCreate")
    }

    override fun onStart() {
        super.onStart()
        Logger.info("$TAG onStart")
    }

    override fun onRestart() {
        super.onRestart()
        Logger.info("$TAG onRestart")
    }

    override fun onResume() {
        super.onResume()
        Logger.info("$TAG onResume")
    }

    override fun onPause() {
        super.onPause()
        Logger.info("$TAG onPause")
    }

    override fun onStop() {
        super.onStop()
        Logger.info("$TAG onStop")
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this);
        Logger.info("$TAG onDestroy")
    }

    private fun init() {
        // Guard makes a repeated call a no-op, so the view is built and set once.
        if (generatedView != null) return
        generatedView = genView()
        setContentView(generatedView)
        // initStatusBar runs first, then transparency and light mode are applied on top of its
        // result.
        initStatusBar()
        StatusBarUtils.setTransparent(this)
        StatusBarUtils.setLightMode(window, true)
        ARouter.getInstance().inject(this)
    }

    protected open fun createTitleBar(): BaseTitleBar {
        return BaseTitleBar(this).apply {
            onLeftClick = {
                finish()
            }
        }
    }

    private fun getBaseContentViewDsl(): AnkoContext<Context> {
        return UI {
            verticalLayout {
                titleBarContainer = relativeLayout {
                    // Container is 38dp tall and the 22dp title bar is pinned to its bottom,
                    // leaving 16dp above it.
                    layoutParams = RelativeLayout.LayoutParams(matchParent, dip(38))
                    id = View.generateViewId()
                    backgroundColor = ColorPalette.white
                    titleBar = createTitleBar()
                    titleBar.lparams {
                        width = ViewGroup.LayoutParams.MATCH_PARENT
                        height = dip(22)
                        alignParentBottom()
                        horizontalPadding = dip(11)
                    }
                    addView(titleBar)
                    if (transparentTitleBar) {
                        visibility = View.GONE
                    }
                }
                fragmentFrame = frameLayout {
                    // A generated id is needed so fragment transactions can target this frame by
                    // id.
                    id = View.generateViewId()
                    backgroundColor = ColorPalette.lightGray
                    layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
                }
            }
        }
    }

    fun addFragmentToActivity(fragment: BaseFragment) {
        val transaction = supportFragmentManager.beginTransaction()
        // Checks by class, not instance: a second instance of an already tracked fragment class is
        // silently ignored.
        if (!fragment.isAdded && !isAddedSameFragment(fragment)) {
            transaction.add(fragmentFrame.id, fragment)
            fragments.add(fragment)
            transaction.commit()
        }
    }

    private fun isAddedSameFragment(fragment: BaseFragment): Boolean {
        for (aFragment in fragments) {
            if (aFragment.javaClass == fragment.javaClass) {
                return true
            }
        }
        return false
    }

    fun showFragment(fragment: BaseFragment) {
        val transaction = supportFragmentManager.beginTransaction()
        // Hides every tracked fragment, including the target, then shows the target in the same
        // transaction, so only it stays visible.
        for (aFragment in fragments) {
            transaction.hide(aFragment)
        }
        transaction.show(fragment)
        transaction.commit()
    }

    fun eventHandler(init: (EventSubscriber) -> Unit) {
        eventHandler = init
    }

    /**
     * Starts as a no-op; the init block below then replaces it with a call to handleEvent, and a
     * subclass can swap it again through eventHandler.
     */
    private var eventHandler: (EventSubscriber) -> Unit = {}

    init {
        eventHandler {
            handleEvent(it)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventSubscriber) {
        Logger.info("$TAG received event: $event")
        eventHandler.invoke(event)
    }

    open fun handleEvent(event: EventSubscriber) {
        // Events other than ShareEvent and PayEvent are ignored here.
        when (event) {
            is ShareEvent -> {
                handleLogin(LoginStatus.NEED_LOGIN)
            }
            is PayEvent -> {
                handleLogin(LoginStatus.LOGIN_UNBIND)
            }
        }
    }

    private fun handleLogin(status: LoginStatus) {
        // Forwards this activity with the status, so the global handler can act on the current
        // screen.
        sLoginHandler.invoke(status, this)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            val v = currentFocus
            // Only touches outside a focused EditText hide the keyboard; the event is still
            // dispatched normally either way.
            if (isShouldHideKeyboard(v, ev)) {
                if (v != null) {
                    KeyboardUtils.hideKeyboard(this, v)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private var exitTime = 0L

    protected var isStartPage = false

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (isStartPage) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                // Example: exitTime starts at 0, so the first press shows the toast and stores the
                // time, say 10000; a press at 11500 is 1500ms later and exits, while one at 12500
                // shows the toast again.
                if (System.currentTimeMillis() - exitTime > 2000) {
                    ToastUtil.show("再按一次返回键退出程序")
                    exitTime = System.currentTimeMillis()
                } else {
                    ActivityUtils.finishAllActivities()
                    // Closes every activity, then ends the process instead of leaving it running
                    // in the background.
                    Process.killProcess(Process.myPid())
                }
                // Consumes the back press on a start page, so the default finish never runs.
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
    private fun isShouldHideKeyboard(v: View?, event: MotionEvent): Boolean {
        if (v != null && (v is EditText)) {
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + v.height
            val right = left + v.width
            // Both sets of coordinates are window-relative. Example: an EditText at (20,100) sized
            // 200x40 spans x 20..220 and y 100..140, so a tap at (50,120) returns false and one at
            // (50,300) returns true. The comparisons are strict, so a tap exactly on an edge
            // counts as outside.
            return !(event.x > left && event.x < right && event.y > top && event.y < bottom)

        }
        return false
    }

    companion object {
        /**
         * 全局唯一登录监听
         */
        var sLoginHandler: (LoginStatus, BaseActivity) -> Unit = { _, _ -> }
    }
}
