/*
 * Receives CC live SDK callbacks through DWLiveListener and forwards a chosen few to CcSdkProxy,
 * leaving the other callbacks empty. Stream start and end go to proxy.liveStateListener, and
 * public and silenced-user chat both go to proxy.handlerMessage. Whole-room and single-user bans
 * are serialized as AllBannedRespond JSON and handed to proxy.onAllDisable, onAllEnable or
 * onSingleDisable. Live and history broadcasts become a BroadcastEntity or an AnnouncementRespond
 * JSON string, while the line count and the video/doc switch pass on as plain values. Room
 * settings and custom messages are posted to the UI thread through handler objects that receive
 * the proxy.
 */
package com.syritra.qukeduo.live.broadcast.live.cc

import com.bokecc.sdk.mobile.live.DWLive
import com.bokecc.sdk.mobile.live.DWLiveListener
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.Answer
import com.bokecc.sdk.mobile.live.pojo.BanChatBroadcast
import com.bokecc.sdk.mobile.live.pojo.BroadCastAction
import com.bokecc.sdk.mobile.live.pojo.BroadCastMsg
import com.bokecc.sdk.mobile.live.pojo.ChatMessage
import com.bokecc.sdk.mobile.live.pojo.LiveLineAudioParams
import com.bokecc.sdk.mobile.live.pojo.LiveLineVideoParams
import com.bokecc.sdk.mobile.live.pojo.LotteryAction
import com.bokecc.sdk.mobile.live.pojo.PracticeInfo
import com.bokecc.sdk.mobile.live.pojo.PracticeRankInfo
import com.bokecc.sdk.mobile.live.pojo.PracticeStatisInfo
import com.bokecc.sdk.mobile.live.pojo.PracticeSubmitResultInfo
import com.bokecc.sdk.mobile.live.pojo.PrivateChatInfo
import com.bokecc.sdk.mobile.live.pojo.Question
import com.bokecc.sdk.mobile.live.pojo.QuestionnaireInfo
import com.bokecc.sdk.mobile.live.pojo.QuestionnaireStatisInfo
import com.bokecc.sdk.mobile.live.pojo.SettingInfo
import com.bokecc.sdk.mobile.live.pojo.TeacherInfo
import com.bokecc.sdk.mobile.live.pojo.UserRedminAction
import com.blankj.utilcode.util.Utils
import com.syritra.qukeduo.live.broadcast.live.bean.announcement.AnnouncementRespond
import com.syritra.qukeduo.live.broadcast.live.bean.announcement.Data
import com.syritra.qukeduo.live.broadcast.live.bean.announcement.Event
import com.syritra.qukeduo.live.broadcast.live.bean.chat.AllBannedRespond
import com.syritra.qukeduo.live.broadcast.live.bean.chat.Args
import com.syritra.qukeduo.live.broadcast.live.bean.chat.BannedStatus
import com.syritra.qukeduo.live.broadcast.live.utils.JsonUtils
import com.syritra.qukeduo.log.core.Logger
import com.zalrerex.sdk.module.BroadcastEntity
import org.jetbrains.anko.runOnUiThread
import org.joda.time.format.DateTimeFormat
import org.json.JSONObject
import com.syritra.qukeduo.live.broadcast.live.bean.announcement.Args as AnnouncementArgs

// <editor-fold desc="回调监听">
class DwLiveListenerAdapter(private val proxy: CcSdkProxy) : DWLiveListener {
    override fun onVoteResult(voteResultJson: JSONObject?) {
    }

    override fun onVoteStart(voteCount: Int, voteType: Int) {
    }

    override fun onVoteStop() {
    }

    override fun onException(exception: DWLiveException?) {
    }

    /**
     * SDK初始化完成回调
     */
    override fun onInitFinished() {

    }

    /**
     * 播放状态回调
     */
    override fun onLiveStatus(status: DWLive.PlayStatus?) {
    }

    override fun onNotification(msg: String?) {
    }

    /**
     * 直播结束回调
     */
    override fun onStreamEnd(isNormal: Boolean) {
        // 直播流结束
        proxy.liveStateListener?.onLiveStop()
    }

    /**
     * 直播开始回调
     */
    override fun onStreamStart() {
        // 直播流开始
        proxy.liveStateListener?.onLiveStart()
    }

    override fun onLivePlayedTime(playedTime: Int) {
    }

    override fun onLivePlayedTimeException(exception: Exception?) {
        // Logged at error level only; the played-time exception is not passed on to the proxy.
        Logger.error("exception=" + exception)
    }

    /**
     * 服务器推送的房间设置信息
     */
    override fun onRoomSettingInfo(settingInfo: SettingInfo) {
        // allow_chat false maps to 1 and true to 0; the value is written on proxy before the
        // settings handler is posted, so it is already set when that handler runs.
        proxy.disableAllStatus = if (!settingInfo.allow_chat) 1 else 0

        // The handler is scheduled through Anko's runOnUiThread on the application context, so its
        // work happens on the main thread rather than on this callback's thread.
        Utils.getApp().runOnUiThread(CcDwLiveRoomSettingHandler(proxy))
    }

    /**
     * 房间聊天状态信息
     */
    override fun onChatMessageStatus(msgStatus: String?) {
    }

    /**
     * 当时在线人数信息
     */
    override fun onUserCountMessage(count: Int) {
    }

    /**
     * 聊天数据1
     */
    override fun onPublicChatMessage(message: ChatMessage?) {
        // The nullable message goes to proxy.handlerMessage as is; silenced-user messages below
        // take the same path, so both kinds reach the same handling.
        proxy.handlerMessage(message)
    }

    /**
     * 聊天数据2
     */
    override fun onSilenceUserChatMessage(message: ChatMessage?) {
        proxy.handlerMessage(message)
    }

    /**
     * 服务器推送的历史聊天消息
     */
    override fun onHistoryChatMessage(messages: java.util.ArrayList<ChatMessage>?) {
    }

    /**
     * 用户打赏信息
     */
    override fun onPrizeSend(type: Int, viewerId: String?, viewerName: String?) {
    }

    /**
     * 服务器推送全员禁言消息
     */
    override fun onBanChat(mode: Int) {
        // 2：全员禁言
        if (mode == 2) {
            // Only mode 2 produces output; other modes are dropped without any callback. The
            // payload carries BannedStatus.AllDisable's index and an empty second field, and is
            // serialized with JsonUtils before proxy.onAllDisable receives it as a string.
            val bean = AllBannedRespond(Args(BannedStatus.AllDisable.index), "")

            val dataJson = JsonUtils.toJson(bean)
            proxy.onAllDisable.invoke(dataJson)
        }
    }

    /**
     * 服务器推送取消全员禁言消息
     */
    override fun onUnBanChat(mode: Int) {
        if (mode == 2) {
            // Same shape as onBanChat but with BannedStatus.AllEnable's index, again produced only
            // for mode 2 and delivered to proxy.onAllEnable.
            val bean = AllBannedRespond(Args(BannedStatus.AllEnable.index), "")

            val dataJson = JsonUtils.toJson(bean)

            proxy.onAllEnable.invoke(dataJson)
        }
    }

    override fun onBanStream(reason: String?) {
    }

    override fun onUnbanStream() {
    }

    /**
     * 单个用户禁言
     */
    override fun onBanDeleteChat(id: String?) {
        // Unlike the whole-room handlers, no mode check applies here: every call yields a
        // SingleDisable payload for proxy.onSingleDisable.
        val args = Args(BannedStatus.SingleDisable.index)
        // xid is the user id parsed as Int: "42" gives 42, a null id gives null through the safe
        // call, and a non-numeric or out-of-range id such as "abc" makes toInt throw, which the
        // catch turns into null, so the event is still sent without an id.
        args.xid = try {
            id?.toInt()
        } catch (e: Exception) {
            null
        }
        val bean = AllBannedRespond(args, "")

        val dataJson = JsonUtils.toJson(bean)
        proxy.onSingleDisable.invoke(dataJson)
    }

    override fun onOnlineTeachers(teachers: MutableList<TeacherInfo>?) {
    }

    /**
     * 收到点名
     */
    override fun onRollCall(duration: Int) {
    }

    /**
     * 有人答题
     */
    override fun onAnswer(answer: Answer?) {
    }

    /**
     * 互动答题
     */
    override fun onQuestion(question: Question?) {
    }

    /**
     * 发布问题
     */
    override fun onPublishQuestion(questionId: String?) {
    }

    /**
     * 历史问题
     */
    override fun onHistoryQuestionAnswer(questions: MutableList<Question>?,
                                         answers: MutableList<Answer>?) {
    }

    /**
     * 直播线路信息
     */
    override fun HDReceivedVideoAudioLines(videoLines: MutableList<LiveLineVideoParams>?,
                                           audioLines: LiveLineAudioParams?) {
        // Only the first video entry is counted and audioLines is ignored; a null or empty
        // videoLines list, or a first entry whose lines is null, sends nothing. For example, a
        // first entry holding 3 lines invokes onLiveLineCallback with 3.
        val lines = videoLines?.firstOrNull()?.lines
        if (lines != null) {
            proxy.onLiveLineCallback.invoke(lines.size)
        }
    }

    /**
     * 强制下线
     */
    override fun onKickOut(type: Int) {
    }

    /**
     * 开始抽奖
     */
    override fun onStartLottery(lotteryId: String?) {
    }

    /**
     * 抽奖结果
     */
    override fun onLotteryResult(success: Boolean, code: String?, lotteryId: String?,
                                 name: String?) {
    }

    /**
     * 停止抽奖
     */
    override fun onStopLottery(lotteryId: String?) {
    }

    override fun onStatisticsParams(params: Map<String, String>?) {
    }

    /**
     * 禁言广播
     */
    override fun HDBanChatBroadcastWithData(broadcast: BanChatBroadcast?) {
    }

    override fun HDUserRemindWithAction(action: UserRedminAction?) {
    }

    override fun isPlayedBack(isPlayedBack: Boolean) {
    }

    override fun onLottery(action: LotteryAction?) {
    }

    override fun onPageChange(docId: String?, docName: String?,
                              width: Int, height: Int, pageNum: Int, totalPage: Int) {
    }

    override fun onPrivateChat(info: PrivateChatInfo?) {
    }

    override fun onPrivateChatSelf(info: PrivateChatInfo?) {
    }

    override fun onAnnouncement(isRemove: Boolean, announcement: String?) {
    }

    override fun onBroadcastMsg(msg: BroadCastMsg?) {
    }

    override fun onBroadcastMsg(msg: String?) {
        Logger.info("收到公告" + msg)
        // The current time in whole seconds serves as both time and uniqid: 1700000000123 ms gives
        // time 1700000000 and uniqid "1700000000".
        val time = System.currentTimeMillis() / 1000
        val entity = BroadcastEntity()
        entity.setMessage(msg)
        entity.setTime(time.toInt())
        entity.setUniqid(time.toString())
        proxy.onBroadcastListener.invoke(entity)
    }

    override fun onHistoryBroadcastMsg(msgs: java.util.ArrayList<BroadCastMsg>?) {

        // Each history item's time is a second offset from the live start, so liveStartTime from
        // the SDK's live info is parsed with this pattern. No zone is set on the formatter, so
        // Joda reads it in the device's default zone, and a string that does not match makes
        // parseDateTime throw IllegalArgumentException before any callback.
        val formatter = DateTimeFormat
                .forPattern("yyyy-MM-dd HH:mm:ss")
        val liveInfo = proxy.ccSdk.getLiveInfo()
        val start = formatter.parseDateTime(liveInfo.liveStartTime)

        // A null list still yields a callback, carrying an empty event list, but only after the
        // start time above has been parsed.
        if (msgs != null) {
            val event = ArrayList<Event>()

            msgs.forEach {
                // Example: a start parsed as 10:00:00 and an item time of 90 give 10:01:30, whose
                // epoch milliseconds divided by 1000 are stored as an Int and again as its string,
                // after the item content.
                val time = start.plusSeconds(it.time)
                val unixTime = (time.millis / 1000).toInt()
                event.add(Event(AnnouncementArgs(null,
                        null,
                        it.content,
                        unixTime,
                        unixTime.toString()), null))
            }

            // All converted events go into one Data wrapper, so proxy.onAllBroadcastListener is
            // called once with the whole list.
            val jsonString = JsonUtils.toJson(
                    AnnouncementRespond(null, Data(event)))

            proxy.onAllBroadcastListener.invoke(jsonString)
        } else {
            val jsonString = JsonUtils.toJson(
                    AnnouncementRespond(null, Data(ArrayList<Event>())))
            proxy.onAllBroadcastListener.invoke(jsonString)
        }
    }

    override fun onBroadcastMsgAction(action: BroadCastAction?) {
    }

    override fun onExeternalQuestionnairePublish(title: String?, url: String?) {
    }

    override fun onInformation(message: String) {
        // SDK information messages are only logged, at error level, and not passed on.
        Logger.error(message)
    }

    override fun onQuestionnairePublish(info: QuestionnaireInfo?) {
    }

    override fun onQuestionnaireStatis(info: QuestionnaireStatisInfo?) {
    }

    override fun onQuestionnaireStop(questionnaireId: String?) {
    }

    override fun onPracticRanking(info: PracticeRankInfo?) {
    }

    override fun onPracticStatis(info: PracticeStatisInfo?) {
    }

    override fun onPracticeClose(practiceId: String?) {
    }

    override fun onPracticePublish(info: PracticeInfo?) {
    }

    override fun onPracticeStop(practiceId: String?) {
    }

    override fun onPracticeSubmitResult(info: PracticeSubmitResultInfo?) {
    }

    override fun onSwitchVideoDoc(isVideoMain: Boolean) {
        // isVideoMain is passed through unchanged to proxy.onSwitchVideoDocListener.
        proxy.onSwitchVideoDocListener.invoke(isVideoMain)
    }

    override fun onSwitchSource(source: String?) {
    }

    override fun onCustomMessage(customMessage: String) {
        // The custom message is logged at error level and then handed, together with the proxy, to
        // CcDwLiveCustomMessageHandler on the main thread.
        Logger.error(customMessage)
        Utils.getApp().runOnUiThread(CcDwLiveCustomMessageHandler(proxy, customMessage))
    }
}
// </editor-fold>
