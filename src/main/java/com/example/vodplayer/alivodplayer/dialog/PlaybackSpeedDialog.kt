/*
 * Shows a list of playback speeds as a side panel and reports the speed the user taps. onCreate
 * fills a RecyclerView from the fixed speedOptions list and highlights the row equal to
 * currentSpeed. Clicking a row calls onSpeedSelected with that speed, then dismisses the dialog.
 * Each time show runs, it applies a fixed width, full height, end-edge placement, no dim and a
 * transparent background.
 */
package com.example.vodplayer.alivodplayer.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.vodplayer.R
import kotlinx.android.extensions.LayoutContainer

class PlaybackSpeedDialog(context: Context, val currentSpeed: Float) : Dialog(context) {

    /**
     * Rows appear in this order, fastest first. The highlight compares floats exactly, so a row is
     * highlighted only when currentSpeed equals one of these values.
     */
    val speedOptions = listOf(2.0f, 1.8f, 1.5f, 1.2f, 1.0f,0.5f)
    /**
     * Does nothing until assigned, so a tap without a handler only closes the dialog.
     */
    var onSpeedSelected: (Float) -> Unit = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_vod_track)

        // 点击对话框外部时关闭
        setCanceledOnTouchOutside(true)

        //设置列表容器的适配器
        val viewList = findViewById<RecyclerView>(R.id.view_list)
        viewList.setHasFixedSize(true)
        viewList.layoutManager = LinearLayoutManager(viewList.context)
        viewList.adapter = SpeedAdapter()
    }

    override fun show() {
        super.show()
        // 在显示对话框之后修改对话框的大小和位置
        val layoutParams = window?.attributes
        layoutParams?.let {
            // The width is 600 pixels rather than dp, so the panel's share of the screen depends
            // on density.
            it.width = 600
            it.height = ViewGroup.LayoutParams.MATCH_PARENT
            window?.attributes = it
        }
        window?.setGravity(Gravity.END)
        window?.setDimAmount(0.0f)
        // 设置透明背景
        window?.setBackgroundDrawable(ColorDrawable(0))
    }

    private inner class SpeedAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_config_preview, parent, false)
            return SpeedViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return speedOptions.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as SpeedViewHolder).bindSpeed(speedOptions[position])
        }

        private inner class SpeedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
            LayoutContainer {
            override val containerView: View
                get() = itemView

            fun bindSpeed(speed: Float) {
                val viewConfigTv = itemView.findViewById<TextView>(R.id.view_config)
                if(speed==currentSpeed){
                    viewConfigTv.setTextColor(Color.parseColor("#FF6981FF"))
                }else{
                    viewConfigTv.setTextColor(Color.parseColor("#FFFFFFFF"))
                }
                viewConfigTv.setText("${speed}x")
                // The listener is replaced on every bind, so a recycled row always reports the
                // speed it currently shows.
                itemView.setOnClickListener {
                    onSpeedSelected.invoke(speed)
                    dismiss()
                }
            }
        }
    }
}
