/*
 * A frame view that shows the pronunciation-correcting entry only while the server's show mode
 * enables it. It starts hidden and requests show mode only when a lesson cookie exists. Its
 * buttons open a mini program using the appId and pagePath cached from the last show-mode
 * response. While attached it listens on the default EventBus: a LoginEvent fetches show mode
 * again and a RefreshEvent hides the entry.
 */
package com.syritra.qukeduo.biz.personal.home.rectifying

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.syritra.qukeduo.basebusiness.unit.utils.LessonUtils
import com.syritra.qukeduo.biz.personal.R
import com.syritra.qukeduo.biz.personal.api.CouponApi
import com.syritra.qukeduo.biz.personal.bean.ShowModeEntity
import com.syritra.qukeduo.core.viewext.setSingleClick
import com.syritra.qukeduo.network.base.EventSubscriber
import com.syritra.qukeduo.network.base.LoginEvent
import com.syritra.qukeduo.network.base.RefreshEvent
import com.syritra.qukeduo.share.util.ShareUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RectifyItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the data from the last successful show-mode response. It stays null until then, so the
     * click actions do nothing.
     */
    private var showModeEntity: ShowModeEntity? = null

    /**
     * Because a root is passed, inflate attaches the layout to this view and returns this view
     * itself. Visibility changes on it therefore show or hide the whole item.
     */
    private val inflatedView: View =
        View.inflate(context, R.layout.item_rectifying_pronunciation, this)

    /**
     * Launches only when both the student entry and its appId are non-null. Inside run, this is
     * the appId.
     */
    private val taskClickAction: () -> Unit = {
        showModeEntity?.pronunciationStudent?.also {
            it.appId?.run {
                ShareUtil.launchMiniProgram(this, it.pagePath)
            }
        }
    }

    /**
     * Same as the task action, but it reads the assistant entry.
     */
    private val correctingClickAction: () -> Unit = {
        showModeEntity?.pronunciationAssistant?.also {
            it.appId?.run {
                ShareUtil.launchMiniProgram(this, it.pagePath)
            }
        }
    }

    init {
        // Hidden before any request, so nothing flashes while show mode is still unknown.
        hideItems()
        // The plain button and its _of_tc twin share one action. So do the two correcting buttons.
        inflatedView.findViewById<LinearLayout>(R.id.btn_task).setSingleClick(2, taskClickAction)
        inflatedView.findViewById<LinearLayout>(R.id.btn_task_of_tc).setSingleClick(2, taskClickAction)
        inflatedView.findViewById<LinearLayout>(R.id.btn_correcting).setSingleClick(2, correctingClickAction)
        inflatedView.findViewById<LinearLayout>(R.id.btn_correcting_of_tc).setSingleClick(2, correctingClickAction)
        // Without the cookie no request is sent, and the item stays hidden until a LoginEvent
        // arrives.
        if (LessonUtils.hasSpCookie()) {
            refreshShowMode()
        } else {
            hideItems()
        }
    }

    /**
     * Only the correcting row is made visible. The task row and the combined row stay gone even
     * when a student entry exists.
     */
    private fun showCorrectingItems() {
        inflatedView.visibility = VISIBLE
        inflatedView.findViewById<LinearLayout>(R.id.item_task).visibility = GONE
        inflatedView.findViewById<LinearLayout>(R.id.item_correcting).visibility = VISIBLE
        inflatedView.findViewById<LinearLayout>(R.id.item_task_and_correcting).visibility = GONE
    }

    private fun hideItems() {
        inflatedView.visibility = GONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // EventBus throws if the same subscriber registers twice, and attach can happen more than
        // once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    private fun refreshShowMode() {
        CouponApi.getShowMode()
            .subscribe({
                // Without data the current visibility is left unchanged
                it.data?.apply {
                    showModeEntity = this
                    // The == true check treats a null assistant or a null isShow the same as
                    // false, so both hide the item.
                    if (pronunciationAssistant?.isShow == true) {
                        showCorrectingItems()
                    } else {
                        hideItems()
                    }
                }
            }, {
                hideItems()
            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(es: EventSubscriber) {
        // Any other EventSubscriber type is ignored.
        when (es) {
            is LoginEvent -> {
                refreshShowMode()
            }
            is RefreshEvent -> {
                hideItems()
            }
        }
    }
}
