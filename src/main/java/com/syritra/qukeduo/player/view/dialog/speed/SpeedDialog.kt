/*
 * Shows a full-height playback-speed picker anchored to the end edge, listing six fixed speed
 * gears in a RecyclerView. The view is built once in init: each row is a SpeedItem bound to one
 * SpeedGear. A tap first reports the tapped gear through onSpeedSelected, then marks only that
 * gear selected and hands the list back to the adapter. onResume resizes and restyles the window
 * each time the dialog resumes.
 */
package com.syritra.qukeduo.player.view.dialog.speed

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syritra.qukeduo.basebusiness.adapter.ItemViewFactory
import com.syritra.qukeduo.basebusiness.adapter.SuperAdapter
import com.syritra.qukeduo.basebusiness.adapter.SuperViewHolder
import com.syritra.qukeduo.basebusiness.dialog.BaseDialogFragment
import com.syritra.qukeduo.core.viewext.backgroundColors
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent

class SpeedDialog: BaseDialogFragment() {
    private var recyclerView: RecyclerView? = null
    private var adapter: SuperAdapter<SpeedGear>? = null
    /**
     * Listed fastest first, with 1.0 selected at start; updateSelection changes the isSelected
     * flags of these same objects in place.
     */
    private val speeds = listOf(
        SpeedGear(2.0f, false),
        SpeedGear(1.8f, false),
        SpeedGear(1.5f, false),
        SpeedGear(1.2f, false),
        SpeedGear(1.0f, true),
        SpeedGear(0.5f, false)
    )

    /**
     * Defaults to a no-op, so a tap does nothing outside the dialog until a listener is assigned.
     */
    var onSpeedSelected: (SpeedGear) -> Unit = {}

    init {
        generateView {
            recyclerView = customView<RecyclerView> {
                backgroundDrawable = GradientDrawable().apply { backgroundColors(listOf("#000000", "#000000"), 0.6f) }
                overScrollMode = View.OVER_SCROLL_NEVER
                layoutManager = LinearLayoutManager(context)
                this@SpeedDialog.adapter = SuperAdapter(
                    speeds,
                    object: ItemViewFactory {
                        override fun getLayoutView(viewType: Int): View = SpeedItem(context)
                    }
                ).apply {
                    setItemBinder(object: SuperAdapter.ItemBinder<SpeedGear> {
                        override fun onItemBindData(holder: SuperViewHolder, viewType: Int, position: Int, data: SpeedGear) {
                            val itemView = holder.itemView as SpeedItem
                            itemView.bindSpeed(data)
                        }

                    })

                    setItemClickListener(object: SuperAdapter.ItemClickListener {
                        override fun onItemClick(holder: View, viewType: Int, position: Int) {
                            // Runs before updateSelection, so the gear passed here still carries
                            // its previous isSelected value.
                            this@SpeedDialog.onSpeedSelected(data[position])
                            updateSelection(position)
                        }
                    })
                }
                adapter = this@SpeedDialog.adapter
            }
        }
    }

    /**
     * Leaves exactly one gear selected, for example tapping position 2 selects 1.5 and clears 1.0,
     * then setData passes the updated list back so rows rebind with the new flags.
     */
    private fun updateSelection(position: Int) {
        speeds.forEachIndexed { index, speedGear ->  speedGear.isSelected = (position == index) }
        adapter?.setData(speeds)
    }

    /**
     * Window settings are applied on every resume, before super.onResume, and each call is
     * null-safe because the dialog or window may be absent. The window is 354 dp wide and full
     * height, with no dimming and a transparent background, so only the translucent list
     * background shows.
     */
    override fun onResume() {
        val attributes = dialog?.window?.attributes
        attributes?.apply {
            width = requireActivity().dip(354)
            height = matchParent
        }
        dialog?.window?.attributes = attributes
        dialog?.window?.setGravity(Gravity.END)
        dialog?.window?.setDimAmount(0f)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        super.onResume()
    }
}
