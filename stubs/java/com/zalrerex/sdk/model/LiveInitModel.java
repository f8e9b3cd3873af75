// Stand-in for the zalrerex live SDK (not served): entering a live room. The vendor's room server
// is not rebuilt; the room runs in the process (see SocketManager). Entering makes this device a
// member of the room named by the live id: a session id and a member id are minted, and the room's
// chat so far comes with the room info. A room is entered only for a live that the app's server
// reports as on air, so the live has started.
package com.zalrerex.sdk.model;

import android.text.TextUtils;

import com.zalrerex.sdk.module.ChatEntity;
import com.zalrerex.sdk.module.InitDataBean;
import com.zalrerex.sdk.module.LiveInitInfo;
import com.zalrerex.sdk.module.RoomInfo;
import com.zalrerex.sdk.module.User;
import com.zalrerex.sdk.presenter.live.ChatPresenterImpl;
import com.zalrerex.sdk.socket.SocketManager;
import com.zalrerex.utils.HandlerUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class LiveInitModel {
    public interface OnLiveInitCallback {
        void onInitSuccess(LiveInitInfo liveInitInfo) throws IllegalAccessException;

        void onInitFail(int code, String msg);
    }

    private static final AtomicInteger members = new AtomicInteger(10000);

    public void init(final String liveId, final OnLiveInitCallback callback) {
        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(liveId)) {
                    callback.onInitFail(-1, "直播不存在");
                    return;
                }
                String xid = String.valueOf(members.incrementAndGet());
                User user = new User(xid, "", "", Math.abs(liveId.hashCode()), UUID.randomUUID().toString(), "学员" + xid, "user");
                long now = System.currentTimeMillis() / 1000;
                RoomInfo roomInfo = new RoomInfo(user, "start", now, now);
                List<ChatEntity> chatList = new ArrayList<>();
                for (JSONObject packet : SocketManager.getInstance().history(ChatPresenterImpl.CHAT)) {
                    JSONObject args = packet.optJSONObject("args");
                    if (args != null) {
                        chatList.add(ChatEntity.objectFromData(args.toString()));
                    }
                }
                try {
                    callback.onInitSuccess(new LiveInitInfo(roomInfo, "", new InitDataBean("start"), chatList));
                } catch (IllegalAccessException e) {
                    callback.onInitFail(-1, e.getMessage());
                }
            }
        });
    }
}
