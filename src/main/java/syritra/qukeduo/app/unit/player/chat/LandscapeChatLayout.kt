/*
 * Builds the dark landscape chat panel: a hidden header with a chat switch and hint text, above a
 * RecyclerView that receives chat messages one at a time. The first showChatList call creates the
 * adapter. Later calls filter each message and append it through refreshChatList, which also
 * scrolls to the end. The adapter's bind listener fills notice rows and, only for the newest
 * notice, updates chatEnabled and reports through chatStatus. createView must run before
 * showChatList or scrollToBottom, because it sets context and the lateinit views they use.
 */
package syritra.qukeduo.app.unit.player.chat

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.common.ui.adapter.LayoutViewBinder
import app.base.ViewFactory
import app.common.ui.util.addTextView
import app.common.ui.util.getAppString
import app.common.ui.util.setBackgroundColors
import app.common.ui.util.setGone
import app.log.adapter.Logger

import com.zalrerex.sdk.HtSdk

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.below
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.checkBox
import org.jetbrains.anko.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sameLeft
import org.jetbrains.anko.textColor
import org.jetbrains.anko.view

import syritra.qukeduo.app.R
import com.syritra.qukeduo.basebusiness.adapter.SuperAdapter
import syritra.qukeduo.app.unit.player.PlayerFragment
import syritra.qukeduo.app.unit.player.chat.chatitem.BaseChatItem
import syritra.qukeduo.app.unit.player.chat.chatitem.LandscapeChatBannedItem
import syritra.qukeduo.app.unit.player.chat.chatitem.LandscapeChatItem

import unnamed.ColorPalette

/**
 *  @describe: 直播间横屏下的聊天界面
 */
class LandscapeChatLayout : ViewFactory() {

    /**
     * 一、UI 初始化
     */
    private lateinit var cbChatSwitch: CheckBox // 开启/关闭聊天
    private lateinit var rvChatList: RecyclerView // 聊天列表
    /**
     * Hint below the switch; the switch's listener swaps its text.
     */
    private lateinit var txtBanned: TextView

    /**
     * 二、相关变量
     */
    var isChecked = true
        set(value) {
            // The value is stored even when the view does not exist yet; createView never reads
            // this field, so a value set before it is not applied later.
            field = value
            try {
                cbChatSwitch.isChecked = value
            } catch (e: UninitializedPropertyAccessException) {
                // Reached when createView has not run yet and cbChatSwitch is still unassigned.
                e.printStackTrace()
            }
        }
    /**
     * Stays null until the first showChatList call; showChatList uses null to decide whether to
     * build the adapter.
     */
    private var chatListAdapter: SuperAdapter<ChatRespond>? = null
    /**
     * Becomes false when the newest bound notice is AllDisable or SingleDisable. While false,
     * creating chat row views stops reporting "can chat" through chatStatus.
     */
    private var chatEnabled = true

    private lateinit var context: Context

    /**
     * 三、相关数据源
     */
    // 当前聊天列表信息
    private val chatList: MutableList<ChatRespond> by lazy {
        // Passed to SuperAdapter when it is built. refreshChatList and deleteMsg change it and
        // then send the matching notify call.
        mutableListOf<ChatRespond>()
    }

    // 聊天开关样式配置
    private val chatDrawable: StateListDrawable by lazy {
        val stateDrawable = StateListDrawable()
        stateDrawable.addState(intArrayOf(android.R.attr.state_checked), ContextCompat.getDrawable(
            context, R.drawable.ic_remember_note))
        stateDrawable.addState(intArrayOf(-android.R.attr.state_checked), ContextCompat.getDrawable(
            context, R.drawable.ic_remember_note_cancel))
        stateDrawable
    }

    // 聊天状态回调：是否可聊天、提示文案、禁言状态文案
    var chatStatus: (Boolean, String, String) -> Unit = { _, _, _ -> }

    @SuppressLint("SetTextI18n")
    override fun createView(context: Context): View {
        // Stored first, because the chatDrawable access below and the adapter's item views need
        // it.
        this.context = context
        return with(context) {
            linearLayout {
                backgroundColor = ColorPalette.parseColor("#363636")
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    width = matchParent
                    height = matchParent
                }

                // Hidden, but its switch and hint are still built, so the lateinit fields are
                // always assigned.
                relativeLayout {
                    // 隐藏顶部开关区域
                    setGone()

                    // 聊天开关
                    cbChatSwitch = checkBox {
                        // Generated ids let the below and sameLeft rules refer to this view.
                        id = View.generateViewId()
                        padding = dip(3)

                        // 默认选中状态
                        isChecked = true

                        buttonDrawable = chatDrawable

                        setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
                            Logger.logError("isChecked = $isChecked")
                            // Writes the shared flag that showChatList reads to drop ChatFrom
                            // messages while the switch is off.
                            PlayerFragment.fromChatEnable = isChecked
                            if (isChecked) {
                                txtBanned.text = getAppString(this@checkBox, resId = R.string.landscape_chat_from_enable)
                            } else {
                                txtBanned.text = getAppString(this@checkBox, resId = R.string.landscape_chat_from_disable)
                            }
                        }
                    }.lparams {
                        topMargin = dip(10)
                        leftMargin = dip(7)
                    }

                    // Starts with the enabled text to match the switch's default checked state.
                    txtBanned = addTextView(getAppString(
                        this@relativeLayout, resId = R.string.landscape_chat_from_enable)) {
                        id = View.generateViewId()
                        textSize = 8f
                        textColor = ColorPalette.parseColor("#969696")
                    }.lparams {
                        // 在聊天开关下方，左侧对齐
                        below(cbChatSwitch)
                        sameLeft(cbChatSwitch)
                        topMargin = dip(3)
                    }

                    /**
                     * 分隔线
                     */
                    view {
                        backgroundDrawable = GradientDrawable().apply {
                            val colors = listOf("#ffffff", "#ffffff")
                            setBackgroundColors(colors, 0.3f)
                        }
                    }.lparams {
                        width = matchParent
                        // A half-dip separator under the hint text.
                        height = dip(0.5f)

                        below(txtBanned)
                        topMargin = dip(6)
                    }
                }

                /**
                 * 聊天列表的设置
                 */
                rvChatList = customView<RecyclerView> {
                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        width = matchParent
                        // 占满剩余高度
                        height = dip(0)
                        weight = 1F
                    }
                    // Bottom padding keeps the last rows clear of the bottom 36dp.
                    bottomPadding = dip(36)
                    // 关闭滑动边缘效果
                    overScrollMode = View.OVER_SCROLL_NEVER
                    layoutManager = LinearLayoutManager(context)
                }
            }
        }
    }

    /**
     * 1. 显示实时聊天列表
     */
    @SuppressLint("SetTextI18n")
    fun showChatList(chatRespond: ChatRespond) {

        // Reads the shared PlayerFragment flag, not this class's isChecked property.
        val isChecked = PlayerFragment.fromChatEnable

        // 单方关闭的消息--- 选择是否显示
        val isUnCareFromChat = !isChecked && ChatTypeEnum.ChatFrom.type == chatRespond.type

        // 列表为空时的解除全体禁言消息，不插入
        val isUnCareBanned = BannedStatus.AllEnable == chatRespond.bannedStatus && chatList.isEmpty()

        // 适配器为 null，新创建一个适配器并赋值
        if (chatListAdapter == null) {

            // The adapter is created even when the first message is skipped, so every later call
            // goes to the else branch.
            if (!isUnCareBanned) {
                chatList.add(chatRespond)
            }

            chatListAdapter = SuperAdapter(chatList, object : LayoutViewBinder<ChatRespond> {

                /**
                 * 每个 item 的渲染
                 */
                override fun getLayoutView(viewType: Int): View {
                    // Runs when the RecyclerView creates a new row view, not on every bind. A chat
                    // row created while chatEnabled is true re-reports that chat is allowed.
                    return when (viewType) {
                        ChatTypeEnum.ChatFrom.index -> {
                            // Not reported while the newest notice reported chat as banned.
                            if (chatEnabled) chatStatus(true, getAppString(this, R.string.landscape_chat_text_tips), "")
                            LandscapeChatItem(context)
                        }
                        ChatTypeEnum.ChatTo.index -> {
                            if (chatEnabled) chatStatus(true, getAppString(this, R.string.landscape_chat_text_tips), "")
                            LandscapeChatItem(context)
                        }
                        ChatTypeEnum.ChatBanned.index -> {
                            LandscapeChatBannedItem(context)
                        }
                        else -> LandscapeChatItem(context)
                    }
                }

                /**
                 * 根据消息类型返回 item 类型
                 */
                override fun getItemViewType(position: Int, item: ChatRespond?): Int {
                    // A null item or an unknown type uses the ChatFrom row type.
                    return when (item?.type) {
                        ChatTypeEnum.ChatFrom.type -> ChatTypeEnum.ChatFrom.index
                        ChatTypeEnum.ChatTo.type -> ChatTypeEnum.ChatTo.index
                        ChatTypeEnum.ChatBanned.type -> ChatTypeEnum.ChatBanned.index
                        else -> ChatTypeEnum.ChatFrom.index
                    }
                }
            }).apply {
                setOnItemBindListener { holder, _, _, item ->
                    (holder.itemView as BaseChatItem).bindData(item)
                    val bannedItem = holder.itemView
                    // Each notice row shows the text of the message it is bound to, whether its
                    // view is new or recycled. chatEnabled and chatStatus follow only the newest
                    // message, so an older notice bound again when the list scrolls back does not
                    // report it.
                    if (bannedItem is LandscapeChatBannedItem) {
                        // Identity check against the last element. For example, with the list
                        // [AllDisable notice, chat], rebinding the notice on scroll gives newest =
                        // false, so chatEnabled and chatStatus stay unchanged.
                        val newest = item === chatList.lastOrNull()
                        // True for AllEnable, SingleEnable and any other status; false only for
                        // the two disable states.
                        if (newest) chatEnabled = item.bannedStatus.let { it != BannedStatus.AllDisable && it != BannedStatus.SingleDisable }
                        // Any other ban status gives an empty notice text.
                        val content: String = when (item.bannedStatus) {
                            // all banned
                            BannedStatus.AllDisable -> {
                                if (newest) chatStatus(false, "", getAppString(bannedItem, R.string.landscape_chat_all_disable))
                                getAppString(bannedItem, R.string.landscape_chat_all_disable)
                            }
                            BannedStatus.AllEnable -> {
                                if (newest) chatStatus(true, getAppString(bannedItem, R.string.landscape_chat_text_tips), getAppString(bannedItem, R.string.landscape_chat_all_enable))
                                getAppString(bannedItem, R.string.landscape_chat_all_enable)
                            }

                            // single banned
                            BannedStatus.SingleDisable -> {
                                if (newest) chatStatus(false, "", getAppString(bannedItem, R.string.landscape_chat_single_disable))
                                getAppString(bannedItem, R.string.landscape_chat_single_disable)
                            }
                            BannedStatus.SingleEnable -> {
                                if (newest) chatStatus(true, getAppString(bannedItem, R.string.landscape_chat_text_tips), getAppString(bannedItem, R.string.landscape_chat_single_enable))
                                getAppString(bannedItem, R.string.landscape_chat_single_enable)
                            }
                            else -> {
                                ""
                            }
                        }
                        bannedItem.bannedContent = content
                    }
                }
            }
            // The first message is shown without a scroll; only later additions call
            // scrollToBottom.
            rvChatList.adapter = chatListAdapter
        } else {
            /**
             * 需要显示的消息增量插入
             */
            if (!isUnCareFromChat && !isUnCareBanned) {
                // Appends only messages that pass both filters.
                refreshChatList(chatRespond)
            }
        }
    }

    /**
     * 2. 更新实时聊天列表---- 增量更改
     */
    private fun refreshChatList(newChat: ChatRespond) {
        // Appends at the end and notifies that single index; for example, a list of size 5
        // notifies index 4.
        chatList.add(newChat)
        // 增量刷新
        chatListAdapter?.notifyItemInserted(chatList.lastIndex)
        // 自动滑动到最新一条消息
        scrollToBottom()
    }

    /**
     * 3. 删除指定 xid 的消息（自己被禁言时不删除，只检查最近 100 条）
     */
    fun deleteMsg(banned: AllBannedRespond) {
        val roomInfo = HtSdk.getInstance().roomInfo
        // If the ban targets the current user, xid values are compared as strings and nothing is
        // removed.
        if (roomInfo.user.xid == banned.args.xid.toString()) {
            return
        }
        // Only the newest 100 messages are scanned. With 250 messages, startIndex is 150, so
        // indices 249 down to 150 are checked.
        val startIndex = if (chatList.size > 100) chatList.size - 100 else 0
        // Walking backward keeps the indices of the items not yet visited valid after removeAt.
        for (i in chatList.size - 1 downTo 0) {
            val chatRespond = chatList[i]
            if (i < startIndex) {
                break
            }
            if (chatRespond.xid == banned.args.xid) {
                chatList.removeAt(i)
                // Each removal is notified at its own index, right after that element is removed.
                chatListAdapter?.notifyItemRemoved(i)
            }
        }
    }

    /**
     * 4. 滚动至底部
     */
    fun scrollToBottom() {
        // Counts 0 when no adapter exists; an empty list scrolls to position 0.
        val itemCount = chatListAdapter?.data?.size ?: 0
        rvChatList.scrollToPosition(if (itemCount > 0) itemCount - 1 else 0)
    }
}
