/*
 * A full-height dialog pinned to the right edge that lists six playback speeds in a RecyclerView.
 * The constructor's speedGear marks the matching entry as selected by exact float equality, so a
 * value such as 1.25F leaves no row selected. A click first calls onSpeedSelected, then rewrites
 * the selected flags and pushes the list back to the adapter. Callers should assign
 * onSpeedSelected before the dialog is shown, because the default callback does nothing.
 */
package com.syritra.qukeduo.player.playback.view.speed

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syritra.qukeduo.basebusiness.adapter.SuperAdapter
import com.syritra.qukeduo.basebusiness.dialog.BaseDialogFragment
import com.syritra.qukeduo.core.viewext.backgroundColors
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent

class SpeedDialog(speedGear: Float = 1.0F) : BaseDialogFragment() {
    private var recyclerView: RecyclerView? = null
    private var adapter: SuperAdapter<Speed>? = null
    /**
     * The callback runs before updateSelection, so the Speed it receives still carries its old
     * isSelected value.
     */
    var onSpeedSelected: (Speed) -> Unit = {}

    /**
     * Rows are listed from fastest to slowest, so the click position indexes straight into this
     * list.
     */
    private val speeds = listOf(
        Speed(2.0F, speedGear == (2.0F)),
        Speed(1.8F, speedGear == (1.8F)),
        Speed(1.5F, speedGear == (1.5F)),
        Speed(1.2F, speedGear == (1.2F)),
        Speed(1.0F, speedGear == (1.0F)),
        Speed(0.5F, speedGear == (0.5F)),
    )

    init {
        generateView {
            recyclerView = customView<RecyclerView> {
                overScrollMode = View.OVER_SCROLL_NEVER
                layoutManager = LinearLayoutManager(context)

                val drawable = GradientDrawable()
                drawable.backgroundColors(
                    listOf("#000000", "#000000"),
                    0.6f
                )
                backgroundDrawable = drawable

                // The adapter is stored on the dialog, using this@SpeedDialog to tell it apart
                // from RecyclerView.adapter, so that updateSelection can reach it later.
                this@SpeedDialog.adapter = SuperAdapter(speeds) { SpeedItem(context) }.also {
                    it.setItemBinder { holder, _, _, item ->
                        (holder.itemView as SpeedItem).bindSpeed(item)
                    }
                    it.setItemClickListener { _, _, position ->
                        onSpeedSelected(it.data[position])
                        updateSelection(position)
                    }
                }
                adapter = this@SpeedDialog.adapter
            }
        }
    }

    /**
     * The Speed objects are changed in place, so the list given to setData holds the same
     * instances the adapter already has; for example, position 4 sets the flag only on the 1.0F
     * entry.
     */
    private fun updateSelection(position: Int) {
        speeds.forEachIndexed { index, speed ->
            speed.isSelected = (index == position)
        }
        adapter?.setData(speeds)
    }

    /**
     * Window size and look are set here because the dialog's window is available by this point;
     * the result is 354dp wide, full height, with no dimming and a transparent background.
     */
    override fun onResume() {
        dialog?.window?.attributes?.let {
            it.width = requireActivity().dip(354)
            it.height = matchParent
        }
        // Assigning the attributes back to the window applies the width and height that were just
        // edited.
        dialog?.window?.attributes = dialog?.window?.attributes
        dialog?.window?.setGravity(Gravity.END)
        dialog?.window?.setDimAmount(0f)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        super.onResume()
    }
}
