// Stand-in for the CC live SDK (not served): what happens in the live room.
package com.bokecc.sdk.mobile.live;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.Answer;
import com.bokecc.sdk.mobile.live.pojo.BanChatBroadcast;
import com.bokecc.sdk.mobile.live.pojo.BroadCastAction;
import com.bokecc.sdk.mobile.live.pojo.BroadCastMsg;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.LiveLineAudioParams;
import com.bokecc.sdk.mobile.live.pojo.LiveLineVideoParams;
import com.bokecc.sdk.mobile.live.pojo.LotteryAction;
import com.bokecc.sdk.mobile.live.pojo.PracticeInfo;
import com.bokecc.sdk.mobile.live.pojo.PracticeRankInfo;
import com.bokecc.sdk.mobile.live.pojo.PracticeStatisInfo;
import com.bokecc.sdk.mobile.live.pojo.PracticeSubmitResultInfo;
import com.bokecc.sdk.mobile.live.pojo.PrivateChatInfo;
import com.bokecc.sdk.mobile.live.pojo.Question;
import com.bokecc.sdk.mobile.live.pojo.QuestionnaireInfo;
import com.bokecc.sdk.mobile.live.pojo.QuestionnaireStatisInfo;
import com.bokecc.sdk.mobile.live.pojo.SettingInfo;
import com.bokecc.sdk.mobile.live.pojo.TeacherInfo;
import com.bokecc.sdk.mobile.live.pojo.UserRedminAction;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface DWLiveListener {
    void onVoteResult(JSONObject voteResultJson);

    void onVoteStart(int voteCount, int voteType);

    void onVoteStop();

    void onException(DWLiveException exception);

    void onInitFinished();

    void onLiveStatus(DWLive.PlayStatus status);

    void onNotification(String msg);

    void onStreamEnd(boolean isNormal);

    void onStreamStart();

    void onLivePlayedTime(int playedTime);

    void onLivePlayedTimeException(Exception exception);

    void onRoomSettingInfo(SettingInfo settingInfo);

    void onChatMessageStatus(String msgStatus);

    void onUserCountMessage(int count);

    void onPublicChatMessage(ChatMessage message);

    void onSilenceUserChatMessage(ChatMessage message);

    void onHistoryChatMessage(ArrayList<ChatMessage> messages);

    void onPrizeSend(int type, String viewerId, String viewerName);

    void onBanChat(int mode);

    void onUnBanChat(int mode);

    void onBanStream(String reason);

    void onUnbanStream();

    void onBanDeleteChat(String id);

    void onOnlineTeachers(List<TeacherInfo> teachers);

    void onRollCall(int duration);

    void onAnswer(Answer answer);

    void onQuestion(Question question);

    void onPublishQuestion(String questionId);

    void onHistoryQuestionAnswer(List<Question> questions, List<Answer> answers);

    void HDReceivedVideoAudioLines(List<LiveLineVideoParams> videoLines, LiveLineAudioParams audioLines);

    void onKickOut(int type);

    void onStartLottery(String lotteryId);

    void onLotteryResult(boolean success, String code, String lotteryId, String name);

    void onStopLottery(String lotteryId);

    void onStatisticsParams(Map<String, String> params);

    void HDBanChatBroadcastWithData(BanChatBroadcast broadcast);

    void HDUserRemindWithAction(UserRedminAction action);

    void isPlayedBack(boolean isPlayedBack);

    void onLottery(LotteryAction action);

    void onPageChange(String docId, String docName, int width, int height, int pageNum, int totalPage);

    void onPrivateChat(PrivateChatInfo info);

    void onPrivateChatSelf(PrivateChatInfo info);

    void onAnnouncement(boolean isRemove, String announcement);

    void onBroadcastMsg(BroadCastMsg msg);

    void onBroadcastMsg(String msg);

    void onHistoryBroadcastMsg(ArrayList<BroadCastMsg> msgs);

    void onBroadcastMsgAction(BroadCastAction action);

    void onExeternalQuestionnairePublish(String title, String url);

    void onInformation(String message);

    void onQuestionnairePublish(QuestionnaireInfo info);

    void onQuestionnaireStatis(QuestionnaireStatisInfo info);

    void onQuestionnaireStop(String questionnaireId);

    void onPracticRanking(PracticeRankInfo info);

    void onPracticStatis(PracticeStatisInfo info);

    void onPracticeClose(String practiceId);

    void onPracticePublish(PracticeInfo info);

    void onPracticeStop(String practiceId);

    void onPracticeSubmitResult(PracticeSubmitResultInfo info);

    void onSwitchVideoDoc(boolean isVideoMain);

    void onSwitchSource(String source);

    void onCustomMessage(String customMessage);
}
