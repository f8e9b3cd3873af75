/*
 * Shows a transparent dialog anchored to the end edge that lists network lines as checkable rows
 * and reports the tapped row to a caller-supplied callback. The caller assigns netItems and
 * itemClickListener, and start later turns each NetItem into a Node. Each Node's selected flag
 * comes from a cached key, and its icon and label come from matching its key against LineType. The
 * RecyclerView and its adapter are built once in init, and start then replaces the adapter's data
 * with the freshly built list.
 */
package syritra.qukeduo.app.view.dialog.switchline

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.common.adapter.ItemViewFactory
import app.cache.CacheManager
import app.tree.Node
import app.base.common.util.addStates
import app.base.common.util.setBackgroundColors
import app.base.common.util.str
import com.zalrerex.sdk.module.NetItem
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.wrapContent
import syritra.qukeduo.app.adapter.SuperAdapter
import syritra.qukeduo.app.adapter.SuperViewHolder
import syritra.qukeduo.app.view.dialog.BaseDialogFragment

class SwitchLineDialog : BaseDialogFragment() {

    // Each icon pairs an unchecked and a checked drawable.
    private val autoIcon by lazy {
        addStates(
                StateListDrawable(),
                -android.R.attr.state_checked, 2131230995,
                android.R.attr.state_checked, 2131230996
        )
    }

    private val telecomIcon by lazy {
        addStates(
                StateListDrawable(),
                -android.R.attr.state_checked, 2131231008,
                android.R.attr.state_checked, 2131231009
        )
    }

    private val netcomIcon by lazy {
        addStates(
                StateListDrawable(),
                -android.R.attr.state_checked, 2131231006,
                android.R.attr.state_checked, 2131231007
        )
    }

    private val greatWallIcon by lazy {
        addStates(
                StateListDrawable(),
                -android.R.attr.state_checked, 2131231001,
                android.R.attr.state_checked, 2131231002
        )
    }

    private val educationIcon by lazy {
        addStates(
                StateListDrawable(),
                -android.R.attr.state_checked, 2131230999,
                android.R.attr.state_checked, 2131231000
        )
    }

    private val cttnetIcon by lazy {
        addStates(
                StateListDrawable(),
                -android.R.attr.state_checked, 2131230997,
                android.R.attr.state_checked, 2131230998
        )
    }

    private val mobileIcon by lazy {
        addStates(
                StateListDrawable(),
                -android.R.attr.state_checked, 2131231004,
                android.R.attr.state_checked, 2131231005
        )
    }

    /**
     * The type strings are compared against NetItem.key in start; a key matching none of them
     * takes the Auto branch.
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

    private var recyclerView: RecyclerView? = null
    private var adapter: SuperAdapter<Node>? = null
    /**
     * Read only in start, so it must be assigned before start runs; null produces an empty list.
     */
    var netItems: List<NetItem>? = null
    /**
     * Defaults to a no-op, so clicks are ignored until the caller replaces it.
     */
    var itemClickListener: (node: Node) -> Unit = { }

    init {
        generateView {
            recyclerView = customView<RecyclerView> {
                backgroundDrawable = GradientDrawable().apply {
                    setBackgroundColors(this, listOf("#000000", "#000000"), 0.6f)
                }
                overScrollMode = View.OVER_SCROLL_NEVER
                layoutManager = LinearLayoutManager(context)
                // The adapter starts with an empty list and receives its rows only when start
                // calls setData.
                SuperAdapter<Node>(emptyList(), object : ItemViewFactory {
                    override fun getLayoutView(viewType: Int): View {
                        return SwitchLineItem(context)
                    }
                }).apply {
                    setItemBinder(object : SuperAdapter.ItemBinder<Node> {
                        override fun onItemBindData(holder: SuperViewHolder, type: Int, position: Int, data: Node) {
                            (holder.itemView as SwitchLineItem).bindData(data)
                        }
                    })
                    setOnItemClickListener(object : SuperAdapter.OnItemClickListener {
                        override fun onItemClick(view: View?, type: Int, position: Int) {
                            // Reads the adapter's current data at the tapped position, so the
                            // caller receives the Node built in start, including its original key.
                            itemClickListener.invoke(data[position])
                        }
                    })
                }.let {
                    // The dialog keeps its own reference for start, and the inner assignment
                    // attaches the same adapter to the RecyclerView.
                    this@SwitchLineDialog.adapter = it
                    adapter = it
                }
            }
        }
    }

    override fun onResume() {
        dialog?.window?.attributes?.apply {
            // 354 dp is converted to pixels for the activity's density; the height then wraps
            // content, and writing attributes back applies both values.
            width = requireActivity().dip(354)
        }?.apply {
            height = wrapContent
        }.let {
            dialog?.window?.attributes = it
        }
        // Zero dim leaves the screen behind fully visible, and the transparent window background
        // lets the RecyclerView's 60% black gradient show as the only backdrop.
        dialog?.window?.setGravity(Gravity.END)
        dialog?.window?.setDimAmount(0f)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0x00000000))

        // Called after the window is configured, so the size and placement are set before the base
        // resume logic runs.
        super.onResume()
    }

    override fun start() {
        val nodes = mutableListOf<Node>()
        // Holds the key of the previously chosen line under "key_live_selected_node".
        val selectId = CacheManager.instance.getString("key_live_selected_node", "")
        netItems?.forEach {
            nodes.add(Node(it.key, it.name).also { item ->
                item.selected = selectId == it.key
                when (it.key) {
                    LineType.Auto.type -> {
                        item.icon = autoIcon
                        item.label = item.str(2131689820)
                    }
                    LineType.Telecom.type -> {
                        item.icon = telecomIcon
                        item.label = item.str(2131689826)
                    }
                    LineType.Netcom.type -> {
                        item.icon = netcomIcon
                        item.label = item.str(2131689825)
                    }
                    LineType.GreatWall.type -> {
                        item.icon = greatWallIcon
                        item.label = item.str(2131689823)
                    }
                    LineType.Education.type -> {
                        item.icon = educationIcon
                        item.label = item.str(2131689822)
                    }
                    LineType.Cttnet.type -> {
                        item.icon = cttnetIcon
                        item.label = item.str(2131689821)
                    }
                    LineType.Mobile.type -> {
                        item.icon = mobileIcon
                        item.label = item.str(2131689824)
                    }
                    else -> {
                        item.icon = autoIcon
                        item.label = item.str(2131689820)
                    }
                }
            })
        }
        // Replaces the whole list, so each call to start rebuilds every row from netItems.
        adapter?.apply {
            setData(nodes)
        }
    }

    /**
     * Only delegates to the base class.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
