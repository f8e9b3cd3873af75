/*
 * Builds the landscape chat panel of the live player and keeps its message list up to date. The
 * layout is a dark vertical column with a hidden header (a checkbox, a status label and a divider)
 * above a RecyclerView. addChatMessage creates the SuperAdapter on its first call and only appends
 * on later calls. The adapter's view factory and binder report whether chat input is enabled
 * through onChatStateChanged. The checkbox writes PlayerFragment.canShowPopup, which
 * addChatMessage reads to drop ChatFrom messages. onAllBannedChanged removes a banned sender's
 * recent messages. createView must run before any other call, because it sets context and the
 * lateinit views.
 */
package com.syritra.qukeduo.player.live.chat

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syritra.qukeduo.basebusiness.adapter.SuperAdapter
import com.syritra.qukeduo.basebusiness.adapter.ItemTypeDelegate
import com.syritra.qukeduo.basebusiness.module.ViewCreator
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.live.broadcast.live.LiveSdkManager
import com.syritra.qukeduo.live.broadcast.live.bean.chat.AllBannedRespond
import com.syritra.qukeduo.live.broadcast.live.bean.chat.BannedStatus
import com.syritra.qukeduo.log.core.Logger
import com.syritra.qukeduo.player.live.R
import com.syritra.qukeduo.player.live.chat.chatitem.BaseChatItem
import com.syritra.qukeduo.player.live.chat.chatitem.LandscapeChatBannedItem
import com.syritra.qukeduo.player.live.chat.chatitem.LandscapeChatItem
import com.syritra.qukeduo.player.live.player.PlayerFragment
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.below
import org.jetbrains.anko.checkBox
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.onCheckedChange
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sameLeft
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import unnamed.ThemeColors
import com.syritra.qukeduo.core.viewext.backgroundColors

@Suppress("MemberVisibilityCanBePrivate", "unused")
class LandscapeChatPanel: ViewCreator() {

    /**
     * Assigned in createView and read by chatDrawable and by every item view the adapter creates,
     * so nothing here works before createView.
     */
    private lateinit var context: Context
    private lateinit var cbChatSwitch: CheckBox
    private lateinit var txtBanned: TextView
    private lateinit var rvChatList: RecyclerView

    /**
     * The list handed to SuperAdapter. Each change made here is followed by a notifyItem call that
     * uses an index in this list.
     */
    private val chatList: MutableList<ChatMessage> by lazy { mutableListOf<ChatMessage>() }
    /**
     * The checked state shows the not-banned icon and the unchecked state the banned icon. The
     * drawable is lazy, so it is first built inside createView after context is set.
     */
    private val chatDrawable: StateListDrawable by lazy {
        StateListDrawable().also {
            it.addState(
                intArrayOf(android.R.attr.state_checked),
                ContextCompat.getDrawable(
                    context,
                    R.drawable.icon_player_chat_not_banned
                )
            )
            it.addState(
                intArrayOf(-android.R.attr.state_checked),
                ContextCompat.getDrawable(
                    context,
                    R.drawable.icon_player_chat_banned
                )
            )
        }
    }
    private var adapter: SuperAdapter<ChatMessage>? = null
    /**
     * Becomes false once the newest bound banned notice is AllDisable or SingleDisable. While
     * false, new ChatFrom and ChatTo views report nothing.
     */
    private var chatEnabled: Boolean = true
    /**
     * Receives the enabled flag, a tips string that is empty when disabled, and a status string
     * that is empty for ordinary messages.
     */
    var onChatStateChanged: (Boolean, String, String) -> Unit = { _, _, _ -> }

    override fun createView(context: Context): View {
        this.context = context
        return context.verticalLayout {
            backgroundColor = ThemeColors.parseColor("#363636")
            lparams {
                width = matchParent
                height = matchParent
            }
            relativeLayout {
                // The header is hidden, but its checkbox and label are still created and assigned.
                makeGone()
                cbChatSwitch = checkBox {
                    id = View.generateViewId()
                    padding = dip(3)
                    // Set before the listener is attached, so the initial check does not fire it
                    // and does not write canShowPopup.
                    isChecked = true
                    buttonDrawable = chatDrawable
                    onCheckedChange { _, isChecked ->
                        Logger.error("isChecked = $isChecked")
                        // The checked state is written to PlayerFragment.canShowPopup, which
                        // addChatMessage reads to decide whether ChatFrom messages are dropped.
                        PlayerFragment.canShowPopup = isChecked
                        // txtBanned is assigned after the checkbox, but the listener only runs on
                        // a later toggle, by which time it is initialized.
                        if (isChecked) {
                            txtBanned.text = str(R.string.syritra_qukeduo_player_chat_button_not_banned)
                        } else {
                            txtBanned.text = str(R.string.syritra_qukeduo_player_chat_button_banned)
                        }
                    }
                }.lparams {
                    topMargin = dip(10)
                    leftMargin = dip(7)
                }

                txtBanned = addText(str(R.string.syritra_qukeduo_player_chat_button_not_banned)) {
                    id = View.generateViewId()
                    textSize = 8f
                    textColor = ThemeColors.parseColor("#969696")
                }.lparams {
                    below(cbChatSwitch)
                    sameLeft(cbChatSwitch)
                    topMargin = dip(3)
                }

                view {
                    backgroundDrawable = GradientDrawable().apply {
                        this.backgroundColors(listOf("#ffffff", "#ffffff"),
                            0.3f)
                    }
                }.lparams {
                    width = matchParent
                    height = dip(0.5f)
                    below(txtBanned)
                    topMargin = dip(6)
                }
            }
            rvChatList = customView<RecyclerView> {
                lparams {
                    width = matchParent
                    // A zero height with weight 1 makes the list fill the space left below the
                    // header.
                    height = dip(0)
                    weight = 1f
                }
                horizontalPadding = dip(36)
                overScrollMode = View.OVER_SCROLL_NEVER
                layoutManager = LinearLayoutManager(context)
            }
        }
    }

    fun addChatMessage(chatRespond: ChatMessage) {
        // True only when popups are switched off and the message is ChatFrom. Such messages are
        // dropped in the append branch, but the first call ignores this check.
        val isForMine = if (PlayerFragment.canShowPopup) false else
            ChatType.ChatFrom.type == chatRespond.type

        // An "all enabled" notice is not shown as the first message
        val needAppend: Boolean =
            !(BannedStatus.AllEnable == chatRespond.bannedStatus && chatList.isEmpty())

        // The first call always creates and attaches the adapter, even when needAppend is false
        // and the list stays empty.
        if (adapter == null) {
            if (needAppend) {
                chatList.add(chatRespond)
            }
            adapter = SuperAdapter(
                chatList,
                object : ItemTypeDelegate<ChatMessage> {
                    override fun getItemViewType(position: Int, item: ChatMessage?): Int {
                        // A null item or an unknown type falls back to the ChatFrom layout.
                        return when (item?.type) {
                            ChatType.ChatFrom.type -> ChatType.ChatFrom.index
                            ChatType.ChatTo.type -> ChatType.ChatTo.index
                            ChatType.ChatBanned.type -> ChatType.ChatBanned.index
                            else -> ChatType.ChatFrom.index
                        }
                    }

                    override fun getLayoutView(viewType: Int): View {
                        return when (viewType) {
                            ChatType.ChatFrom.index -> {
                                // This callback runs on view creation, not on binding, so recycled
                                // views do not repeat it. While chat is banned it is not reported,
                                // so another member's message does not turn the input back on.
                                if (chatEnabled) onChatStateChanged(true, str(R.string.syritra_qukeduo_player_chat_text_tips), "")
                                LandscapeChatItem(
                                    context
                                )
                            }
                            ChatType.ChatTo.index -> {
                                // Like ChatFrom, not reported while chat is banned.
                                if (chatEnabled) onChatStateChanged(true, str(R.string.syritra_qukeduo_player_chat_text_tips), "")
                                LandscapeChatItem(
                                    context
                                )
                            }
                            // Creating a banned view reports nothing. The binder reports the state
                            // only when the bound notice is the newest item.
                            ChatType.ChatBanned.index -> {
                                LandscapeChatBannedItem(
                                    context
                                )
                            }
                            else ->
                                LandscapeChatItem(
                                    context
                                )
                        }
                    }
                }
            ).apply {
                setItemBinder { holder, _, _, t ->
                    (holder.itemView as BaseChatItem).bindChatData(t)
                    // The chat state follows the newest message each time its row is bound,
                    // whether the row's view is new or a recycled one. An older notice bound again
                    // when the list scrolls back does not report it.
                    if (holder.itemView is LandscapeChatBannedItem && t === chatList.lastOrNull()) {
                        // For example, SingleDisable sets chatEnabled to false, while AllEnable,
                        // SingleEnable and any other status set it to true. Statuses outside the
                        // four cases change chatEnabled but trigger no callback.
                        chatEnabled = t.bannedStatus != BannedStatus.AllDisable && t.bannedStatus != BannedStatus.SingleDisable
                        when (t.bannedStatus) {
                            BannedStatus.AllDisable -> onChatStateChanged(false, "", str(R.string.syritra_qukeduo_player_chat_item_all_banned))
                            BannedStatus.AllEnable -> onChatStateChanged(true, str(R.string.syritra_qukeduo_player_chat_text_tips), str(R.string.syritra_qukeduo_player_chat_item_all_not_banned))
                            BannedStatus.SingleDisable -> onChatStateChanged(false, "", str(R.string.syritra_qukeduo_player_chat_text_single_banned))
                            BannedStatus.SingleEnable -> onChatStateChanged(true, str(R.string.syritra_qukeduo_player_chat_text_tips), str(R.string.syritra_qukeduo_player_chat_text_single_not_banned))
                            else -> {}
                        }
                    }
                }
            }
            rvChatList.adapter = adapter
        } else {
            if (!isForMine && needAppend) {
                appendChatItem(chatRespond)
            }
        }
    }

    /**
     * Adds the message at the end, notifies that index, then scrolls so the new row is visible.
     */
    private fun appendChatItem(chatMessage: ChatMessage) {
        chatList.add(chatMessage)
        adapter?.notifyItemInserted(chatList.lastIndex)
        scrollToLatest()
    }

    fun scrollToLatest() {
        // Uses the adapter's data size. With no adapter or an empty list, the RecyclerView scrolls
        // to position 0.
        val size = adapter?.data?.size ?: 0
        rvChatList.scrollToPosition(if (size > 0) size - 1 else 0)
    }

    fun onAllBannedChanged(banned: AllBannedRespond) {
        // Returns when the banned xid is the local user's own xid. If getInstance() returns null,
        // the comparison fails and the scan still runs.
        if (LiveSdkManager.getInstance()?.getXid() == banned.args.xid.toString())
            return

        // Only the latest 100 messages are scanned
        val startIndex = if (chatList.size > 100) chatList.size - 100 else 0

        val list = chatList
        // Walking from the end means removeAt only shifts items that were already visited. The
        // index passed to notifyItemRemoved therefore matches the row that was removed.
        for (index in list.size - 1 downTo 0) {
            val once = list[index]
            if (index >= startIndex) {
                if (once.senderId == banned.args.xid.toString()) {
                    chatList.removeAt(index)
                    adapter?.notifyItemRemoved(index)
                }
            } else {
                // The first index below startIndex ends the scan, so older messages keep their
                // place even from the banned sender.
                return
            }
        }
    }

}
