/*
 * Builds the chat input view and wires its send action to emit a "chat:send" event through the
 * player's live SDK; the input is cleared only after the SDK reports success.
 */
package com.syritra.qukeduo.player.live.player

import com.syritra.qukeduo.core.viewext.toast
import com.syritra.qukeduo.live.broadcast.live.listener.ICallback

/* 初始化聊天输入框 */
internal class ChatInputCreator(private val playerFragment: PlayerFragment) : () -> LivePlayerChatView {
    override fun invoke() = createChatInput()

    private fun createChatInput(): LivePlayerChatView {
        return LivePlayerChatView().apply {
            // With a null liveSdk nothing is emitted and no callback runs, so the typed text
            // stays.
            onSendMessage = {
                playerFragment.liveSdk?.emit("chat:send", it, object : ICallback {
                    override fun failed(reason: String?) {
                        // A null reason is shown as the text "null", and no toast appears if the
                        // activity is gone.
                        playerFragment.activity?.runOnUiThread { playerFragment.toast(reason.toString()) }
                    }

                    override fun success(message: String?) {
                        //页面关闭则不重置编辑框
                        if (!playerFragment.isAdded) {
                            // Returning here keeps the view untouched once the fragment is
                            // detached.
                            return
                        }
                        playerFragment.activity?.runOnUiThread { clearChatInput() }
                    }
                })
            }
        }
    }
}
