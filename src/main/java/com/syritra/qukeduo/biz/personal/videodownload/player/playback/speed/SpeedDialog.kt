/*
 * Side-sheet dialog listing six fixed playback speeds in a RecyclerView, built when the dialog is
 * constructed. A tap reports the chosen Speed through onSpeedSelected. It then marks that row as
 * the only selected one and rebinds the list. onResume sizes the window to 354dp wide and full
 * height, pins it to the end edge, and removes the dim and the window background.
 */
package com.syritra.qukeduo.biz.personal.videodownload.player.playback.speed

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
import org.jetbrains.anko.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent

class SpeedDialog(speed: Float = 1.0f) : BaseDialogFragment(){

  /**
   * Rows run from 2.0x at the top to 0.5x. Selection uses exact float equality, so an initial
   * speed such as 1.25f marks no row.
   */
  private val speeds = listOf(
    Speed(2.0f, speed == 2.0f),
    Speed(1.8f, speed == 1.8f),
    Speed(1.5f, speed == 1.5f),
    Speed(1.2f, speed == 1.2f),
    Speed(1.0f, speed == 1.0f),
    Speed(0.5f, speed == 0.5f)
  )

  /**
   * The default does nothing, so taps are ignored until a caller assigns a handler.
   */
  var onSpeedSelected: (speed: Speed) -> Unit = {}

  private var recyclerView: RecyclerView? = null
  private var adapter: SuperAdapter<Speed>? = null

  init {
    generateView {
      recyclerView = customView<RecyclerView> {
        val gd = GradientDrawable()
        gd.backgroundColors(
          listOf("#000000", "#000000"),
          0.6f
        )
        backgroundDrawable = gd
        overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        layoutManager = LinearLayoutManager(context)
        // The adapter is stored on the dialog as well as set on the RecyclerView, because
        // applySpeedSelection needs it later.
        this@SpeedDialog.adapter = SuperAdapter(speeds, object : ItemViewFactory {
          override fun getLayoutView(viewType: Int): View = SpeedItem(context)
        }).apply {
          setItemBinder(object : SuperAdapter.ItemBinder<Speed> {
            override fun onItemBindData(
              holder: SuperViewHolder,
              viewType: Int,
              layoutPosition: Int,
              speed: Speed
            ) {
              val item = holder.itemView as SpeedItem
              item.bindData(speed)
            }
          })
          setItemClickListener(object : SuperAdapter.ItemClickListener {
            override fun onItemClick(
              view: View,
              viewType: Int,
              layoutPosition: Int
            ) {
              // The callback runs before the selection flags are updated below.
              onSpeedSelected(data[layoutPosition])
              applySpeedSelection(layoutPosition)
            }
          })
        }
        adapter = this@SpeedDialog.adapter
      }
    }
  }

  private fun applySpeedSelection(selected: Int) {
    // Leaves exactly one row selected; tapping index 2, for example, selects only 1.5f and clears
    // the rest.
    speeds.forEachIndexed { index, s ->
      s.isSelected = selected == index
    }
    // The same list is handed back so every row rebinds with its new flag.
    adapter?.setData(speeds)
  }

  override fun onResume() {
    // The chain is skipped when the dialog or window is null, and the edited attributes are
    // written back below so the window applies them.
    dialog?.window?.attributes?.apply {
      width = requireActivity().dip(354)
      height = matchParent
    }?.also {
      dialog?.window?.attributes = it
      dialog?.window?.setGravity(Gravity.END)
      dialog?.window?.setDimAmount(0f)
      dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
    super.onResume()
  }
}
