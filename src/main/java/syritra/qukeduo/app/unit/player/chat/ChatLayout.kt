/*
 * Builds the live chat panel of the player screen and keeps its message list in step with incoming
 * chat and ban events. createView must run first: it stores the Context that the lazy drawables
 * read, and it creates the list, input box, ban flag and filter checkbox that the other methods
 * touch. showChatList is the entry point for messages. Its first call builds the adapter around
 * chatList, and later calls append through refreshChatList and scroll to the end. The adapter's
 * binder reads the newest ban entry to switch the input on or off, and deleteMsg removes a banned
 * user's recent messages. The checkbox writes PlayerFragment.fromChatEnable, which showChatList
 * reads to drop incoming ChatFrom messages.
 */
package syritra.qukeduo.app.unit.player.chat

import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrerex.sdk.HtSdk
import common.lib.core.adapter.TypedLayoutProvider
import app.base.ViewFactory
import common.lib.core.helper.KeyBoardHelper
import common.lib.core.util.addTextView
import common.lib.core.util.createGradient
import common.lib.core.util.setGone
import common.lib.core.util.setVisible
import common.lib.core.util.showToast
import common.lib.core.util.str
import app.log.adapter.zlog
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.checkBox
import org.jetbrains.anko.collections.forEachReversedWithIndex
import org.jetbrains.anko.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sdk27.listeners.onCheckedChange
import org.jetbrains.anko.sdk27.listeners.onEditorAction
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import syritra.qukeduo.app.R
import syritra.qukeduo.app.adapter.SuperAdapter
import syritra.qukeduo.app.adapter.SuperViewHolder
import syritra.qukeduo.app.base.BaseActivity
import syritra.qukeduo.app.unit.player.PlayerFragment
import syritra.qukeduo.app.unit.player.chat.chatitem.BaseChatItem
import syritra.qukeduo.app.unit.player.chat.chatitem.ChatBannedItem
import syritra.qukeduo.app.unit.player.chat.chatitem.ChatFromItem
import syritra.qukeduo.app.unit.player.chat.chatitem.ChatToItem
import unnamed.ColorPalette

class ChatLayout : ViewFactory() {
    /**
     * Set at the start of createView; chatDrawable and bannedIcon read it when first used, so
     * touching them earlier throws.
     */
    private lateinit var context: Context

    /**
     * Checkbox button image: the checked drawable for state_checked and the uncheck drawable for
     * its negation, so the picture follows the checked state without extra code.
     */
    private val chatDrawable: StateListDrawable by lazy {
        StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_checked), ContextCompat.getDrawable(context, R.drawable.checked))
            addState(intArrayOf(-android.R.attr.state_checked), ContextCompat.getDrawable(context, R.drawable.uncheck))
        }
    }

    /**
     * Stays null until the first showChatList call, which uses that null to decide whether to
     * build the adapter.
     */
    private var chatListAdapter: SuperAdapter<ChatRespond>? = null
    /**
     * Written only by the item binder from the newest banned entry; false after AllDisable or
     * SingleDisable, which stops getLayoutView from switching the input back on.
     */
    private var chatEnabled: Boolean = true

    /**
     * Entries in display order; refreshChatList and deleteMsg pass its indices to the adapter's
     * insert and remove notifications.
     */
    private val chatList: MutableList<ChatRespond> by lazy { mutableListOf<ChatRespond>() }

    private lateinit var rvChatList: RecyclerView

    private lateinit var cbChat: CheckBox

    private lateinit var txtBannedFlag: TextView

    private lateinit var txtBanned: TextView

    private lateinit var etChatInput: EditText

    /**
     * Receives the raw input text when the keyboard's send action fires on non-empty text; the box
     * is not cleared here, clearInputContent does that.
     */
    var onSendMsgClick: (msg: String) -> Unit = { }

    var isChecked: Boolean = true
        set(value) {
            field = value
            // Before createView cbChat is uninitialised; the exception is caught and printed, so
            // the value then lives only in this field.
            try {
                cbChat.isChecked = value
            } catch (e: UninitializedPropertyAccessException) {
                e.printStackTrace()
            }
        }

    val bannedIcon by lazy {
        // Bounds are set to the minimum size because setCompoundDrawables draws with the bounds
        // already on the drawable; the lazy value is null if the resource lookup gives null.
        ContextCompat.getDrawable(context, R.drawable.icon_banned)?.let {
            it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
            return@lazy it
        }
    }

    var chatInputEnable: Boolean = true
        get() = field
        set(value) {
            // Needs createView first, as the views below are lateinit. Disabling makes the box
            // unfocusable so it cannot take typing, and shows the centred ban flag over it.
            field = value
            etChatInput.isFocusable = value
            etChatInput.isFocusableInTouchMode = value

            if (value) {
                txtBannedFlag.setGone()
            } else {
                txtBannedFlag.setVisible()
            }
        }

    /**
     * 刷新聊天组
     * */
    private fun refreshChatList(chatRespond: ChatRespond) {
        // Append, notify at the new last index, then scroll so the new row is in view.
        chatList.add(chatRespond)
        chatListAdapter?.notifyItemInserted(chatList.lastIndex)
        scrollToBottom()
    }

    fun clearInputContent() {
        etChatInput.setText("")
    }

    override fun createView(context: Context): View {
        // Stored before any view is built because chatDrawable and bannedIcon, used further down,
        // read it lazily.
        this@ChatLayout.context = context

        val chatLayoutView = with(context) {
            verticalLayout {
                backgroundColor = ColorPalette.white
                this.lparams(matchParent, matchParent)

                customView<RecyclerView> {
                    this.overScrollMode = View.OVER_SCROLL_NEVER
                    this.layoutManager = LinearLayoutManager(context)

                    // The context must be a BaseActivity or this cast throws. Scrolling when the
                    // keyboard opens keeps the newest message visible above it.
                    KeyBoardHelper(context as BaseActivity).run {
                        this.setOnKeyboardListener(object : KeyBoardHelper.Listener {
                            override fun keyBoardShow(hei: Int) {
                                scrollToBottom()
                            }

                            override fun keyBoardHide(hei: Int) {
                            }
                        })
                    }

                }.lparams(matchParent, 0) {
                    // Height 0 with weight 1 lets the list take all height left over by the 56dp
                    // input card.
                    weight = 1f
                    horizontalMargin = dip(10)
                }.apply { rvChatList = this }

                /**ChatSend*/
                cardView {
                    radius = dip(2).toFloat()
                    backgroundColor = ColorPalette.white
                    cardElevation = dip(5).toFloat()

                    linearLayout {
                        gravity = Gravity.CENTER_VERTICAL

                        relativeLayout {

                            editText {
                                textSize = 14f
                                textColor = ColorPalette.parseColor("#333339")
                                hintTextColor = ColorPalette.parseColor("#969696")
                                hint = str(R.string.player_chat_hint)
                                horizontalPadding = dip(10)
                                verticalPadding = dip(6)
                                // At most 40 characters can be typed or pasted into the box.
                                filters = arrayOf<android.text.InputFilter>(android.text.InputFilter.LengthFilter(
                                        40))
                                this.imeOptions = EditorInfo.IME_ACTION_SEND
                                singleLine = true

                                backgroundDrawable = listOf(ColorPalette.parseColor("#f3f3f3"),
                                        ColorPalette.parseColor("#f3f3f3")).createGradient(dip(3))
                                // Returns true for every action id, so each editor action counts
                                // as handled, but only IME_ACTION_SEND sends. Text made only of
                                // spaces is non-empty and is sent.
                                onEditorAction { _, i, _ ->
                                    if (i == EditorInfo.IME_ACTION_SEND) {
                                        if (this.text.toString().isNotEmpty()) {
                                            onSendMsgClick(this.text.toString())
                                        } else {
                                            showToast(context, str(R.string.player_chat_send_empty_hint))
                                        }
                                    }
                                    return@onEditorAction true
                                }
                            }.lparams(matchParent, wrapContent) {
                            }.apply { etChatInput = this }

                            addTextView {
                                textSize = 14f
                                textColor = ColorPalette.parseColor("#969696")
                                // Hidden until chatInputEnable becomes false; it sits centred over
                                // the input box in the same RelativeLayout.
                                setGone()
                                setCompoundDrawables(null, null, bannedIcon, null)
                                compoundDrawablePadding = dip(3)

                            }.lparams(wrapContent, wrapContent) {
                                centerInParent()
                            }.apply { txtBannedFlag = this }

                        }.lparams(dip(0), wrapContent) {
                            weight = 1f
                        }

                        verticalLayout {
                            gravity = Gravity.CENTER_HORIZONTAL

                            checkBox {
                                setPadding(dip(3), dip(3), dip(3), dip(3))
                                // Starts checked, matching the initial reject label below and the
                                // isChecked default.
                                isChecked = true
                                buttonDrawable = chatDrawable

                                onCheckedChange { _, isChecked ->
                                    zlog("isChecked = $isChecked")
                                    // showChatList reads this flag: while it is false, incoming
                                    // ChatFrom entries are dropped once the adapter exists.
                                    PlayerFragment.fromChatEnable = isChecked
                                    if (isChecked) {
                                        txtBanned.text = str(R.string.reject)
                                    } else {
                                        txtBanned.text = str(R.string.allow)
                                    }
                                }
                            }.apply { cbChat = this }

                            addTextView(str(R.string.reject)) {
                                textSize = 8f
                                textColor = ColorPalette.parseColor("#969696")
                            }.apply { txtBanned = this }

                        }.lparams(wrapContent, wrapContent) {
                            leftMargin = dip(15)
                        }

                    }.lparams(matchParent, matchParent) {
                        this.margin = dip(20)
                    }

                }.lparams(matchParent, dip(56)) {
                    gravity = Gravity.BOTTOM
                }
            }
        }

        return chatLayoutView
    }

    fun deleteMsg(banned: AllBannedRespond) {
        // A ban aimed at the current user leaves the list unchanged.
        if (HtSdk.getInstance().roomInfo.user.xid == banned.args.xid.toString()) {
            return
        }
        /**取数组的最后100位判断*/
        var startIndex = 0
        // Only the newest 100 entries are scanned; for 250 entries startIndex is 150, so indices
        // 249 down to 150 are checked.
        if (chatList.size > 100)
            startIndex = chatList.size - 100

        // Walking from the end means a removal shifts only entries already checked. The return
        // inside the lambda exits deleteMsg because the loop is inline, ending the scan at the
        // first index below startIndex.
        chatList.forEachReversedWithIndex { index, chatRespond ->

            if (index < startIndex) {
                return
            } else {
                if (chatRespond.xid == banned.args.xid) {
                    chatList.removeAt(index)
                    chatListAdapter?.notifyItemRemoved(index)
                }
            }
        }
    }

    fun scrollToBottom() {
        // With 5 items the target is 4; with no adapter or no data it is 0.
        rvChatList.scrollToPosition(
                (if ((chatListAdapter?.getData()?.size ?: 0) > 0) (chatListAdapter?.getData()?.size ?: 1) - 1 else 0))
    }

    fun showChatList(chatRespond: ChatRespond) {

        var isBanned = false//是否为屏蔽
        var isRefreshList = false//是否需要刷新列表

        // isBanned only matters in the later-call branch below.
        if (!PlayerFragment.fromChatEnable && ChatTypeEnum.ChatFrom.type == chatRespond.type)
            isBanned = true

        // An AllEnable status arriving while the list is empty is not added; with any earlier
        // entry, or any other status, it is.
        if (BannedStatus.AllEnable == chatRespond.bannedStatus && chatList.isEmpty()) {
            isRefreshList = false
        } else {
            isRefreshList = true
        }

        if (null == chatListAdapter) {
            // On the first call the entry goes in before the adapter exists, so no insert
            // notification or scroll is needed; isBanned is not checked here.
            if (isRefreshList) {
                chatList.add(chatRespond)
            }
            this@ChatLayout.chatListAdapter = SuperAdapter(chatList, object : TypedLayoutProvider<ChatRespond>() {
                override fun getLayoutView(viewType: Int): View {
                    // viewType comes from getItemViewType below.
                    var baseChatItem = when (viewType) {
                        ChatTypeEnum.ChatFrom.index -> {
                            // Creating a normal message view enables the input again, unless
                            // the newest banned row keeps chat banned.
                            if (chatEnabled) chatInputEnable = true
                            ChatFromItem(context)
                        }

                        ChatTypeEnum.ChatTo.index -> {
                            if (chatEnabled) chatInputEnable = true
                            ChatToItem(context)
                        }

                        ChatTypeEnum.ChatBanned.index -> {
                            ChatBannedItem(context)
                        }

                        else -> {
                            ChatFromItem(context)
                        }
                    }

                    return baseChatItem
                }

                override fun getItemViewType(position: Int, item: ChatRespond?): Int {
                    // A null item or an unknown type falls back to the ChatFrom index, so such
                    // entries draw as ChatFromItem.
                    return when (item?.type) {
                        ChatTypeEnum.ChatFrom.type -> ChatTypeEnum.ChatFrom.index
                        ChatTypeEnum.ChatTo.type -> ChatTypeEnum.ChatTo.index
                        ChatTypeEnum.ChatBanned.type -> ChatTypeEnum.ChatBanned.index
                        else -> ChatTypeEnum.ChatFrom.index
                    }
                }

            })

            chatListAdapter?.setItemBinder { holder: SuperViewHolder, viewType: Int, position: Int, item: ChatRespond ->
                val baseChatItem = (holder.itemView as BaseChatItem)
                baseChatItem.bindData(item)
                // The banned row takes its status from the newest entry in chatList each time that
                // entry is bound, whether its view is new or recycled. Binding it also switches the
                // input on or off and changes its hint.
                if (baseChatItem is ChatBannedItem && item === chatList.lastOrNull()) {
                    // Example: a newest entry with SingleDisable sets chatEnabled false, makes the
                    // input unfocusable, clears the hint and shows the banned_single_reject text
                    // on both the row and the flag.
                    chatEnabled = item.bannedStatus != BannedStatus.AllDisable && item.bannedStatus != BannedStatus.SingleDisable
                    val bannedContent: String = when (item.bannedStatus) {
                        BannedStatus.AllEnable -> {
                            chatInputEnable = true
                            etChatInput.hint = str(R.string.player_chat_hint)
                            str(R.string.banned_all_allow)
                        }
                        BannedStatus.AllDisable -> {
                            chatInputEnable = false
                            etChatInput.hint = ""
                            str(R.string.banned_all_reject)
                        }

                        BannedStatus.SingleEnable -> {
                            chatInputEnable = true
                            etChatInput.hint = str(R.string.player_chat_hint)
                            str(R.string.banned_single_allow)
                        }

                        BannedStatus.SingleDisable -> {
                            chatInputEnable = false
                            etChatInput.hint = ""
                            str(R.string.banned_single_reject)
                        }
                        else -> {
                            ""
                        }
                    }
                    // For any other status chatEnabled ends true but the input and hint are left
                    // as they were, and both the row and the flag get empty text.
                    baseChatItem.bannedContent = bannedContent
                    txtBannedFlag.text = bannedContent
                }
            }

            // Requires createView to have run, since rvChatList is lateinit.
            rvChatList.adapter = chatListAdapter


        } else {
            // Later calls add the entry only when it is neither a filtered ChatFrom message nor an
            // AllEnable status hitting an empty list.
            if (!isBanned && isRefreshList) {
                refreshChatList(chatRespond)
            }
        }
    }
}
