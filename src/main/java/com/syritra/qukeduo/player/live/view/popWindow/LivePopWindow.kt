/*
 * Builds a bottom popup for the live player that shows one of four pages in one shared layout: a
 * course introduction, a "more" panel, a list of switchable lines, or a list of announcements. The
 * constructor inflates the layout, dims the host activity and renders the page picked by type.
 * After that, showPage swaps pages by toggling four containers through setSectionVisibility. The
 * line and announcement pages share one RecyclerView and one PopAdapter, which is rebuilt on every
 * bind. Taps go back to the caller through PopWindowListener.onPopAction, and addBroadcast appends
 * live announcements and scrolls to the newest.
 */
package com.syritra.qukeduo.player.live.view.popWindow

import android.app.Activity
import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond
import com.syritra.qukeduo.live.broadcast.live.entity.CNetItem
import com.syritra.qukeduo.player.live.R
import com.syritra.qukeduo.player.live.player.PopAdapter
import com.syritra.qukeduo.player.live.view.dialog.switchline.Node
import com.syritra.qukeduo.player.live.view.dialog.switchline.SwitchLineDialog
import com.syritra.qukeduo.storage.CacheManager
import com.zalrerex.sdk.module.BroadcastEntity
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.core.viewext.addStates
import com.syritra.qukeduo.core.viewext.parseToDateTime
import com.syritra.qukeduo.core.viewext.formatTwoDigits

/**
 * type picks the first page (1 introduction, 2 more, 3 lines, 4 announcements) and is also the
 * action code that button clicks forward. broadcastList is kept by reference, so addBroadcast also
 * grows the caller's list.
 */
class LivePopWindow(private val type: Int,
                    private val context: Context,
                    private val termInfo: TermInfoRespond?,
                    private val broadcastList: ArrayList<BroadcastEntity>,
                    val onPopWindowClick: PopWindowListener): PopupWindow(), View.OnClickListener {

    /**
     * Each icon is a StateListDrawable that maps the unchecked state to the normal drawable and
     * the checked state to the selected one. Being lazy, it is built only when a line with that
     * key is bound.
     */
    private val autoIcon by lazy {StateListDrawable().addStates(-android.R.attr.state_checked,R.drawable.icon_player_landscape_chat_switch_line_auto_normal,android.R.attr.state_checked,R.drawable.icon_player_landscape_chat_switch_line_auto_selected)}
    private val telecomIcon by lazy {StateListDrawable().addStates(-android.R.attr.state_checked,R.drawable.icon_player_landscape_chat_switch_line_telecom_normal,android.R.attr.state_checked,R.drawable.icon_player_landscape_chat_switch_line_telecom_selected)}
    private val netcomIcon by lazy {StateListDrawable().addStates(-android.R.attr.state_checked,R.drawable.icon_player_landscape_chat_switch_line_netcom_normal,android.R.attr.state_checked,R.drawable.icon_player_landscape_chat_switch_line_netcom_selected)}
    private val greatWallIcon by lazy {StateListDrawable().addStates(-android.R.attr.state_checked,R.drawable.icon_player_landscape_chat_switch_line_greatwall_normal,android.R.attr.state_checked,R.drawable.icon_player_landscape_chat_switch_line_greatwall_selected)}
    private val educationIcon by lazy {StateListDrawable().addStates(-android.R.attr.state_checked,R.drawable.icon_player_landscape_chat_switch_line_education_normal,android.R.attr.state_checked,R.drawable.icon_player_landscape_chat_switch_line_education_selected)}
    private val cttnetIcon by lazy {StateListDrawable().addStates(-android.R.attr.state_checked,R.drawable.icon_player_landscape_chat_switch_line_cttnet_normal,android.R.attr.state_checked,R.drawable.icon_player_landscape_chat_switch_line_cttnet_selected)}
    private val mobileIcon by lazy {StateListDrawable().addStates(-android.R.attr.state_checked,R.drawable.icon_player_landscape_chat_switch_line_mobile_normal,android.R.attr.state_checked,R.drawable.icon_player_landscape_chat_switch_line_mobile_selected)}


    interface PopWindowListener {
        /**
         * action is 3 with the chosen Node for a line item, or the window's type with a null node
         * for the header buttons. The window itself is passed so the handler can dismiss it or
         * call showPage again.
         */
        fun onPopAction(action: Int, node: Node?, popWindow: LivePopWindow)
    }

    /**
     * Set only by bindSwitchLines or bindNotices, so addBroadcast needs showPage(3) with lines or
     * showPage(4) to have run first.
     */
    private lateinit var popAdapter: PopAdapter
    /**
     * Null until setLineItems is called. Null or empty makes page 3 show the empty view.
     */
    private var lineItems: ArrayList<CNetItem>? = null

    init {
        contentView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.popwindow_layout, null)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable plus outside touchable lets a tap outside the window dismiss it.
        isFocusable = true
        isOutsideTouchable = true

        animationStyle = R.style.popwindow_anim_style
        // Dims the whole activity window while the popup is open. The dismiss listener below sets
        // it back to fully opaque.
        setBackgroundAlpha(0.5f)

        setOnDismissListener {
            setBackgroundAlpha(1.0f)
        }
        // lineItems is still null here, so a window built with type 3 first shows the empty view.
        showPage(type)
        contentView.findViewById<ImageView>(R.id.popwindow_right_iv).setOnClickListener(this)
        contentView.findViewById<ImageView>(R.id.introduction_entergroup_iv).setOnClickListener(this)
        contentView.findViewById<LinearLayout>(R.id.change_line_container_ll).setOnClickListener(this)
    }

    /**
     * Only stores the list and redraws nothing, so showPage(3) has to follow for the lines to
     * appear.
     */
    fun setLineItems(lineItems: ArrayList<CNetItem>?) {
        this.lineItems = lineItems
    }

    fun showPage(page: Int) {
        when (page) {
            1 -> {//课程简介
                contentView.findViewById<TextView>(R.id.popwindow_left_title_tv).text = "课程简介"
                setSectionVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE)
                bindIntroduction()
            }
            2 -> {//更多
                contentView.findViewById<TextView>(R.id.popwindow_left_title_tv).text = "更多"
                setSectionVisibility(View.GONE, View.VISIBLE, View.GONE, View.GONE)
            }
            3 -> {//切换线路
                contentView.findViewById<TextView>(R.id.popwindow_left_title_tv).text = "切换线路"
                // With no lines, only the empty view is shown and the adapter is left untouched.
                if (lineItems.isNullOrEmpty()) {
                    setSectionVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE)
                } else {
                    setSectionVisibility(View.GONE, View.GONE, View.VISIBLE, View.GONE)
                    bindSwitchLines()
                }
            }
            4 -> {//公告
                contentView.findViewById<TextView>(R.id.popwindow_left_title_tv).text = "公告"
                if (broadcastList.isEmpty()) {
                    setSectionVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE)
                } else {
                    setSectionVisibility(View.GONE, View.GONE, View.VISIBLE, View.GONE)
                }
                // Bound even when the list is empty, so popAdapter exists for later addBroadcast
                // calls.
                bindNotices()
            }
        }
    }

    private fun bindSwitchLines() {
        val nodes = arrayListOf<Node>()
        // An item counts as selected when its key equals this key saved in CacheManager.
        val selectedNode = CacheManager.getString("key_live_selected_node", "")
        lineItems?.forEach {
            // Null keys and names become empty strings so Node always gets non-null text.
            val node = Node(it.key ?: "", it.name ?: "")
            node.isSelected = selectedNode == it.key
            // Known line types get a fixed icon pair and a localized label. Any other key keeps
            // its own name and gets the generic line drawables.
            when (it.key) {
                SwitchLineDialog.LineType.Auto.type -> {
                    node.icon = autoIcon
                    node.value = str(R.string.syritra_qukeduo_player_chat_text_switch_line_item_auto)
                }
                SwitchLineDialog.LineType.Telecom.type -> {
                    node.icon = telecomIcon
                    node.value = str(R.string.syritra_qukeduo_player_chat_text_switch_line_item_telecom)
                }
                SwitchLineDialog.LineType.Netcom.type -> {
                    node.icon = netcomIcon
                    node.value = str(R.string.syritra_qukeduo_player_chat_text_switch_line_item_netcom)
                }
                SwitchLineDialog.LineType.GreatWall.type -> {
                    node.icon = greatWallIcon
                    node.value = str(R.string.syritra_qukeduo_player_chat_text_switch_line_item_greatwall)
                }
                SwitchLineDialog.LineType.Education.type -> {
                    node.icon = educationIcon
                    node.value = str(R.string.syritra_qukeduo_player_chat_text_switch_line_item_education)
                }

                SwitchLineDialog.LineType.Cttnet.type -> {
                    node.icon = cttnetIcon
                    node.value = node.str(R.string.syritra_qukeduo_player_chat_text_switch_line_item_cttnet )

                }
                SwitchLineDialog.LineType.Mobile.type -> {
                    node.icon = mobileIcon
                    node.value = node.str(R.string.syritra_qukeduo_player_chat_text_switch_line_item_mobile )

                }

                else -> {
                    // Also selects an item whose key is "0" when the saved key is the Auto type.
                    // For example, a saved Auto key marks a line with key "0" as checked.
                    node.isSelected = selectedNode == it.key || selectedNode == SwitchLineDialog.LineType.Auto.type && "0" == it.key
                    // A new drawable is built for each unknown line, unlike the lazy icons, which
                    // are shared across rebinds.
                    node.icon = StateListDrawable().addStates(-android.R.attr.state_checked, R.drawable.line_unselected, android.R.attr.state_checked, R.drawable.line_selected)
                    node.value = it.name ?: ""
                }
            }
            nodes.add(node)
        }

        // position indexes the nodes list built above, so the adapter order must match lineItems
        // order.
        popAdapter = PopAdapter(context, type, nodes, null, object : PopAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                onPopWindowClick.onPopAction(3,nodes[position], this@LivePopWindow)
            }
        })
        contentView.findViewById<RecyclerView>(R.id.pop_rv).layoutManager = LinearLayoutManager(context)
        contentView.findViewById<RecyclerView>(R.id.pop_rv).adapter = popAdapter
    }

    private fun bindNotices() {
        // The adapter gets the same broadcastList instance, so entries appended by addBroadcast
        // show up once notifyItemInserted is called.
        popAdapter = PopAdapter(context, type, null, broadcastList, object : PopAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
            }

        })
        val linearLayoutManager = LinearLayoutManager(context)
        // Reverses the drawing order, so later entries in broadcastList appear before earlier
        // ones.
        linearLayoutManager.reverseLayout = true
        linearLayoutManager.stackFromEnd = true
        contentView.findViewById<RecyclerView>(R.id.pop_rv).layoutManager = linearLayoutManager
        contentView.findViewById<RecyclerView>(R.id.pop_rv).adapter = popAdapter
    }

    private fun bindIntroduction() {
        // With a null termInfo the introduction views keep their inflated content.
        termInfo?.let {
            contentView.findViewById<TextView>(R.id.introduction_title_tv).text = it.title
            contentView.findViewById<TextView>(R.id.introduction_section_tv).text = String.format(str(R.string.syritra_qukeduo_term_detail_lesson_count), it.lessonCount)

            // Both period bounds are parsed into date-time values that expose the year, month and
            // day fields used below.
            val beginTime = it.learningPeriod.beginTime.parseToDateTime()
            val endTime = it.learningPeriod.endTime.parseToDateTime()
            // Years are cut to their last two digits, for example 2024 becomes "24". Month and day
            // go through formatTwoDigits before being filled into the format string.
            contentView.findViewById<TextView>(R.id.introduction_validity_tv).text = String.format(str(R.string.syritra_qukeduo_term_detail_split_screen_time), beginTime.year.toString().substring(2, 4), formatTwoDigits(beginTime.monthOfYear), formatTwoDigits(beginTime.dayOfMonth),
                    endTime.year.toString().substring(2, 4), formatTwoDigits(endTime.monthOfYear), formatTwoDigits(endTime.dayOfMonth))
        }
    }


    /**
     * Each call from showPage makes exactly one of the four containers visible and hides the other
     * three.
     */
    private fun setSectionVisibility(introductionVisibility: Int, changeLineVisibility: Int, listVisibility: Int, emptyVisibility: Int) {
        contentView.findViewById<LinearLayout>(R.id.lesson_introduction_container_ll).visibility = introductionVisibility
        contentView.findViewById<LinearLayout>(R.id.change_line_container_ll).visibility = changeLineVisibility
        contentView.findViewById<LinearLayout>(R.id.switchline_and_notice_container_ll).visibility = listVisibility
        contentView.findViewById<LinearLayout>(R.id.empty_view_ll).visibility = emptyVisibility
    }

    fun setBackgroundAlpha(alpha: Float) {
        // context must be an Activity, otherwise this cast throws. The changed attributes only
        // take effect once they are assigned back to the window.
        val lp: WindowManager.LayoutParams = (context as Activity).window.attributes
        lp.alpha = alpha
        context.window.attributes = lp
    }

    fun showAt(parent: View) {
        // Skips the call while already showing. The window is pinned to the bottom edge with no
        // offset, and its width matches the parent as set in init.
        if (!isShowing) {
            showAtLocation(parent, Gravity.BOTTOM, 0, 0)
        }
    }

    override fun onClick(view: View?) {
        // The close icon dismisses the window. The other two controls forward the page type with
        // no node.
        when (view?.id) {
            R.id.popwindow_right_iv -> {
                dismiss()
            }
            R.id.introduction_entergroup_iv -> {
                onPopWindowClick.onPopAction(type, null, this)
            }
            R.id.change_line_container_ll -> {
                onPopWindowClick.onPopAction(type, null, this)
            }
        }
    }

    fun addBroadcast(broadcast: BroadcastEntity) {
        // Switches to the list section before the duplicate check, so even an ignored broadcast
        // replaces the empty view.
        setSectionVisibility(View.GONE,View.GONE, View.VISIBLE,View.GONE)
        // Broadcasts are matched by uniqid, and a repeated uniqid is dropped.
        if (broadcastList.any { it.uniqid == broadcast.uniqid }) return
        broadcastList.add(broadcast)
        // Only the new last row is announced to the adapter, which avoids a full rebind.
        popAdapter.notifyItemInserted(broadcastList.lastIndex)
        scrollToLatest()
    }

    private fun scrollToLatest() {
        // Targets the last index, for example 4 for five broadcasts, and falls back to 0 for an
        // empty list.
        contentView.findViewById<RecyclerView>(R.id.pop_rv)?.scrollToPosition(if (broadcastList.size <= 0) 0 else broadcastList.size - 1)
    }
}
