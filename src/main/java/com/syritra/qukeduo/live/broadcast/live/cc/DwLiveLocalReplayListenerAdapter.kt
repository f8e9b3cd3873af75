/*
 * Implements DWLiveLocalReplayListener with empty bodies for every callback, so load completion,
 * page lists, room info, chat, Q&A, broadcasts and page changes from a local replay are received
 * and discarded.
 */
package com.syritra.qukeduo.live.broadcast.live.cc

import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.RoomInfo
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.replay.DWLiveLocalReplayListener
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayBroadCastMsg
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageInfo
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayQAMsg
import java.util.TreeSet

class DwLiveLocalReplayListenerAdapter : DWLiveLocalReplayListener {
    /**
     * 本地回放加载完成回调
     */
    override fun onInitFinished() {

    }

    /**
     * 全程翻页回调
     */
    override fun onPageInfoList(pageInfos: java.util.ArrayList<ReplayPageInfo>?) {

    }

    /**
     * 模板与房间信息
     */
    override fun onInfo(templateInfo: TemplateInfo?, roomInfo: RoomInfo?) {

    }

    /**
     * 聊天消息
     */
    override fun onChatMessage(chatMsgs: TreeSet<ReplayChatMsg>?) {

    }

    /**
     * 问答消息
     */
    override fun onQuestionAnswer(qaMsgs: TreeSet<ReplayQAMsg>?) {

    }

    /**
     * 公告消息
     */
    override fun onBroadCastMessage(broadCastMsgs: java.util.ArrayList<ReplayBroadCastMsg>?) {

    }

    /**
     * 翻页回调
     */
    override fun onPageChange(docId: String?, docName: String?, pageNum: Int, totalPage: Int) {

    }

    /**
     * Local replay exceptions are swallowed too: nothing is logged, shown or passed on, so a
     * failing replay gives no sign through this listener.
     */
    override fun onException(exception: DWLiveException?) {

    }
}
