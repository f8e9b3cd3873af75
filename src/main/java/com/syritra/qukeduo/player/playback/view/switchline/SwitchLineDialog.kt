/*
 * Shows a right-hand panel listing playback network lines and reports which one the user taps. The
 * caller passes the raw line items through setNetItems, and start later turns them into Node rows:
 * it marks the row whose key matches the key saved under "key_playback_selected_node" and gives
 * each known key its icon and label. A tapped row's Node goes to itemClickListener. This class
 * only reads the saved key and never writes it.
 */
package com.syritra.qukeduo.player.playback.view.switchline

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
import com.syritra.qukeduo.basebusiness.adapter.SuperViewHolder
import com.syritra.qukeduo.basebusiness.dialog.BaseDialogFragment
import com.syritra.qukeduo.core.viewext.addStates
import com.syritra.qukeduo.core.viewext.backgroundColors
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.live.broadcast.live.entity.CNetItem
import com.syritra.qukeduo.player.playback.R
import com.syritra.qukeduo.storage.CacheManager
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent

class SwitchLineDialog : BaseDialogFragment() {
    private var recyclerView: RecyclerView? = null
    private var adapter: SuperAdapter<Node>? = null
    /**
     * Kept until start runs, so setNetItems must be called before start for any rows to appear; if
     * it is null, start shows an empty list.
     */
    private var netItems: List<CNetItem>? = null
    /**
     * Each lazy icon is built once per dialog and reused by every node with that key, so two items
     * with the same known key share one drawable. The negated attribute selects the normal image
     * when the row is not checked.
     */
    private val autoIcon by lazy {
        StateListDrawable().addStates(
            -android.R.attr.state_checked,
            R.drawable.icon_player_landscape_chat_switch_line_auto_normal,
            android.R.attr.state_checked,
            R.drawable.icon_player_landscape_chat_switch_line_auto_selected
        )
    }
    private val telecomIcon by lazy {
        StateListDrawable().addStates(
            -android.R.attr.state_checked,
            R.drawable.icon_player_landscape_chat_switch_line_telecom_normal,
            android.R.attr.state_checked,
            R.drawable.icon_player_landscape_chat_switch_line_telecom_selected
        )
    }
    private val netcomIcon by lazy {
        StateListDrawable().addStates(
            -android.R.attr.state_checked,
            R.drawable.icon_player_landscape_chat_switch_line_netcom_normal,
            android.R.attr.state_checked,
            R.drawable.icon_player_landscape_chat_switch_line_netcom_selected
        )
    }
    private val greatWallIcon by lazy {
        StateListDrawable().addStates(
            -android.R.attr.state_checked,
            R.drawable.icon_player_landscape_chat_switch_line_greatwall_normal,
            android.R.attr.state_checked,
            R.drawable.icon_player_landscape_chat_switch_line_greatwall_selected
        )
    }
    private val educationIcon by lazy {
        StateListDrawable().addStates(
            -android.R.attr.state_checked,
            R.drawable.icon_player_landscape_chat_switch_line_education_normal,
            android.R.attr.state_checked,
            R.drawable.icon_player_landscape_chat_switch_line_education_selected
        )
    }
    private val cttnetIcon by lazy {
        StateListDrawable().addStates(
            -android.R.attr.state_checked,
            R.drawable.icon_player_landscape_chat_switch_line_cttnet_normal,
            android.R.attr.state_checked,
            R.drawable.icon_player_landscape_chat_switch_line_cttnet_selected
        )
    }
    private val mobileIcon by lazy {
        StateListDrawable().addStates(
            -android.R.attr.state_checked,
            R.drawable.icon_player_landscape_chat_switch_line_mobile_normal,
            android.R.attr.state_checked,
            R.drawable.icon_player_landscape_chat_switch_line_mobile_selected
        )
    }

    /**
     * Defaults to a no-op, so taps do nothing until a caller assigns a handler.
     */
    var itemClickListener: (Node) -> Unit = {}

    init {
        // The view is built in the constructor, so recyclerView and adapter already exist when
        // start fills the list.
        generateView {
            recyclerView = customView<RecyclerView> {
                backgroundDrawable = GradientDrawable().apply {
                    // Both gradient ends are the same black, so the panel gets a flat fill, and
                    // 0.6f is passed on to backgroundColors.
                    backgroundColors(listOf("#000000", "#000000"), 0.6f)
                }
                overScrollMode = View.OVER_SCROLL_NEVER
                layoutManager = LinearLayoutManager(context)
                // Starts with no data. Every row, at any position, is a fresh SwitchLineItem,
                // which the binder's cast relies on.
                adapter = SuperAdapter<Node>(listOf(), object : ItemViewFactory {
                    override fun getLayoutView(position: Int): View = SwitchLineItem(context)
                })
                    .apply {
                        itemBinder =
                            object : SuperAdapter.ItemBinder<Node> {
                                override fun onItemBindData(
                                    viewHolder: SuperViewHolder,
                                    itemViewType: Int,
                                    position: Int,
                                    data: Node
                                ) {
                                    (viewHolder.itemView as SwitchLineItem).bindNode(data)
                                }
                            }
                        itemClickListener =
                            object : SuperAdapter.ItemClickListener {
                                override fun onItemClick(view: View, viewType: Int, position: Int) {
                                    // The qualifier is needed because inside the adapter's apply
                                    // block, itemClickListener means the adapter's own property.
                                    // data[position] reads the list that start last set.
                                    this@SwitchLineDialog.itemClickListener(data[position])
                                }
                            }
                    }.also { this@SwitchLineDialog.adapter = it }
            }
        }
    }

    fun setNetItems(netItems: List<CNetItem>?) {
        this.netItems = netItems
    }

    override fun start() {
        val list = mutableListOf<Node>()
        // If nothing has been saved, this is an empty string.
        val selected = CacheManager.getString("key_playback_selected_node", "")
        netItems?.forEach { item ->
            val node = Node(item.key.orEmpty(), item.name.orEmpty()).apply {
                this.isSelected = selected == item.key
            }
            // Matching is exact, so a key of "telecom" gets the telecom icon and label, while
            // "Telecom" falls through to the default branch.
            when (item.key) {
                LineType.Auto.type -> {
                    node.icon = autoIcon
                    // The label comes from a string resource rather than from item.name, so the
                    // server name is shown only for unknown keys.
                    node.value =
                        node.str(com.syritra.qukeduo.player.playback.R.string.syritra_qukeduo_player_chat_text_switch_line_item_auto)
                }
                LineType.Telecom.type -> {
                    node.icon = telecomIcon
                    node.value =
                        node.str(com.syritra.qukeduo.player.playback.R.string.syritra_qukeduo_player_chat_text_switch_line_item_telecom)
                }
                LineType.Netcom.type -> {
                    node.icon = netcomIcon
                    node.value =
                        node.str(com.syritra.qukeduo.player.playback.R.string.syritra_qukeduo_player_chat_text_switch_line_item_netcom)
                }
                LineType.GreatWall.type -> {
                    node.icon = greatWallIcon
                    node.value =
                        node.str(com.syritra.qukeduo.player.playback.R.string.syritra_qukeduo_player_chat_text_switch_line_item_greatwall)
                }
                LineType.Education.type -> {
                    node.icon = educationIcon
                    node.value =
                        node.str(com.syritra.qukeduo.player.playback.R.string.syritra_qukeduo_player_chat_text_switch_line_item_education)
                }
                LineType.Cttnet.type -> {
                    node.icon = cttnetIcon
                    node.value =
                        node.str(com.syritra.qukeduo.player.playback.R.string.syritra_qukeduo_player_chat_text_switch_line_item_cttnet)
                }
                LineType.Mobile.type -> {
                    node.icon = mobileIcon
                    node.value =
                        node.str(com.syritra.qukeduo.player.playback.R.string.syritra_qukeduo_player_chat_text_switch_line_item_mobile)
                }
                // other keys get the default icon; key "0" also counts as selected when "auto" was saved
                else -> {
                    // Since && binds tighter than ||, this reads as "keys equal, or (saved is auto
                    // and key is 0)". With saved "auto" and key "0" it gives true; with saved
                    // "telecom" and key "0" it gives false.
                    node.isSelected = selected == item.key || LineType.Auto.type == selected && "0" == item.key
                    // Unlike the known keys, each unknown-key node gets its own new drawable.
                    node.icon = StateListDrawable().addStates(
                        -android.R.attr.state_checked,
                        R.drawable.icon_player_landscape_chat_switch_line_default_normal,
                        android.R.attr.state_checked,
                        R.drawable.icon_player_landscape_chat_switch_line_default_selected
                    )
                    // Unknown keys show the item's own name, or an empty label when the name is
                    // null.
                    node.value = item.name.orEmpty()
                }
            }
            list.add(node)
        }
        // Replaces the whole list each time start runs; if the adapter was never created, nothing
        // happens.
        adapter?.setData(list)
    }

    /**
     * The window is reconfigured on every resume, before super.onResume.
     */
    override fun onResume() {
        val attributes = dialog?.window?.attributes
        // Sets a fixed width of 354dp converted to pixels for the activity's density, with full
        // height, so the panel sits as a strip down the right side.
        attributes?.width = requireActivity().dip(354)
        attributes?.height = matchParent
        dialog?.window?.attributes = attributes
        dialog?.window?.setGravity(Gravity.RIGHT or Gravity.END)
        // With no dimming and a transparent window background, only the RecyclerView's translucent
        // fill covers the content behind.
        dialog?.window?.setDimAmount(0.0f)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        super.onResume()
    }

    /**
     * Each type string is compared against CNetItem.key, and Auto's string is also compared
     * against the saved selection for the "0" key case.
     */
    enum class LineType(val type: String) {
        Telecom("telecom"),
        Netcom("netcom"),
        Mobile("mobile"),
        GreatWall("greatwall"),
        Education("education"),
        Cttnet("cttnet"),
        Auto("auto")
    }
}
