/*
 * Holds the event names that the socket handlers pass to on and emit. Changing a value changes
 * which socket event is listened for or sent, and several constant names differ from their values,
 * so always look up a constant by name, not by string.
 */
package com.bokecc.sdk.mobile.live.socket;

/**
 * Broadcast消息名称
 *
 *
 */
public class SocketEventString {

    public static final String QUESTIONNAIRE_PUBLISH = "questionnaire_publish"; //问卷发布
    public static final String QUESTIONNAIRE_PUBLISH_STOP = "questionnaire_publish_stop";  // 问卷停发布
    public static final String QUESTIONNAIRE_PUBLISH_STATIS = "questionnaire_publish_statis";  /// 问卷统计
    public static final String EXTERANL_QUESTIONNAIRE_PUBLISH = "external_questionnaire_publish"; //外链问卷发布
    public static final String SWITCH_SOURCE = "switch_source";
    public static final String CHANGE_NICKNAME = "change_nickname";
    /**
     * The value differs from the constant name.
     */
    public static final String CHAT_MESSAGE_STATUS_MANAGER = "chat_log_manage";  // 聊天消息状态管理
    public static final String KICK_OUT = "kick_out";                   // 被踢出
    public static final String BAN_STREAM = "ban_stream";               // 禁音
    public static final String UNBAN_STREAM = "unban_stream";           // 解禁音
    public static final String BAN_CHAT = "ban_chat";                   // 禁言
    public static final String UNBAN_CHAT = "unban_chat";               // 解禁言
    public static final String SPEAK_DISCONNECT = "speak_disconnect";
    public static final String CUSTOM_MESSAGE = "custom_message";   // 自定义消息
    /**
     * Used by SocketChatHandler both to listen for incoming private messages and to emit outgoing
     * ones.
     */
    public static final String PRIVATE_CHAT = "private_chat";       // 私聊
    /**
     * Listened for by registPrivateChatSelfListener; the viewer's own messages arrive under this
     * name rather than private_chat.
     */
    public static final String PRIVATE_CHAT_SELF = "private_chat_self";
    /**
     * Shared by the public chat listener and both public send methods.
     */
    public static final String CHAT_MESSAGE = "chat_message";       // 公聊
    public static final String SILENCE_USER_CHAT_MESSAGE = "silence_user_chat_message";       // 被禁言用户仍能看到聊天信息
    public static final String START_PUNCH = "start_punch";
    public static final String STOP_PUNCH = "stop_punch";
    public static final String SPEAK_PEER_LIST = "speak_peer_list";
    public static final String ANSWER = "answer";
    public static final String NOTIFICATION = "notification";
    public static final String SPEAK_DISCONNECT_THIRD_PART = "speak_disconnect_third_party";
    /**
     * Listened for by registerBanDeleteChatMessageListener, which needs a viewerId in the payload.
     */
    public static final String BAN_DELETE_CHAT = "ban_delete_chat";  //禁言后删除用户已发送的聊天信息
    public static final String DRAW = "draw";   // 画图

    public static final String ACCEPT_SPEAK = "accept_speak";
    /**
     * These two constant names carry a prefix that their values do not.
     */
    public static final String HDUSER_IN_REMIND = "in_remind";
    public static final String HDUSER_OUT_REMIND = "out_remind";
    public static final String HDUSER_BAN_CHAT_BROADCAST = "ban_chat_broadcast";// 全员禁言时的消息
    /**
     * STOP_LOTTERY through LOTTERY_COMPLETE are each listened for by one registration in
     * SocketEventHandler.
     */
    public static final String STOP_LOTTERY = "stop_lottery";// 结束抽奖
    public static final String START_LOTTERY = "start_lottery";// 开始抽奖
    public static final String LOTTERY_CANCEL = "lottery_cancel"; // 抽奖被停止
    public static final String LOTTERY_CREATE = "lottery_create"; // 抽奖被创建
    public static final String LOTTERY_COMPLETE = "lottery_complete";// 开奖完成
    public static final String STOP_VOTE = "stop_vote";// 结束投票
    public static final String START_VOTE = "start_vote";// 开始投票
    /**
     * Outgoing: both sendVoteResult overloads emit under this name.
     */
    public static final String REPLY_VOTE = "reply_vote";// 回应投票
    public static final String VOTE_RESULT = "vote_result";// 投票结果
    public static final String START_ROLLCALL = "start_rollcall";// 开始点名
    /**
     * Outgoing: sendRollCall emits under this name.
     */
    public static final String ANSWER_ROLLCALL = "answer_rollcall";// 回应点名
    public static final String PRIZE_SEND = "prize_send";// 奖品发放
    public static final String WIN_LOTTERY = "win_lottery";// 中奖返回
    public static final String PUBLISH_QUESTION = "publish_question";   // 发起问答回调
    public static final String QUESTION = "question";                   // 问答回调
    public static final String ROOM_SETTING = "room_setting";    // 房间配置信息 开启与关闭
    public static final String PAGE_CHANGE = "page_change";      // 切换页
    public static final String PUBLISH_STREAM = "publish_stream";         // 开启音视频流信令
    public static final String END_STREAM = "end_stream";          // 关闭音视频流信令

    public static final String BROADCAST_ACTION = "broadcast_action";
    public static final String PRACTICE_PUBLISH = "practice_publish";   // 练习推送
    public static final String PRACTICE_STOP = "practice_stop";   // 练习答案统计推送
    public static final String PRACTICE_CLOSE = "practice_close";   // 练习关闭推送

    /**
     * 其它
     */
    public static final String AUTHORIZED = "authorized";
    public static final String ROOM_USER_COUNT = "room_user_count";  // 房间人数
    /**
     * The constant name is singular, but the value ends in teachers.
     */
    public static final String ROOM_TEACHER = "room_teachers";   // 房间老师
    public static final String INFORMATION = "information";   // 基本信息

    public static final String ANIMATION_CHANGE = "animation_change";  // 动画变化

    public static final String ANNOUNCEMENT = "announcement"; // 公告板消息


    public static final String BROADCAST_MSG = "broadcast_msg";
}
