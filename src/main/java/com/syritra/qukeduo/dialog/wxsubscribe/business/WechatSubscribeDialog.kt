/*
 * Builds a centred dialog that walks the user through four illustrated steps for subscribing via
 * WeChat, then hands off to a presenter to start the subscription. The `steps` list drives
 * everything: the pager's page count, the dot indicator and the last-page checks all depend on its
 * size. The pager and the radio-group indicator keep each other in sync through their listeners.
 * The Next button either advances the pager or, on the last page, calls the presenter. For that
 * reason, `setPresenter` must run before the user reaches the last step.
 */
package com.syritra.qukeduo.dialog.wxsubscribe.business

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.syritra.qukeduo.basebusiness.R
import com.syritra.qukeduo.basebusiness.dialog.BaseCenterDialog
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.syritra.qukeduo.dialog.login.mvp.WeChatLoginHelper
import com.syritra.qukeduo.dialog.wxsubscribe.api.WechatSubscribeRepository
import org.jetbrains.anko.button
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.radioGroup
import org.jetbrains.anko.support.v4.toast
import org.jetbrains.anko.support.v4.viewPager
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import unnamed.ThemeColors
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.core.viewext.createGradientDrawable

class WechatSubscribeDialog : BaseCenterDialog(), WechatSubscribeContract.WechatSubscribeView {
    /**
     * Each pair holds a caption and a drawable for one step. With four entries, page indices run 0
     * to 3, and index 3 (`steps.size - 1`) is treated as the final step.
     */
    private val steps = listOf(
        str(R.string.syritra_qukeduo_toast_wechat_subscribe_step_0) to R.drawable.img_wechat_subscribe_step_0,
        str(R.string.syritra_qukeduo_toast_wechat_subscribe_step_1) to R.drawable.img_wechat_subscribe_step_1,
        str(R.string.syritra_qukeduo_toast_wechat_subscribe_step_2) to R.drawable.img_wechat_subscribe_step_2,
        str(R.string.syritra_qukeduo_toast_wechat_subscribe_step_3) to R.drawable.img_wechat_subscribe_step_3
    )

    private lateinit var vpBanner: ViewPager
    private lateinit var rgIndicator: RadioGroup
    private lateinit var btnNext: Button
    /**
     * The value is stored here, but the click tracking reads `WechatSubscribeLauncher.currentPage`
     * instead. That works because `setPageSource` keeps the two in step.
     */
    private var pageSource = "personal_page"

    init {
        generateView {
            // The card is a fixed 300dp wide, converted to pixels through the hosting activity.
            // The content has to be built inside `generateView` because `requireActivity()` is
            // called there.
            val dialogWidth = requireActivity().dip(300)
            frameLayout {
                lparams(dialogWidth, wrapContent)
                setPadding(0, 0, 0, dip(24))

                verticalLayout {

                    background = createGradientDrawable(
                        listOf(
                            ThemeColors.getWhite(),
                            ThemeColors.getWhite()
                        ),
                        dip(8)
                    )

                    gravity = Gravity.CENTER_HORIZONTAL

                    imageView {
                        setOnClickListener {
                            dismiss()
                        }
                        padding = dip(10)
                        adjustViewBounds = true
                        imageResource = R.drawable.ic_close_wechat_subscribe
                    }.lparams(width = dip(32), height = dip(32)) {
                        gravity = Gravity.END
                    }

                    // The pager and indicator are stored in fields because the listeners below
                    // refer to each other's view. Each side updates the other when its selection
                    // changes.
                    vpBanner = viewPager {
                        overScrollMode = View.OVER_SCROLL_NEVER

                        adapter = object : PagerAdapter() {
                            // Matching works by identity because `instantiateItem` returns the
                            // page view itself as the key object.
                            override fun isViewFromObject(view: View, obj: Any): Boolean {
                                return view == obj
                            }

                            // Pages are added to the ViewPager by the anko builder itself
                            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                                val img: LinearLayout = verticalLayout {
                                    gravity = Gravity.CENTER_HORIZONTAL
                                    layoutParams =
                                        LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                                            width = matchParent
                                            height = wrapContent
                                        }

                                    textView {
                                        text = steps[position].first
                                        textColor = Color.parseColor("#383950")
                                        gravity = Gravity.CENTER
                                        textSize = 15f

                                    }.lparams(width = matchParent, height = wrapContent)

                                    imageView {
                                        adjustViewBounds = true
                                        imageResource = steps[position].second
                                    }.lparams {
                                        width = wrapContent
                                        height = matchParent
                                        topMargin = dip(2)
                                    }

                                }
                                return img
                            }

                            // Only `LinearLayout` keys are removed. Every page built above is one,
                            // so a destroyed page is always detached from the container.
                            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                                (obj as? LinearLayout)?.let { container.removeView(it) }
                            }

                            override fun getCount(): Int {
                                return steps.size
                            }
                        }

                        addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                            override fun onPageScrollStateChanged(state: Int) {
                            }

                            override fun onPageScrolled(
                                position: Int, positionOffset: Float, positionOffsetPixels: Int
                            ) {
                            }

                            // This moves the indicator dot to the selected page. It also switches
                            // the button label between its launch text on the last page and its
                            // next-step text on every other page. Example: selecting page 3 of 4
                            // shows the launch label.
                            override fun onPageSelected(position: Int) {
                                rgIndicator.check(rgIndicator.getChildAt(position).id)
                                btnNext.text = if (position == steps.size - 1) "调起微信" else "下一步"
                            }
                        })
                    }.lparams {
                        topMargin = dip(14)
                        height = dip(265)
                    }

                    // One dot is drawn per step. `RadioGroup` gives each added child that has no
                    // id a generated one, which is why the code can look up dots by
                    // `getChildAt(index).id`.
                    rgIndicator = radioGroup {
                        orientation = RadioGroup.HORIZONTAL

                        for (index in steps.indices) {
                            addView(RadioButton(context).apply {
                                text = "1"
                                setButtonDrawable(R.drawable.bg_wecaht_subscribe_dialog_indicator)
                            }.lparams(width = dip(6), height = dip(6)) {
                                horizontalMargin = dip(5)
                            })
                        }

                        // The first dot starts checked to match the pager's initial page 0.
                        check(getChildAt(0).id)

                        // The checked id is mapped back to its child index to choose the page. If
                        // the group is null, the page falls back to 0. Checking a dot that is
                        // already selected changes nothing, so this listener and `onPageSelected`
                        // do not loop.
                        setOnCheckedChangeListener { group, checkedId ->
                            vpBanner.currentItem = group?.indexOfChild(group.findViewById(checkedId))
                                ?: 0
                        }
                    }.lparams {
                        topMargin = dip(2)
                        bottomMargin = dip(12)
                    }

                    btnNext = button {
                        text = "下一步"
                        setTextColor(Color.WHITE)
                        textSize = 15f
                        background = createGradientDrawable(
                            listOf(
                                ThemeColors.parseColor("#8095ff"),
                                ThemeColors.parseColor("#6981ff")
                            ),
                            dip(20)
                        )

                        // On pages 0 to 2 a click just advances one page. On the last page the
                        // dialog is always dismissed after the branch runs.
                        setOnClickListener {
                            if (vpBanner.currentItem == steps.size - 1) {
                                // `apply` returns the config itself, so the `?:` fallback toast
                                // shows only when the repository has no config yet. When a config
                                // exists, what happens depends on whether WeChat is installed: if
                                // so, the click is tracked and the subscription is requested with
                                // this config; if not, a toast tells the user WeChat is missing.
                                WechatSubscribeRepository.config?.apply {
                                    if (WeChatLoginHelper.lWxApi.isWXAppInstalled) {
                                        BuriedPoint.trackClickElement(
                                            WechatSubscribeLauncher.currentPage,
                                            WechatSubscribeLauncher.getTuneWxButton()
                                        )
                                        // `presenter` is lateinit. If `setPresenter` was never
                                        // called, reaching this line throws.
                                        presenter.requestSubscribe(this)
                                    } else {
                                        toast(
                                            this@button.str(
                                                R.string.syritra_qukeduo_login_toast_not_install_wx
                                            )
                                        )
                                    }
                                } ?: toast("请稍后再试")
                                dismiss()
                            } else {
                                vpBanner.currentItem = vpBanner.currentItem + 1
                            }
                        }
                    }.lparams(
                        width = dip(174),
                        height = dip(38)
                    ) {
                        bottomMargin = dip(25)
                    }
                }.lparams {
                    topMargin = dip(11) - 1
                }

                // This title image is added to the FrameLayout after the card, so it draws on top
                // of the card and is centred horizontally over its top edge.
                imageView {
                    setImageResource(R.drawable.bg_title_wechat_subscribe)
                }.lparams(width = dip(187), height = dip(36)) {
                    gravity = Gravity.CENTER_HORIZONTAL
                }
            }
        }
    }

    /**
     * Sets the page name used for tracking. Call it before the user taps through to the last step,
     * so that `trackClickElement` reports the right page.
     */
    fun setPageSource(pageSource: String) {
        this.pageSource = pageSource
        WechatSubscribeLauncher.currentPage = pageSource
    }

    /**
     * The view receives its presenter from outside and keeps it under the contract's presenter
     * interface.
     */
    override fun setPresenter(presenter: WechatSubscribePresenterImpl) {
        this.presenter = presenter
    }

    private lateinit var presenter: WechatSubscribeContract.WechatSubscribePresenter
}
