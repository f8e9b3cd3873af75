/*
 * Parses pipe-separated interaction messages and turns each one into a call on the
 * IMultiMediaViewDispatcher set through setMultiMediaDispatcher. The list method keeps only the
 * first and last entries and passes each of them to dispatchInterAction. That method accepts only
 * messages of type 4 or 5, reads their action, time and address fields, and maps the action to
 * play, pause, seek, stop or onApplicate. When no dispatcher is set, messages are parsed and then
 * dropped.
 */
package com.zalrerex.sdk.presenter;

import android.text.TextUtils;

import com.zalrerex.sdk.module.InterActionEntity;
import com.zalrerex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频交互数据分发器
 *
 */
public class InterActionDispatcher {
    /**
     * While this is null, every message is dropped after parsing.
     */
    public IMultiMediaViewDispatcher dispatcher;

    public void setMultiMediaDispatcher(IMultiMediaViewDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * 消息以|分隔：
     * 4：音视频互动|动作|时间|地址
     * 5：课件|动作|时间|地址|...
     *
     * @param dataList
     */
    public void dispatchInterActionList(List<InterActionEntity> dataList) {

        if (dataList == null || dataList.isEmpty()) {
            return;
        }

        //截取第一条跟最后一条
        if (dataList == null) {
            dataList = new ArrayList<>();
        } else if (dataList.size() > 2) {
            //只需要第一个跟最后一个，其它不需要
            List tempList = new ArrayList();
            tempList.add(dataList.get(0));
            tempList.add(dataList.get(dataList.size() - 1));
            dataList = tempList;
        }

        for (InterActionEntity interActionEntity : dataList) {
            dispatchInterAction(interActionEntity);
        }
    }

    /**
     * 消息以|分隔：
     * 4：音视频互动|动作|时间|地址
     * 5：课件|动作|时间|地址|...
     *
     * @param interActionEntity
     */
    public void dispatchInterAction(InterActionEntity interActionEntity) {
        if (interActionEntity == null) {
            return;
        }

        boolean isInteract = false;
        String message;
        if ((interActionEntity != null) && !TextUtils.isEmpty((message = interActionEntity.getMessage()))) {
            String tempArray[] = message.split("\\|");
            // Only messages whose first field is exactly "4" or "5" are handled; any other type is
            // ignored.
            isInteract = tempArray != null && tempArray.length != 0 && (TextUtils.equals("4", tempArray[0]) || TextUtils.equals("5", tempArray[0]));
        }
        if (isInteract) {
            String message1 = interActionEntity.getMessage();
            if (!TextUtils.isEmpty(message1)) {
                String[] messageArray = message1.split("\\|");
                // Type, action, time and address must all be present; a message such as "4|1|3" is
                // ignored.
                if (messageArray == null || messageArray.length < 4) {
                    return;
                }
                int length = messageArray.length;
                int action = StringUtil.getInt(messageArray[1], 0);
                // The time field may be fractional and is scaled by 1000, so "12.5" becomes 12500;
                // 0 is the fallback when the field does not parse.
                int time = (int) (StringUtil.getDouble(messageArray[2], 0) * 1000);
                //拼接"https:"协议名
                String streamName = "https:" + messageArray[3];
                // The type field becomes cmd, with 4 as the fallback, and is passed only to
                // onApplicate.
                int cmd = StringUtil.getInt(messageArray[0], 4);

                if (dispatcher == null) {
                    return;
                }
                // Actions outside 0–4 do nothing.
                switch (action) {
                    case 1:
                        dispatcher.onPlay(streamName, time);
                        break;
                    case 2:
                        dispatcher.onPause(time);
                        break;
                    case 3:
                        dispatcher.onSeek(time);
                        break;
                    case 4:
                        dispatcher.onStop();
                        break;
                    case 0:
                        String smg = "";
                        if (length >= 6) {
                            smg = messageArray[5];
                        }
                        int duration = 0;
                        if (length >= 7) {
                            duration = StringUtil.getInt(messageArray[6], 0);
                        }
                        dispatcher.onApplicate(streamName, duration, cmd, smg);
                        break;
                }
            }
        }
    }
}
