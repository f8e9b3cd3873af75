/*
 * Shows the live player's line list as a full-height panel docked to the right of the screen, with
 * one SwitchLineItem row per network line. The caller sets netItems and onNodeClick. start() then
 * turns each CNetItem into a Node, picking its icon and label from its key and checking the row
 * whose key matches the cached "key_live_selected_node" value. The adapter built in init is also
 * kept in the adapter field, so start() can push data into it. Row taps pass the tapped Node to
 * onNodeClick. onResume sizes and places the window each time the dialog resumes.
 */
package com.syritra.qukeduo.player.live.view.dialog.switchline

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syritra.qukeduo.basebusiness.adapter.ItemViewFactory
import com.syritra.qukeduo.basebusiness.adapter.SuperAdapter
import com.syritra.qukeduo.basebusiness.dialog.BaseDialogFragment
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.live.broadcast.live.entity.CNetItem
import com.syritra.qukeduo.player.live.R
import com.syritra.qukeduo.storage.CacheManager
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import com.syritra.qukeduo.core.viewext.addStates
import com.syritra.qukeduo.core.viewext.backgroundColors

class SwitchLineDialog : BaseDialogFragment() {

    /**
     * The type strings are compared with CNetItem.key in start() to choose the icon and the
     * localized label. Auto's value also makes a "0" key count as selected for a row whose key
     * matches no type.
     */
    enum class LineType(val type: String) {
        Telecom("telecom"),
        Netcom("netcom"),
        Mobile("mobile"),
        GreatWall("greatwall"),
        Education("education"),
        Cttnet("cttnet"),
        Auto("auto"),
    }

    private var recyclerView: RecyclerView? = null
    private var adapter: SuperAdapter<Node>? = null

    // Checked / unchecked icons for the known line types
    private val autoIcon by lazy {
        // Each pair holds a state and a drawable. A negated state_checked is the unchecked case.
        // Being lazy, each icon is built on first use in start() and reused on later start()
        // calls.
        StateListDrawable().addStates(-android.R.attr.state_checked, R.drawable.icon_player_landscape_chat_switch_line_auto_normal,
            android.R.attr.state_checked, R.drawable.icon_player_landscape_chat_switch_line_auto_selected)
    }
    private val telecomIcon by lazy {
        StateListDrawable().addStates(-android.R.attr.state_checked, R.drawable.icon_player_landscape_chat_switch_line_telecom_normal,
            android.R.attr.state_checked, R.drawable.icon_player_landscape_chat_switch_line_telecom_selected)
    }
    private val netcomIcon by lazy {
        StateListDrawable().addStates(-android.R.attr.state_checked, R.drawable.icon_player_landscape_chat_switch_line_netcom_normal,
            android.R.attr.state_checked, R.drawable.icon_player_landscape_chat_switch_line_netcom_selected)
    }
    private val greatWallIcon by lazy {
        StateListDrawable().addStates(-android.R.attr.state_checked, R.drawable.icon_player_landscape_chat_switch_line_greatwall_normal,
            android.R.attr.state_checked, R.drawable.icon_player_landscape_chat_switch_line_greatwall_selected)
    }
    private val educationIcon by lazy {
        StateListDrawable().addStates(-android.R.attr.state_checked, R.drawable.icon_player_landscape_chat_switch_line_education_normal,
            android.R.attr.state_checked, R.drawable.icon_player_landscape_chat_switch_line_education_selected)
    }
    private val cttnetIcon by lazy {
        StateListDrawable().addStates(-android.R.attr.state_checked, R.drawable.icon_player_landscape_chat_switch_line_cttnet_normal,
            android.R.attr.state_checked, R.drawable.icon_player_landscape_chat_switch_line_cttnet_selected)
    }
    private val mobileIcon by lazy {
        StateListDrawable().addStates(-android.R.attr.state_checked, R.drawable.icon_player_landscape_chat_switch_line_mobile_normal,
            android.R.attr.state_checked, R.drawable.icon_player_landscape_chat_switch_line_mobile_selected)
    }

    init {
        generateView {
            // Inside this block the receiver is the RecyclerView, so the bare layoutManager and
            // adapter below set the RecyclerView's own properties, not the dialog's fields.
            recyclerView = customView<RecyclerView> {
                backgroundDrawable = GradientDrawable().apply {
                    this.backgroundColors(listOf("#000000", "#000000"), 0.6F)
                }
                overScrollMode = View.OVER_SCROLL_NEVER
                layoutManager = LinearLayoutManager(context)
                adapter = SuperAdapter<Node>(
                    emptyList(),
                    ItemViewFactory { SwitchLineItem(context) })
                    .apply {
                        setItemBinder { holder, viewType, position, data ->
                            holder.itemView.apply {
                                // ItemViewFactory only creates SwitchLineItem, so this cast holds,
                                // and bindData then runs on the smart-cast row.
                                this as SwitchLineItem
                                bindData(data)
                            }
                        }
                        // data is the adapter's current list, so a tap reports the Node at that
                        // position from the latest setData.
                        setItemClickListener { view, viewType, position ->
                            onNodeClick(data[position])
                        }
                    }
                    .also {
                        // Qualified with this@SwitchLineDialog because a bare adapter here would
                        // mean the RecyclerView's property.
                        this@SwitchLineDialog.adapter = it
                    }
            }
        }
    }

    override fun start() {
        // Each start rebuilds the whole list. If netItems is null the list stays empty, and if the
        // adapter is null nothing is shown.
        adapter?.setData(mutableListOf<Node>().also { nodes ->
            val selectedKey = CacheManager.getString("key_live_selected_node", "")
            netItems?.forEach { item ->
                nodes.add(
                    Node(
                        item.key ?: "",
                        item.name ?: ""
                    ).apply {
                        // Example: a cached "telecom" and item key "telecom" give a checked row.
                        // An unmatched key stays unchecked unless the else branch rules otherwise.
                        isSelected = selectedKey == item.key
                        // A known key gets a shared icon and a localized label in place of
                        // item.name. A null or unknown key falls through to else.
                        when (item.key) {
                            LineType.Auto.type -> {
                                icon = autoIcon
                                value = str(R.string.syritra_qukeduo_player_chat_text_switch_line_item_auto)
                            }
                            LineType.Telecom.type -> {
                                icon = telecomIcon
                                value =
                                    str(R.string.syritra_qukeduo_player_chat_text_switch_line_item_telecom)
                            }
                            LineType.Netcom.type -> {
                                icon = netcomIcon
                                value = str(R.string.syritra_qukeduo_player_chat_text_switch_line_item_netcom)
                            }
                            LineType.GreatWall.type -> {
                                icon = greatWallIcon
                                value =
                                    str(R.string.syritra_qukeduo_player_chat_text_switch_line_item_greatwall)
                            }
                            LineType.Education.type -> {
                                icon = educationIcon
                                value =
                                    str(R.string.syritra_qukeduo_player_chat_text_switch_line_item_education)
                            }
                            LineType.Cttnet.type -> {
                                icon = cttnetIcon
                                value = str(R.string.syritra_qukeduo_player_chat_text_switch_line_item_cttnet)
                            }
                            LineType.Mobile.type -> {
                                icon = mobileIcon
                                value = str(R.string.syritra_qukeduo_player_chat_text_switch_line_item_mobile)
                            }
                            else -> {
                                // This overrides the check above. For example, with "auto" cached,
                                // an item keyed "0" is also checked. The extension only applies to
                                // keys outside LineType.
                                isSelected = selectedKey == item.key || (selectedKey == LineType.Auto.type && "0" == item.key)
                                // A new default drawable is built for every unknown item, so these
                                // rows share no icon instance.
                                icon = StateListDrawable().addStates(-android.R.attr.state_checked, R.drawable.icon_player_landscape_chat_switch_line_default_normal,
                                    android.R.attr.state_checked, R.drawable.icon_player_landscape_chat_switch_line_default_selected)
                                // Unknown lines show their server-provided name, or an empty
                                // string when it is null.
                                value = item.name ?: ""
                            }
                        }
                    }
                )
            }
        })
    }

    /**
     * Read only in start(), so it must be assigned before the dialog starts for the rows to
     * appear.
     */
    var netItems: List<CNetItem>? = null
    /**
     * The default does nothing. The dialog neither dismisses itself nor caches the choice on a
     * tap, so the callback must do that.
     */
    var onNodeClick: (Node) -> Unit = {}
    override fun onResume() {
        // The width is 354dp converted to pixels, and the height is the full screen height.
        dialog?.window?.attributes?.apply {
            width = requireActivity().dip(354)
            height = matchParent
        }.also {
            // The edited attributes are assigned back so the window applies the new size.
            dialog?.window?.attributes = it
            // END docks the panel to the trailing edge. A dim amount of zero leaves the player
            // behind it undimmed. The transparent window background lets only the RecyclerView's
            // own translucent black show.
            dialog?.window?.setGravity(Gravity.END)
            dialog?.window?.setDimAmount(0f)
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // super.onResume runs after the window is configured.
        super.onResume()
    }

}
