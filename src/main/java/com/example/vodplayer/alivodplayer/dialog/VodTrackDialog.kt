/*
 * A side-panel dialog that lists a video's definition tracks in a RecyclerView and highlights the
 * row whose vodDefinition matches selectedTrack. Tapping a row stores that track in selectedTrack,
 * passes its index to onTrackSelected, and dismisses the dialog. The show override places the
 * window against the end edge with a fixed width and full height, with no dim and a transparent
 * background. The caller should assign onTrackSelected before a tap can happen, because the
 * default does nothing.
 */
package com.example.vodplayer.alivodplayer.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.player.nativeclass.TrackInfo
import com.example.vodplayer.R
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.dialog_vod_track.*
import kotlinx.android.synthetic.main.item_config_preview.*

class VodTrackDialog(context: Context,
                     val tracks:List<TrackInfo>,
                     var selectedTrack: TrackInfo?) : Dialog(context){
    private val logTag = "tagQkdVodTrackDialog"
    // Receives the index into tracks of the tapped row.
    var onTrackSelected : (Int)->Unit = {}

    init {
        Log.i(logTag, tracks.toString())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_vod_track)
        setCanceledOnTouchOutside(true)
        // view_list is a synthetic view lookup that resolves only after setContentView, so this
        // block has to follow it.
        view_list.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = TrackAdapter()
        }
    }

    override fun show() {
        super.show()
        window?.apply {
            val params = attributes?.apply {
                // The width of 600 is in pixels. A height of -1 is MATCH_PARENT, and Gravity.END
                // docks the panel to the end side.
                width = 600
                height = -1
            }
            attributes = params
            setGravity(Gravity.END)
            setDimAmount(0f)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    private inner class TrackAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(this@VodTrackDialog.context)
                .inflate(R.layout.item_config_preview,parent,false)
            return TrackViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return tracks.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val data = tracks[position]
            (holder as TrackViewHolder).bind(data)
        }

        /**
         * LayoutContainer lets synthetic accessors such as view_config resolve against
         * containerView, which is this holder's itemView.
         */
        private inner class TrackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LayoutContainer {

            override val containerView: View
                get() = itemView

            fun bind(data: TrackInfo) {
                val definition = data.vodDefinition
                // Rows match on the definition string, not on object identity. With a null
                // selectedTrack, only a track whose vodDefinition is also null would be
                // highlighted.
                if(definition == selectedTrack?.vodDefinition){
                    view_config.setTextColor(Color.parseColor("#FF6981FF"))
                } else{
                    view_config.setTextColor(Color.parseColor("#FFFFFFFF"))
                }
                // Any definition code not listed here falls through to the else label.
                view_config.text = when(definition){
                    "LD"-> "标清"
                    "SD"-> "高清"
                    "HD"-> "超清"
                    "OD"-> "原画"
                    "2K"-> "2K"
                    "4K"-> "4K"
                    "FD"-> "流畅"
                    else-> "未知"
                }

                // adapterPosition is read when the click happens, not captured in bind.
                // selectedTrack is updated before the callback runs, so the callback already sees
                // the new selection.
                itemView.setOnClickListener {
                    selectedTrack = tracks[adapterPosition]
                    onTrackSelected(adapterPosition)
                    dismiss()
                }
            }
        }
    }


}
