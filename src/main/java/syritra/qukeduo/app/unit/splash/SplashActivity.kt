/*
 * Hosts the splash flow: an activity with a transparent status bar and a hidden title bar that
 * shows one SplashFragment bound to its SplashPresenter.
 */
package syritra.qukeduo.app.unit.splash

import android.util.Log
import com.syritra.qukeduo.basebusiness.module.BaseActivity
import com.syritra.qukeduo.basebusiness.module.utils.StatusBarUtils
import com.syritra.qukeduo.core.viewext.screenWidth
import com.syritra.qukeduo.core.viewext.makeGone

class SplashActivity : BaseActivity() {

    private val fragment by lazy {
        SplashFragment()
    }

    init {
        eventHandler {
        }
        Log.i("SplashActivity", screenWidth.toString())
    }

    override fun initStatusBar() {
        StatusBarUtils.setTransparent(this)
    }

    override fun start() {
        super.start()

        addFragment()
        titleBarContainer.makeGone()
    }

    private fun addFragment() {
        // The presenter's constructor hands itself to the fragment, so this must run before the
        // fragment is added.
        SplashPresenter(fragment)
        addFragmentToActivity(fragment)
    }
}
