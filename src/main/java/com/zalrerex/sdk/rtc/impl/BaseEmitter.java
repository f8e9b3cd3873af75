/*
 * Base for socket listeners that bind to the shared SocketManager when constructed and detach in
 * destroy(); each subclass chooses which events to subscribe to in register() and unregister().
 */
package com.zalrerex.sdk.rtc.impl;

import com.zalrerex.sdk.socket.SocketManager;

import io.socket.emitter.Emitter;

public abstract class BaseEmitter implements Emitter.Listener {
    public SocketManager socketManager;

    public BaseEmitter() {
        socketManager = SocketManager.getInstance();
        // This runs before any subclass constructor body, so a register() implementation can rely
        // only on socketManager and not on fields of its own class.
        register();
    }

    /**
     * 注册
     */
    public abstract void register();

    /**
     * 注销
     */
    public abstract void unregister();

    /**
     * 回收资源
     */
    public void destroy() {
        unregister();
        // Cleared after unregister() so that later register or unregister calls return early.
        socketManager = null;
    }
}
