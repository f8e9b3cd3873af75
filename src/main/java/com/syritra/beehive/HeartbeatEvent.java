/*
 * Tracks a periodic heartbeat: each shouldFire call counts one tick and reports true once the
 * count reaches the interval, then starts counting again from zero. The event's params map is
 * changed in place. The constructor writes interval_time and heartbeat_id = 1, and each
 * nextHeartbeat call raises heartbeat_id by one. Disabling the event pauses the tick count without
 * resetting it.
 */
package com.syritra.beehive;

import java.util.Map;

/**
 * 心跳事件
 */
public class HeartbeatEvent {

    private String eventName;
    private Map<String, Object> params;
    private int interval = 0;
    private int tickCount = 0;
    /**
     * Number of nextHeartbeat calls so far. The heartbeat_id written to params is always this
     * value plus one.
     */
    private int heartbeatCount;
    private boolean enabled = true;

    private HeartbeatEvent(String eventName,
                           Map<String, Object> params,
                           int interval) {
        this.eventName = eventName;
        this.params = params;
        this.interval = interval;
        // These puts go into the caller's map when it is not null. With a null map, putInto builds
        // a new map that is never stored, so params stays null.
        BeehiveUtils.putInto(params, "interval_time", interval);
        BeehiveUtils.putInto(params, "heartbeat_id", heartbeatCount + 1);
    }

    /**
     * 创建心跳事件
     *
     * @param eventName 事件名
     * @param params    事件参数。在下一次心跳时，将heartbeat_id参数+1。
     * @param interval  间隔数，每计数到指定个数时触发一次心跳事件。小于等于0时不触发
     */
    public static HeartbeatEvent create(String eventName,
                                        Map<String, Object> params,
                                        int interval) {
        return new HeartbeatEvent(eventName, params, interval);
    }

    public String getEventName() {
        return eventName;
    }

    /**
     * @return 获取心跳事件参数。在下一次心跳时，将heartbeat_id参数+1。
     */
    public Map<String, Object> getParams() {
        return params;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 允许间隔计数
     *
     * @param enabled 为true时，每次计数将间隔计数+1。
     */
    void setEnabled(boolean enabled) {
        // While disabled, shouldFire stops before advanceTick, so tickCount keeps its value and
        // counting resumes from there.
        this.enabled = enabled;
    }


    /**
     * @return 记录间隔调用次数
     */
    int getTickCount() {
        return tickCount;
    }

    void nextHeartbeat() {
        // The counter is increased before the value is written. After the first call
        // heartbeatCount is 1 and heartbeat_id is 2.
        BeehiveUtils.putInto(params, "heartbeat_id", ++heartbeatCount + 1);
    }

    /**
     * 继续计数
     *
     * @return true 计数达到间隔数，应触发心跳事件
     */
    private boolean advanceTick() {
        // An interval of zero or less never fires and leaves tickCount unchanged.
        if (interval <= 0) {
            return false;
        }
        if (enabled) {
            tickCount++;
        }
        // With interval 3, ticks 1 and 2 return false. The third tick returns true and sets
        // tickCount back to 0.
        if (tickCount == interval) {
            tickCount = 0;
            return true;
        }
        return false;
    }

    /**
     * 是否应触发心跳事件
     */
    boolean shouldFire() {
        // The && skips advanceTick while disabled, so the enabled check inside advanceTick is
        // always true when reached from here.
        return isEnabled() && advanceTick();
    }
}
