/*
 * Listens for five member socket events and dispatches each on the UI thread to kick, force-out,
 * join or count handlers. The displayed member count is the actual total plus the robot total,
 * both kept on MtConfig.roomInfoBean. setMemberTotal and setRobotTotal each update one part and
 * report the sum. Kick and force-out are reported only when the event's xid matches MtConfig.xid.
 * destroy unsubscribes all five events and clears the references it holds.
 */
package com.zalrerex.sdk.presenter.live;

import android.content.Context;
import android.text.TextUtils;

import com.zalrerex.sdk.config.MtConfig;
import com.zalrerex.sdk.event.HtDispatchRoomMemberNumListener;
import com.zalrerex.sdk.event.OnMemberForceoutListener;
import com.zalrerex.sdk.event.OnMemberJoinListener;
import com.zalrerex.sdk.event.OnMemberKickListener;
import com.zalrerex.sdk.module.User;
import com.zalrerex.sdk.socket.SocketManager;
import com.zalrerex.utils.HandlerUtil;

import io.socket.emitter.Emitter;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

public class MemberPresenterImpl implements Emitter.Listener {

    private OnMemberForceoutListener forceoutListener;
    private OnMemberJoinListener joinListener;
    private OnMemberKickListener kickListener;
    private HtDispatchRoomMemberNumListener roomMemberNumListener;

    private SoftReference<Context> contextRef;
    private SocketManager socketManager;

    public MemberPresenterImpl(Context context) {
        // Unlike the lottery presenter, the context is kept as passed, not as the application
        // context.
        this.contextRef = new SoftReference<Context>(context);

        socketManager = SocketManager.getInstance();
        if (socketManager != null) {
            socketManager.on("member:forceout", this);
            socketManager.on("member:kick", this);
            socketManager.on("member:total", this);
            socketManager.on("member:robots", this);
            socketManager.on("member:join:other", this);
        }
    }

    @Override
    public void call(Object... args) {
        if (args == null || args.length == 0) return;

        for (int i = 0; i < args.length; i++) {
            JSONObject json = (JSONObject) args[i];
            final String cmd = json.optString("cmd");
            final JSONObject data = json.optJSONObject("args");
            final JSONObject packet = json;


            // "member:total" is allowed through without an "args" object because its "args" is a
            // number, read with optInt below.
            if (data == null && !"member:total".equals(cmd)) continue;

            HandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (cmd.equals("member:forceout")) {
                        memberForceOut(data);
                    } else if (cmd.equals("member:kick")) {
                        kickMember(data);
                    } else if (cmd.equals("member:total")) {
                        if (packet != null) {
                            // The plain count defaults to 1 when "args" is missing or not a
                            // number.
                            int total = packet.optInt("args", 1);

                            // A per-group count replaces the plain count when ext.group.total has
                            // a key equal to the room user's gid. For example, args 40 with total
                            // {"3":12} and gid 3 gives 12, and with no "3" key it gives 1.
                            JSONObject ext = packet.optJSONObject("ext");
                            if (ext != null) {
                                JSONObject group = ext.optJSONObject("group");
                                if (group != null) {
                                    JSONObject totals = group.optJSONObject("total");

                                    User roomUser = MtConfig.roomInfoBean != null ? MtConfig.roomInfoBean.getUser() : null;
                                    if (roomUser != null && totals != null) {
                                        total = totals.optInt(String.valueOf(roomUser.getGid()), 1);//默认有一个人
                                    }
                                }
                            }

                            // A zero or negative count is shown as 1.
                            setMemberTotal(total > 0 ? total : 1);//默认有一个人
                        }
                    } else if (cmd.equals("member:robots")) {
                        if (data != null) {
                            JSONObject robotJson = data.optJSONObject("robots");
                            if (robotJson != null) {
                                // A missing "total" reads as 0 robots.
                                setRobotTotal(robotJson.optInt("total"));
                            }
                        }
                    } else if (cmd.equals("member:join:other")) {
                        memberJoin(data);
                    }
                }
            });
        }
    }

    public void destroy() {
        if (socketManager != null) {
            socketManager.off("member:forceout", this);
            socketManager.off("member:kick", this);
            socketManager.off("member:total", this);
            socketManager.off("member:robots", this);
            socketManager.off("member:join:other", this);
        }
        roomMemberNumListener = null;
        forceoutListener = null;
        kickListener = null;
        socketManager = null;

        if (contextRef != null) {
            contextRef.clear();
        }
        contextRef = null;
    }

    public void kickMember(JSONObject jsonObject) {
        String xid = jsonObject.optString("xid");
        // Only a kick aimed at this client's own xid is acted on; kicks for other members are
        // ignored.
        if (TextUtils.isEmpty(xid) || !xid.equals(MtConfig.xid)) return;

        if (kickListener != null) {
            kickListener.onMemberKick();
        }
    }

    public void memberForceOut(JSONObject jsonObject) {
        String xid = jsonObject.optString("xid");
        // The same xid filter as kickMember, so only this client's force-out reaches the listener.
        if (TextUtils.isEmpty(xid) || !xid.equals(MtConfig.xid)) return;

        if (forceoutListener != null) {
            forceoutListener.OnMemberForceout();
        }
    }

    public void memberJoin(JSONObject jsonObject) {
        // The joined member's data is read from the "member" object inside the event's args.
        User user = User.objectFromData(jsonObject.optJSONObject("member").toString());
        if (user == null) return;

        if (joinListener != null) {
            joinListener.OnMemberJoinOther(user);
        }
    }

    public void setHtDispatchRoomMemberNumListener(HtDispatchRoomMemberNumListener listener) {
        this.roomMemberNumListener = listener;
    }

    /**
     * The actual total is stored, then the stored robot total is added before reporting. For
     * example, 40 members and 10 robots send 50; without roomInfoBean the raw count is sent.
     */
    public void setMemberTotal(int total) {
        if (MtConfig.roomInfoBean != null) {
            if (MtConfig.roomInfoBean.getActualTotal() != total) {
                MtConfig.roomInfoBean.setActualTotal(total);
            }
            total += MtConfig.roomInfoBean.getRobotTotal();
        }

        if (roomMemberNumListener != null) {
            roomMemberNumListener.updateMemberTotal(total);
        }
    }

    public void setOnMemberForceoutListener(OnMemberForceoutListener listener) {
        this.forceoutListener = listener;
    }

    public void setOnMemberJoinListener(OnMemberJoinListener listener) {
        this.joinListener = listener;
    }

    public void setOnMemberKickListener(OnMemberKickListener listener) {
        this.kickListener = listener;
    }

    /**
     * Stores the robot count and reports it added to the stored actual total; without roomInfoBean
     * only the robot count is sent.
     */
    public void setRobotTotal(int total) {
        if (MtConfig.roomInfoBean != null) {
            MtConfig.roomInfoBean.setRobotTotal(total);
        }

        if (roomMemberNumListener != null) {
            roomMemberNumListener.updateMemberTotal(MtConfig.roomInfoBean != null ? total + MtConfig.roomInfoBean.getActualTotal() : total);
        }
    }
}
