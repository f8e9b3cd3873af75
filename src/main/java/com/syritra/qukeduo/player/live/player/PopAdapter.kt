/*
 * Backs a popup list that shows either selectable switch-line nodes or published notices, chosen
 * by the type given at construction. A type of 2 makes every row a switch-line row counted from
 * nodes. Any other type makes every row a notice row counted from notices, and a null list counts
 * as empty. Each bound row stores its position in the view tag, which onClick reads back to report
 * the clicked position to the listener. Only switch-line rows get the click listener.
 */
package com.syritra.qukeduo.player.live.player

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syritra.qukeduo.core.viewext.formatTwoDigits
import com.syritra.qukeduo.player.live.R
import com.syritra.qukeduo.player.live.view.dialog.switchline.Node
import com.zalrerex.sdk.module.BroadcastEntity
import org.jetbrains.anko.backgroundColor
import org.joda.time.DateTime
import unnamed.ThemeColors
import com.syritra.qukeduo.player.live.link.buildLinkText
import com.syritra.qukeduo.core.viewext.str

class PopAdapter(
    private var context: Context,
    private var type: Int,
    private var nodes: ArrayList<Node>?,
    private var notices: ArrayList<BroadcastEntity>?,
    private var onItemClickListener: OnItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {

    /**
     * Reassigned by every onCreateViewHolder; because it is lateinit, reading it before the first
     * row is created throws.
     */
    lateinit var lastInflatedView: View

    private var switchLineViewType =
        0
    private val noticeViewType =
        1

    /**
     * Built once per adapter on first bind, so every switch-line row shares one ColorStateList
     * keyed on the selected state.
     */
    private val textColorSelector by lazy(TextColorSelectorFactory)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == switchLineViewType) {
            lastInflatedView = LayoutInflater.from(context)
                .inflate(R.layout.change_line_item, parent, false)
            SwitchLineViewHolder(lastInflatedView)
        } else {
            lastInflatedView = LayoutInflater.from(context)
                .inflate(R.layout.notice_item, parent, false)
            NoticeViewHolder(lastInflatedView)
        }
    }

    override fun getItemCount(): Int {
        return if (type == 2) nodes?.size ?: 0 else notices?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onClick casts this tag back to Int to recover the position.
        holder.itemView.tag = position
        if (holder is SwitchLineViewHolder) {
            val node = nodes?.get(position)
            if (node != null) {
                val checkBox =
                    holder.itemView.findViewById<CheckBox>(R.id.line_icon_cb)
                checkBox.setButtonDrawable(node.icon)
                // The checked state and the background below are set in both cases because
                // recycled views keep the values from their previous row.
                checkBox.isChecked = node.isSelected

                holder.itemView.findViewById<TextView>(R.id.line_name_tv)
                    .setTextColor(textColorSelector)
                // Selecting the text view lets the color selector pick its selected color.
                holder.itemView.findViewById<TextView>(R.id.line_name_tv)
                    .isSelected = node.isSelected

                holder.itemView.findViewById<TextView>(R.id.line_name_tv).text = node.value
                // Translucent highlight for the selected line, transparent otherwise
                if (node.isSelected) {
                    holder.itemView.findViewById<LinearLayout>(
                        R.id.line_item_container_ll
                    ).backgroundColor = 0x176981FF
                } else {
                    holder.itemView.findViewById<LinearLayout>(
                        R.id.line_item_container_ll
                    ).backgroundColor = 0x00FFFFFF

                }
                holder.itemView.setOnClickListener(this)
            }

        } else if (holder is NoticeViewHolder) {
            val broadcastEntity = notices?.get(position)
            if (broadcastEntity != null) {
                holder.itemView.findViewById<TextView>(R.id.notice_content_tv).also {
                    it.movementMethod = LinkMovementMethod.getInstance()
                }.text = buildLinkText(
                    context,
                    broadcastEntity.message,
                    ThemeColors.parseColor("#6981FF"), false
                )
                // The entity time is treated as seconds and multiplied by 1000 to get
                // milliseconds, so 60 becomes 60000. The fields below are read in the default time
                // zone.
                val time = DateTime(broadcastEntity.time * 1000L)
                // The five values fill the format string in this order: year, month, day, hour,
                // minute.
                holder.itemView.findViewById<TextView>(R.id.notice_publishtime_tv).text =
                    String.format(
                        broadcastEntity.str(R.string.syritra_qukeduo_player_announcement_public_time),
                        formatTwoDigits(time.year),
                        formatTwoDigits(time.monthOfYear),
                        formatTwoDigits(time.dayOfMonth),
                        formatTwoDigits(time.hourOfDay),
                        formatTwoDigits(time.minuteOfHour)
                    )
            }

        }
    }

    override fun getItemViewType(position: Int): Int {
        // The result depends only on type, so one adapter never mixes row kinds.
        return if (type == 2) switchLineViewType else noticeViewType
    }

    override fun onClick(v: View?) {
        onItemClickListener.onItemClick(v, v?.tag as Int)
    }

    interface OnItemClickListener {
        fun onItemClick(v: View?, position: Int)
    }

    class SwitchLineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class NoticeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
