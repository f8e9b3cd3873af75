// Stand-in for the CC live SDK (not served): what happens in a replay.
package com.bokecc.sdk.mobile.live.replay;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.replay.entity.ReplayLineParams;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayBroadCastMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayQAMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public interface DWLiveReplayListener {
    void onInitFinished();

    void onException(DWLiveException exception);

    void onPageInfoList(ArrayList<ReplayPageInfo> pageInfos);

    void numberOfReceivedLines(int lineCount);

    void numberOfReceivedLinesWithVideoAndAudio(List<ReplayLineParams> videoLines, List<ReplayLineParams> audioLines);

    void onQuestionAnswer(TreeSet<ReplayQAMsg> questionAnswers);

    void onPageChange(String docId, String docName, int width, int height, int pageNum, int pageTotal);

    void onChatMessage(TreeSet<ReplayChatMsg> chatMessages);

    void onBroadCastMessage(ArrayList<ReplayBroadCastMsg> broadcasts);
}
