/*
 * Hosts a ChatPanel that fills the fragment and sends its input through the live SDK. The panel is
 * built lazily on first access of layout, which happens when the generateView block runs with a
 * context. A send emits "chat:send" with the text. Success clears the input, and failure shows the
 * error as a toast.
 */
package com.syritra.qukeduo.player.live.chat

import android.view.ViewGroup
import com.syritra.qukeduo.basebusiness.module.BaseFragment
import com.syritra.qukeduo.core.viewext.toast
import com.syritra.qukeduo.live.broadcast.live.LiveSdkManager
import com.syritra.qukeduo.live.broadcast.live.listener.ICallback
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

class ChatFragment : BaseFragment() {

    val layout by lazy {
        ChatPanel().also {
            it.onSend = { text ->
                LiveSdkManager.getInstance()?.run {
                    emit("chat:send", text, object : ICallback {
                        override fun failed(error: String?) {
                            // A null error is shown as "null".
                            toast(error.toString())
                        }

                        override fun success(data: String?) {
                            // Here "it" is the ChatPanel from also, so the input clears only after
                            // the SDK reports success.
                            it.clearInput()
                        }
                    })
                }
            }
        }
    }

    init {
        generateView {
            // With no context attached, nothing is added to the view.
            context?.let {
                addView(layout.createView(it),
                    ViewGroup.LayoutParams(matchParent, matchParent))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
