/*
 * Holds the shared widgets of a lottery card and switches them as its state changes. Assigning
 * state stores the value, shows one of the prize group, progress bar or result image, relabels and
 * enables the action button, and picks a background from the current orientation. Widgets are
 * touched through safe calls, so an assignment made before subclasses create them is stored but
 * only shown when state is set again. applyOrientation hands off to the subclass's portrait or
 * landscape builder, and loadPrizeImage fills the prize image through Glide.
 */
package com.syritra.qukeduo.player.live.view.lottery

import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.bumptech.glide.Glide
import com.syritra.qukeduo.basebusiness.module.ViewCreator
import com.syritra.qukeduo.player.live.R
import com.syritra.qukeduo.player.live.view.lottery.LotteryState.LOTTERIED
import com.syritra.qukeduo.player.live.view.lottery.LotteryState.LOTTERING
import com.syritra.qukeduo.player.live.view.lottery.LotteryState.LOTTERY_OUT
import com.syritra.qukeduo.player.live.view.lottery.LotteryState.NORMAL
import com.syritra.qukeduo.player.live.view.lottery.LotteryState.SHARED
import com.syritra.qukeduo.player.live.view.lottery.LotteryState.SHARING

/**
 * 抽奖控件基类
 */
abstract class BaseLotteryView(private val context: Context, private val imageUrl: String?) :
    ViewCreator() {

    var rootLayout: ConstraintLayout? = null

    /**
     * Each id comes from View.generateViewId once per instance at construction, so it stays the
     * same when the layout is rebuilt for another orientation.
     */
    val bgViewId = View.generateViewId()
    var bgImage: ImageView? = null
    val titleViewId = View.generateViewId()
    var titleText: TextView? = null
    val prizeViewId = View.generateViewId()
    var prizeImage: ImageView? = null
    val shareButtonId = View.generateViewId()
    var actionButton: Button? = null

    val resultViewId = View.generateViewId()
    var prizeGroup: Group? = null      // 可见于NORMAL,SHARING,SHARED
    val progressViewId = View.generateViewId()
    var progressBar: ProgressBar? = null   // 可见于LOTTERING
    val promptViewId = View.generateViewId()
    var resultImage: ImageView? = null    // 可见于LOTTERIED,LOTTERY_OUT
    val iconViewId = View.generateViewId()
    var iconImage: ImageView? = null


    // 抽奖状态变化
    var state: LotteryState = NORMAL
        set(value) {
            // The field is stored before any widget is checked, so the value is kept even while
            // every widget is still null.
            field = value
            // 控件可见性处理
            when (value) {
                NORMAL, SHARING, SHARED -> {
                    prizeGroup?.visibility = View.VISIBLE
                    progressBar?.visibility = View.GONE
                    resultImage?.visibility = View.GONE
                }
                LOTTERING -> {
                    prizeGroup?.visibility = View.GONE
                    progressBar?.visibility = View.VISIBLE
                    resultImage?.visibility = View.GONE
                }
                LOTTERIED, LOTTERY_OUT -> {
                    prizeGroup?.visibility = View.GONE
                    progressBar?.visibility = View.GONE
                    resultImage?.visibility = View.VISIBLE
                }
                else -> {
                }
            }

            // 设置按钮文字
            actionButton?.text = value.getLabel()
            // 按钮启用状态
            actionButton?.isEnabled = value == NORMAL || value == SHARED || value == LOTTERIED

            // 切换背景图片
            bgImage?.let {
                // Only an exact landscape configuration selects landscape drawables; any other
                // value, including undefined, falls to portrait, and only LOTTERIED uses the
                // result background.
                val res = if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    when (value) {
                        LOTTERIED -> R.drawable.bg_live_lottery_result_landscape
                        else -> R.drawable.bg_live_lottery_prize_landscape
                    }
                } else {
                    when (value) {
                        LOTTERIED -> R.drawable.bg_live_lottery_result_portrait
                        else -> R.drawable.bg_live_lottery_prize_portrait
                    }
                }
                it.setBackgroundResource(res)
            }
        }

    /**
     * Does nothing until prizeImage exists; the placeholder shows while imageUrl loads, and a null
     * imageUrl is handed to Glide unchanged.
     */
    fun loadPrizeImage() {
        prizeImage?.let {
            Glide.with(it)
                .load(imageUrl)
                .placeholder(
                    if (it.context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // The test here is reversed: only portrait gets the portrait placeholder,
                        // so with an undefined orientation this shows the landscape placeholder
                        // while the state setter picks the portrait background.
                        R.drawable.ic_live_lottery_prize_portrait
                    } else {
                        R.drawable.ic_live_lottery_prize_landscape
                    }
                )
                .into(it)
        }
    }

    /**
     * Reads orientation from newConfig, while the state setter and loadPrizeImage read the
     * context's configuration; anything other than portrait builds the landscape layout.
     */
    fun applyOrientation(newConfig: Configuration) {
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            showPortraitLayout(context)
        } else {
            showLandscapeLayout(context)
        }
    }

    abstract fun showPortraitLayout(context: Context)

    abstract fun showLandscapeLayout(context: Context)

}
