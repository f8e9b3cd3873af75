/*
 * Shows a full-height panel that lists fixed speed values in a RecyclerView and reports which one
 * the user picks. The view is built once in init through generateView, with a SuperAdapter over
 * the speeds list and one SpeedItem row per entry. A row click first passes that Speed to
 * onSpeedSelected, then marks only that entry selected and hands the list back to the adapter.
 * onResume resizes and positions the dialog window each time the dialog resumes.
 */
package syritra.qukeduo.app.view.dialog.speed

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import common.lib.core.adapter.ItemViewFactory
import common.lib.core.ext.setBackgroundColors
import app.speed.Speed
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import syritra.qukeduo.app.adapter.SuperAdapter
import syritra.qukeduo.app.view.dialog.BaseDialogFragment

class SpeedDialog : BaseDialogFragment() {

    private var recyclerView: RecyclerView? = null
    private var adapter: SuperAdapter<Speed>? = null
    /**
     * Six entries, and only 1.0f starts selected. updateSelection changes these same objects, so a
     * selection made earlier is still shown the next time this instance is displayed.
     */
    private val speeds = listOf(
        Speed(2.0f, false),
        Speed(1.8f, false),
        Speed(1.5f, false),
        Speed(1.2f, false),
        Speed(1.0f, true),
        Speed(0.5f, false)
    )

    /**
     * Set this before any row is clicked; the default does nothing.
     */
    var onSpeedSelected: (speed: Speed) -> Unit = {}

    init {
        generateView {
            recyclerView = customView<RecyclerView> {
                backgroundDrawable = GradientDrawable().apply {
                    setBackgroundColors(listOf("#000000", "#000000"), .6f)
                }
                overScrollMode = View.OVER_SCROLL_NEVER
                layoutManager = LinearLayoutManager(this.context)
                // The qualified name is needed because inside customView the plain name adapter
                // refers to the RecyclerView's own adapter property.
                this@SpeedDialog.adapter = SuperAdapter<Speed>(speeds, object : ItemViewFactory {
                    override fun getLayoutView(position: Int): SpeedItem {
                        return SpeedItem(this@customView.context)
                    }
                }).apply {
                    setItemBinder { holder, _, _, item ->
                        (holder.itemView as SpeedItem).bindData(item)
                    }
                    setOnItemClickListener { _, _, position ->
                        onSpeedSelected.invoke(data[position])
                        updateSelection(position)
                    }
                }
                adapter = this@SpeedDialog.adapter
            }
        }

    }

    override fun onResume() {
        // Full-height panel pinned to the end edge, without dimming the content behind it
        val params = dialog?.window?.attributes
        // 354 dp is converted to pixels using the activity's screen density.
        params?.width = requireActivity().dip(354)
        params?.height = matchParent

        dialog?.window?.attributes = params
        dialog?.window?.setGravity(Gravity.END)
        dialog?.window?.setDimAmount(0f)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        super.onResume()
    }

    /**
     * Sets every flag, not only the clicked one, so one row stays selected; clicking position 0
     * makes 2.0f true and 1.0f false.
     */
    private fun updateSelection(position: Int) {
        speeds.forEachIndexed { index, speed ->
            speed.selected = position == index
        }
        adapter?.setData(speeds)
    }
}
