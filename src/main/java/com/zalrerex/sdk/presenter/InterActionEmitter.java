/*
 * Listens for the socket "interaction" event, turns the "args" object of each payload into an
 * InterActionEntity and passes it to the dispatcher on the UI thread. register and unregister
 * attach and detach this listener through the inherited socketManager, and do nothing while it is
 * null. destroy clears the dispatcher, so runnables that were already posted but run later drop
 * their event.
 */
package com.zalrerex.sdk.presenter;

import com.zalrerex.sdk.module.InterActionEntity;
import com.zalrerex.sdk.rtc.impl.BaseEmitter;
import com.zalrerex.sdk.socket.SocketManager;
import com.zalrerex.utils.HandlerUtil;

import org.json.JSONObject;

/**
 * 互动推送
 */
public class InterActionEmitter extends BaseEmitter {

    private InterActionDispatcher dispatcher;

    public InterActionEmitter(InterActionDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public final void register() {
        SocketManager socketManager = this.socketManager;
        if (socketManager == null) return;
        socketManager.on("interaction", this);
    }

    @Override
    public final void unregister() {
        SocketManager socketManager = this.socketManager;
        if (socketManager == null) return;
        socketManager.off("interaction", this);
    }

    @Override
    public void call(Object... args) {
        // Each argument is cast to JSONObject. An entry without an "args" object is skipped, and
        // the loop goes on with the rest.
        if (args == null || args.length == 0) return;
        for (Object arg : args) {
            JSONObject jsonObject = (JSONObject) arg;
            JSONObject data = jsonObject.optJSONObject("args");
            if (data == null) continue;
            // The entity is parsed on the calling thread and made final so the posted runnable can
            // capture it.
            final InterActionEntity interActionEntity = InterActionEntity.objectFromData(data.toString());
            HandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dispatcher is checked again at run time, because destroy may have
                    // cleared it after the runnable was posted.
                    if (dispatcher != null) {
                        dispatcher.dispatchInterAction(interActionEntity);
                    }
                }
            });
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        dispatcher = null;
    }
}
