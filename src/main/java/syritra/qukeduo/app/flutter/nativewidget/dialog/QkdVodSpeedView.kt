/*
 * A playback speed picker: a FrameLayout wrapping a semi-transparent black RecyclerView that lists
 * six fixed speeds, with 1x selected at start. Tapping a row passes that speed to onSpeedChecked,
 * then selectSpeedAt resets the selected flags on the shared speeds list and gives it back to the
 * adapter to redraw.
 */
package syritra.qukeduo.app.flutter.nativewidget.dialog

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.speed.Speed
import core.common.base.util.setBackgroundColors
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.custom.customView
import syritra.qukeduo.app.adapter.SuperAdapter
import syritra.qukeduo.app.adapter.SuperViewHolder
import syritra.qukeduo.app.view.dialog.speed.SpeedItem

class QkdVodSpeedView(context: Context) : FrameLayout(context) {

    /**
     * List order is display order, and selectSpeedAt treats adapter positions as indices into this
     * list.
     */
    private val speeds = listOf(
        Speed(2f, false),
        Speed(1.8f, false),
        Speed(1.5f, false),
        Speed(1.2f, false),
        Speed(1f, true),
        Speed(0.5f, false)
    )
    /**
     * The default does nothing, so a tap with no listener set still moves the selection.
     */
    var onSpeedChecked: (Speed) -> Unit = NoOpSpeedListener
    private var adapter: SuperAdapter<Speed>? = null

    init {
        customView<RecyclerView> {
            backgroundDrawable =
                GradientDrawable().apply {
                    setBackgroundColors(listOf("#000000", "#000000"), 0.6f)
                }
            overScrollMode = View.OVER_SCROLL_NEVER
            layoutManager = LinearLayoutManager(context)
            val speedAdapter = SuperAdapter<Speed>(speeds, { SpeedItem(context) })
            speedAdapter.setItemBinder(SpeedBinder)
            speedAdapter.setOnItemClickListener(ItemClickListener(speedAdapter, this@QkdVodSpeedView, context))

            this@QkdVodSpeedView.adapter = speedAdapter
            setAdapter(this@QkdVodSpeedView.adapter)
        }
    }

    class ItemClickListener(
        private val adapter: SuperAdapter<Speed>,
        private val speedView: QkdVodSpeedView,
        context: Context
    ) : SuperAdapter.OnItemClickListener {
        override fun onItemClick(view: View, viewType: Int, position: Int) {
            // The callback runs before the selected flags are updated.
            speedView.onSpeedChecked(adapter.data[position])
            speedView.selectSpeedAt(position)
        }
    }

    // Marks only the speed at the given index as selected and refreshes the list.
    fun selectSpeedAt(index: Int) {
        // For example, index 2 selects 1.5f and clears every other entry, including 1f; an
        // out-of-range index clears them all.
        speeds.forEachIndexed { _index, it ->
            it.selected = index == _index
        }
        adapter?.data = speeds
    }

    object SpeedBinder : SuperAdapter.ItemBinder<Speed> {
        override fun onItemBindData(
            holder: SuperViewHolder,
            itemType: Int,
            position: Int,
            item: Speed
        ) {
            holder.itemView.run {
                // The cast relies on every row having been built by the SpeedItem factory in init.
                this as SpeedItem
                bindData(item)
            }
        }
    }

    object NoOpSpeedListener : (Speed) -> Unit {
        override fun invoke(p1: Speed) {
        }
    }
}
