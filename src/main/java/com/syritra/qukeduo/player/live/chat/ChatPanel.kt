/*
 * Builds a live chat panel with Anko: a message list above a 56dp input card that holds a
 * single-line text field and a checkbox toggle. Incoming messages enter through addChatMessage,
 * which creates the SuperAdapter on its first call and appends through appendMessage afterwards,
 * while removeBannedMessages deletes a sender's recent rows. The checkbox writes
 * PlayerFragment.canShowPopup, and addChatMessage reads it to drop later ChatFrom messages while
 * the box is unchecked. Binding the newest banned-status row sets chatEnabled and inputEnabled,
 * which lock the input and show a tip over it. createView must run before any member that touches
 * the lateinit views.
 */
package com.syritra.qukeduo.player.live.chat

import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.text.InputFilter
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.syritra.qukeduo.basebusiness.adapter.ItemTypeDelegate
import com.syritra.qukeduo.basebusiness.adapter.SuperAdapter
import com.syritra.qukeduo.basebusiness.module.BaseActivity
import com.syritra.qukeduo.basebusiness.module.ViewCreator
import com.syritra.qukeduo.basebusiness.module.utils.KeyboardHeightObserver
import com.syritra.qukeduo.basebusiness.module.utils.KeyboardUtils
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.createGradientDrawable
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.core.viewext.makeVisible
import com.syritra.qukeduo.core.viewext.toast as showToast
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.live.broadcast.live.LiveSdkManager
import com.syritra.qukeduo.live.broadcast.live.bean.chat.AllBannedRespond
import com.syritra.qukeduo.live.broadcast.live.bean.chat.BannedStatus
import com.syritra.qukeduo.log.core.Logger
import com.syritra.qukeduo.player.live.R
import com.syritra.qukeduo.player.live.chat.chatitem.BaseChatItem
import com.syritra.qukeduo.player.live.chat.chatitem.ChatBannedItem
import com.syritra.qukeduo.player.live.chat.chatitem.ChatFromItem
import com.syritra.qukeduo.player.live.chat.chatitem.ChatToItem
import com.syritra.qukeduo.player.live.player.PlayerFragment
import unnamed.ThemeColors

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.checkBox
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding

class ChatPanel : ViewCreator() {

    /**
     * Kept from createView so the lazy drawables and the item views built in getLayoutView can
     * resolve resources.
     */
    private lateinit var context: Context
    private lateinit var chatRecycler: RecyclerView

    /**
     * Stays null until the first addChatMessage call, which picks between creating the adapter and
     * appending.
     */
    private var chatAdapter: SuperAdapter<ChatMessage>? = null
    /**
     * Set only when the newest banned row is bound; false after AllDisable or SingleDisable, which
     * stops getLayoutView from re-enabling input when it builds a ChatTo view.
     */
    private var chatEnabled: Boolean = true
    private lateinit var bannedText: TextView
    private lateinit var inputEditText: EditText
    private lateinit var bannedCheckBox: CheckBox
    private lateinit var bannedFlagText: TextView

    /**
     * Bounds are set here because setCompoundDrawables draws a drawable only inside its bounds;
     * first read in createView, after context is assigned.
     */
    private val bannedIcon by lazy {
        ContextCompat.getDrawable(context, R.drawable.icon_player_chat_tip_banned)?.apply {
            setBounds(0, 0, minimumWidth, minimumHeight)
        }
    }

    /**
     * The list handed to the adapter; appendMessage and removeBannedMessages edit it before each
     * matching notify call.
     */
    private val chatMessages: MutableList<ChatMessage> by lazy {
        mutableListOf<ChatMessage>()
    }
    /**
     * Called with the field's text when the keyboard send action fires on non-empty input; the
     * field is not cleared here, so callers use clearInput.
     */
    var onSend: (text: String) -> Unit = {}
    var chatChecked: Boolean = true
        set(value) {
            field = value
            // Before createView the lateinit checkbox is unset, so the exception is caught and
            // printed and only the field keeps the value.
            try {
                bannedCheckBox.isChecked = value
            } catch (e: UninitializedPropertyAccessException) {
                e.printStackTrace()
            }
        }
    /**
     * Needs createView to have run, because neither view access here is guarded. false makes the
     * field unfocusable and shows bannedFlagText over it.
     */
    var inputEnabled = true
        set(value) {
            field = value
            inputEditText.isFocusable = value
            inputEditText.isFocusableInTouchMode = value
            if (value) {
                bannedFlagText.makeGone()
            } else {
                bannedFlagText.makeVisible()
            }
        }

    private val chatDrawable by lazy {
        StateListDrawable().apply {
            // The checked state picks one icon and the unchecked state the other, so the checkbox
            // image follows isChecked without extra code.
            addState(intArrayOf(android.R.attr.state_checked), ContextCompat.getDrawable(context, R.drawable.icon_player_chat_not_banned))
            addState(intArrayOf(-android.R.attr.state_checked), ContextCompat.getDrawable(context, R.drawable.icon_player_chat_banned))
        }
    }

    override fun createView(context: Context): View {
        this.context = context
        return with(context) {
            verticalLayout {
                backgroundColor = ThemeColors.getWhite()
                lparams {
                    width = matchParent
                    height = matchParent
                }
                chatRecycler = customView<RecyclerView> {
                    overScrollMode = View.OVER_SCROLL_NEVER
                    layoutManager = LinearLayoutManager(context)
                    // The cast throws ClassCastException unless the host context is a
                    // BaseActivity. When the keyboard opens, the list jumps to the last message so
                    // it stays above the keyboard.
                    KeyboardHeightObserver(context as BaseActivity).setOnSoftKeyBoardChangeListener(object : KeyboardHeightObserver.Listener {
                        override fun onKeyboardHidden(height: Int) {
                        }

                        override fun onKeyboardShown(height: Int) {
                            scrollToBottom()
                        }
                    })
                }.lparams(matchParent, 0) {
                    weight = 1f
                    margin = dip(10)
                }

                cardView {
                    radius = dip(2).toFloat()
                    backgroundColor = ThemeColors.getWhite()
                    cardElevation = dip(5).toFloat()
                    linearLayout {
                        gravity = Gravity.CENTER_VERTICAL
                        relativeLayout {
                            inputEditText = editText {
                                textSize = 14f
                                hintTextColor = ThemeColors.parseColor("#969696")
                                textColor = ThemeColors.parseColor("#333339")
                                hint = str(R.string.syritra_qukeduo_player_chat_text_tips)
                                horizontalPadding = dip(10)
                                verticalPadding = dip(6)
                                // Caps typed or pasted input at 40 characters.
                                filters = arrayOf(InputFilter.LengthFilter(40))
                                imeOptions = EditorInfo.IME_ACTION_SEND
                                singleLine = true
                                val backgroundColors = listOf(ThemeColors.parseColor("#f3f3f3"),
                                        ThemeColors.parseColor("#f3f3f3"))
                                backgroundDrawable = createGradientDrawable(backgroundColors, dip(3))
                                //点击键盘发送键
                                val editorActionListener = { _: TextView, actionId: Int, _: KeyEvent? ->
                                    if (EditorInfo.IME_ACTION_SEND == actionId) {
                                        // Whitespace-only text counts as non-empty and is sent.
                                        // The lambda returns true for every action, so the
                                        // editor's default handling never runs.
                                        if (text.toString().isNotEmpty()) {
                                            onSend(text.toString())
                                            KeyboardUtils.hideKeyboard(context, this)
                                        } else {
                                            val toast = str(R.string.syritra_qukeduo_player_chat_toast_empty_message)
                                            showToast(toast)
                                        }
                                    }
                                    true
                                }
                                setOnEditorActionListener(editorActionListener)
                            }.lparams {
                                width = matchParent
                            }

                            // Laid over the centre of the edit text in the RelativeLayout and
                            // hidden until inputEnabled becomes false; its text comes from the
                            // newest banned row in the item binder.
                            bannedFlagText = addText {
                                makeGone()
                                textSize = 14f
                                textColor = ThemeColors.parseColor("#969696")
                                setCompoundDrawables(null, null, bannedIcon, null)
                                compoundDrawablePadding = dip(3)
                            }.lparams {
                                addRule(RelativeLayout.CENTER_IN_PARENT)
                            }
                        }.lparams {
                            width = dip(0)
                            weight = 1f
                        }
                        verticalLayout {
                            gravity = Gravity.CENTER_HORIZONTAL
                            bannedCheckBox = checkBox {
                                padding = dip(3)
                                // Set before the listener is attached, so this initial value
                                // neither fires it nor touches the not-yet-created bannedText.
                                isChecked = true
                                buttonDrawable = chatDrawable
                                setOnCheckedChangeListener { _, isChecked ->
                                    Logger.error("isChecked = $isChecked")
                                    // This shared flag is what addChatMessage reads; while
                                    // unchecked, later ChatFrom messages are dropped.
                                    PlayerFragment.canShowPopup = isChecked
                                    if (isChecked) {
                                        bannedText.text = str(R.string.syritra_qukeduo_player_chat_button_not_banned)
                                    } else {
                                        bannedText.text = str(R.string.syritra_qukeduo_player_chat_button_banned)
                                    }
                                }
                            }
                            bannedText = addText(str(R.string.syritra_qukeduo_player_chat_button_not_banned)) {
                                textSize = 8f
                                textColor = ThemeColors.parseColor("#969696")
                            }
                        }.lparams {
                            leftMargin = dip(15)
                        }
                    }.lparams {
                        width = matchParent
                        height = matchParent
                        horizontalMargin = dip(20)
                    }
                }.lparams {
                    width = matchParent
                    height = dip(56)
                    gravity = Gravity.BOTTOM
                }
            }
        }
    }


    fun addChatMessage(chatRespond: ChatMessage) {
        // Example: canShowPopup false and a ChatFrom message gives false, so the message is
        // skipped, but only in the else branch; the very first message is kept whatever this value
        // is.
        val isAnswerTime = PlayerFragment.canShowPopup || ChatType.ChatFrom.type != chatRespond.type
        // True only for an AllEnable status arriving while the list is empty, so such a message
        // never becomes the first row.
        val isAll = BannedStatus.AllEnable == chatRespond.bannedStatus && chatMessages.isEmpty()
        if (null == chatAdapter) {
            // If the first message is skipped, the adapter still gets created around an empty
            // list, and later calls take the else branch.
            if (!isAll) {
                chatMessages.add(chatRespond)
            }
            chatAdapter = SuperAdapter(chatMessages, object : ItemTypeDelegate<ChatMessage> {
                // A null item or unknown type is shown with the ChatFrom layout.
                override fun getItemViewType(position: Int, item: ChatMessage?): Int =
                        when (item?.type) {
                            ChatType.ChatFrom.type -> ChatType.ChatFrom.index
                            ChatType.ChatTo.type -> ChatType.ChatTo.index
                            ChatType.ChatBanned.type -> ChatType.ChatBanned.index
                            else -> ChatType.ChatFrom.index
                        }

                override fun getLayoutView(itemType: Int): View =
                        when {
                            itemType == ChatType.ChatFrom.index -> {
                                ChatFromItem(context)
                            }
                            itemType == ChatType.ChatTo.index -> {
                                // Creating a ChatTo view also re-enables input, unless the
                                // newest banned message keeps chat banned.
                                if (chatEnabled) inputEnabled = true
                                ChatToItem(context)
                            }
                            itemType == ChatType.ChatBanned.index -> {
                                ChatBannedItem(context)
                            }
                            else -> {
                                ChatFromItem(context)
                            }
                        }
            })
                    .apply {
                        this.setItemBinder { holder, _, _, t ->
                            (holder.itemView as BaseChatItem).bindChatData(t)
                            // The banned tip over the input and the input state follow the newest
                            // message each time its row is bound, whether the row's view is new or
                            // a recycled one. An older row bound again when the list scrolls back
                            // leaves them. Any other or null status leaves the tip empty and input
                            // unchanged.
                            if (holder.itemView is ChatBannedItem && t === chatMessages.lastOrNull()) {
                                // Example: AllDisable or SingleDisable gives false; SingleEnable,
                                // AllEnable or any other status gives true.
                                chatEnabled = t.bannedStatus != BannedStatus.AllDisable && t.bannedStatus != BannedStatus.SingleDisable
                                when (t.bannedStatus) {
                                    BannedStatus.SingleEnable -> {
                                        inputEnabled = true
                                        inputEditText.hint = str(R.string.syritra_qukeduo_player_chat_text_tips)
                                    }
                                    BannedStatus.SingleDisable -> {
                                        inputEnabled = false
                                        inputEditText.hint = ""
                                    }
                                    BannedStatus.AllEnable -> {
                                        inputEnabled = true
                                        inputEditText.hint = str(R.string.syritra_qukeduo_player_chat_text_tips)
                                    }
                                    BannedStatus.AllDisable -> {
                                        inputEnabled = false
                                        inputEditText.hint = ""
                                    }
                                    else -> {}
                                }
                                // The row's bindChatData has just set its text for this status.
                                bannedFlagText.text = (holder.itemView as ChatBannedItem).bannedContent
                            }
                        }
                    }
            // Attaching the adapter is the only place chatRecycler receives it, so no rows show
            // before the first addChatMessage call.
            chatRecycler.adapter = chatAdapter
        } else {
            if (isAnswerTime && !isAll) {
                appendMessage(chatRespond)
            }
        }

    }

    private fun appendMessage(data: ChatMessage) {
        chatMessages.add(data)
        // The new row is always the last one, so only that position is announced to the adapter.
        chatAdapter?.notifyItemInserted(chatMessages.lastIndex)
        scrollToBottom()
    }

    fun scrollToBottom() {
        // With no adapter yet the size is 0 and position 0 is used, which keeps the index from
        // going negative.
        val size = chatAdapter?.data?.size ?: 0
        chatRecycler.scrollToPosition(if (size > 0) size - 1 else 0)
    }

    fun removeBannedMessages(banned: AllBannedRespond) {
        // When the banned xid matches the local user's xid, nothing is removed. If getInstance
        // returns null, the comparison is false and the scan goes ahead.
        val alreadyBanned = LiveSdkManager.getInstance()?.getXid() == banned.args.xid.toString()
        if (alreadyBanned) {
            return
        }
        // 只回溯最近的 100 条消息
        val indexToStopSearch = if (chatMessages.size > 100) chatMessages.size - 100 else 0
        // The same list, not a copy, so each removeAt shrinks it as well; walking from the end
        // keeps the indices not yet visited valid after a removal.
        val tempChatMessages = chatMessages

        for (i in tempChatMessages.size - 1 downTo 0) {
            val chatMessage = tempChatMessages[i]
            if (i < indexToStopSearch) {
                break
            }
            if (chatMessage.senderId == banned.args.xid.toString()) {
                chatMessages.removeAt(i)
                // Each removal is announced at its own index, so the adapter's positions track the
                // list row by row.
                chatAdapter?.notifyItemRemoved(i)
            }
        }
    }

    /**
     * 清除输入的文字
     */
    fun clearInput() {
        inputEditText.setText("")
    }

}
