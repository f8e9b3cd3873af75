/*
 * Runs the launch sequence that ends in MainActivity. Once key_app_init is cached as true, start()
 * goes straight on. Otherwise the first run fetches the device OAID with a 5-second fallback
 * timer, stores it, and then asks for READ_PHONE_STATE. The permission result triggers
 * presenter.appInit(). Either init outcome writes key_app_init and leaves for MainActivity, so a
 * failed init is retried on the next launch.
 */
package syritra.qukeduo.app.unit.splash

import android.Manifest.permission.READ_PHONE_STATE
import android.os.Handler
import android.os.Looper
import com.syritra.qukeduo.basebusiness.device.oaid.DevicesIDsHelper
import com.syritra.qukeduo.basebusiness.module.BaseFragment
import com.syritra.qukeduo.storage.CacheManager
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.startActivity
import syritra.qukeduo.app.unit.main.MainActivity

class SplashFragment : BaseFragment(), DevicesIDsHelper.IdsListener, SplashContract.View {

    private var mDevicesIDsHelper: DevicesIDsHelper? = null
    private var mHandler: Handler = Handler(Looper.getMainLooper())
    private val maxTime = 5000L
    /**
     * This fallback runs after maxTime if the OAID callback never arrives, and it continues
     * without an id.
     */
    private var mRunnable = Runnable { OnIdsAvalid("") }
    /**
     * Guards reqPermission so that the timeout and a real OAID callback cannot both request the
     * permission.
     */
    private var mPermissionRequested = false

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun setPresenter(presenter: SplashContract.Presenter) {
        this.presenter = presenter
    }

    private var presenter: SplashContract.Presenter? = null

    private val rxPermissions by lazy {
        RxPermissions(this)
    }


    init {
        generateView {

        }
    }

    override fun start() {
        presenter?.subscribe()

        if (CacheManager.getBoolean("key_app_init", false)) {
            afterInit()
        } else {
            //第一次启动app
            // 获取oaid，其次进入首页
            if (!CacheManager.getBoolean("key_get_app_oaid", false)) {
                // The flag is set before fetching. A later launch that still lacks key_app_init
                // then skips the OAID step and goes straight to the permission request.
                CacheManager.putBoolean("key_get_app_oaid", true)
                mHandler.postDelayed(mRunnable, maxTime)
                mDevicesIDsHelper = DevicesIDsHelper(this)
                mDevicesIDsHelper?.getOaid(context)
            } else {
                reqPermission()
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        presenter?.unsubscribe()

        rxPermissionDispose?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    private var rxPermissionDispose: Disposable? = null

    private fun reqPermission() {
        // The granted flag is ignored, so init runs whether READ_PHONE_STATE is granted or denied.
        rxPermissionDispose = rxPermissions.request(READ_PHONE_STATE).

                subscribe {
            presenter?.appInit()
        }
    }


    override fun appInitSucceed() {

        CacheManager.putBoolean("key_app_init", true)
        afterInit()
    }

    override fun appInitFailed(errorMsg: String) {
        // The flag stays false so the next launch runs the init sequence again, while the user
        // still proceeds to MainActivity now.
        CacheManager.putBoolean("key_app_init", false)
        afterInit()
    }

    private fun afterInit() {
        activity?.let { it.startActivity<MainActivity>() }
        activity?.finish()
    }

    override fun OnIdsAvalid(ids: String) {
        // Drops the result if the host activity is gone or finishing, for example when the timeout
        // fires after the screen was left.
        if (activity == null||activity!!.isFinishing||activity!!.isDestroyed){
            return
        }
        // Posting to the UI thread keeps the callback removal, the cache write and the permission
        // request on the main thread, whichever thread invokes this.
        requireActivity().runOnUiThread{
            mHandler.removeCallbacks(mRunnable)
            CacheManager.putString("key_app_oaid", ids)
            if (!mPermissionRequested) {
                mPermissionRequested = true
                reqPermission()
            }
        }
    }
}
