/*
 * Acts as the SDK entry point: a lazily built singleton that turns app calls and lifecycle signals
 * into event maps and hands them to a TrackerCore. init builds the instance once. The constructor
 * sets up logging and takes the configured core, or falls back to SlsLogTracker. setup then
 * initialises the core, reports app_start, hooks foreground changes and optional screen tracking,
 * and starts a one-second HeartbeatTimer that flushes due timed events. Every track method funnels
 * into trackEventInternal, which layers global properties, user id and extras under fixed fields.
 * The static lastEventName and lastEventTime chain each session-tracked event to the one before
 * it.
 */
package com.syritra.beehive;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import com.syritra.beehive.util.ActivityTracker;
import com.syritra.beehive.util.BeeLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Beehive {
    /**
     * Assigned only inside init while holding the class lock; getInstance throws until it is set.
     */
    private static Beehive instance;

    private BeehiveConfig config;
    private Context appContext;

    // Saved events
    private static String lastEventName = "no_event";
    /**
     * A value of -1 means no session-tracked event has been recorded yet, so the first event_trace
     * ends in "_-1".
     */
    private static long lastEventTime = -1;
    /**
     * Keyed by event name, so each name can have at most one timed event. The map is created
     * lazily by several methods and also read from the heartbeat timer thread, which is why a
     * concurrent map is used.
     */
    private ConcurrentHashMap<String, HeartbeatEvent> timedEvents;

    // Customized Trackers
    private TrackerCore core;

    // Activity lifecycle and data tracking
    private HeartbeatTimer heartbeat;
    private AppLifecycleWatcher activityTracker;

    /**
     * Only init calls this constructor. It keeps the application context rather than the caller's
     * context, so the singleton never holds an Activity.
     */
    private Beehive(Context context, BeehiveConfig config) {
        appContext = context.getApplicationContext();
        this.config = config;
        // Debug output follows the static debug flag, which was last written when a BeehiveConfig
        // was built.
        BeeLog.getInstance().setTag("").setEnable(false).setDebugMode(BeehiveConfig.isDebugMode());
        activityTracker = new AppLifecycleWatcher();
        core = this.config.getCore();
        if (core == null) {
            // SlsLogTracker keeps this caller context; setup later passes the application context
            // to its init.
            core = SlsLogTracker.create(context);
        }
        heartbeat = new HeartbeatTimer();
        // setup must come last because it uses core, heartbeat and activityTracker, which are all
        // assigned above.
        setup();
    }

    /**
     * 初始化，第一次调用时带上有效config
     *
     * @param context App Context
     * @param config  Config
     * @return Beehive Instance
     */
    public static Beehive init(Context context, BeehiveConfig config) {
        // Double-checked locking: once the instance exists, later calls skip the lock, and the
        // context and config they pass are ignored.
        if (instance == null) {
            synchronized (Beehive.class) {
                if (instance == null) {
                    instance = new Beehive(context, config);
                }
            }
        }
        return instance;
    }

    /**
     * 获取初始化完成的Beehive实例，不可为空
     *
     * @return Beehive Instance
     */
    public static Beehive getInstance() {
        if (instance == null)
            throw new NullPointerException("Please init Beehive first!");
        return instance;
    }

    /**
     * Static accessor for the foreground listener. Because it goes through getInstance, it throws
     * if init has not run, and it creates the map if no timed event has been started yet.
     */
    static Map<String, HeartbeatEvent> getTimedEvents() {
        if (getInstance().timedEvents == null) {
            getInstance().timedEvents = new ConcurrentHashMap<>();
        }
        return getInstance().timedEvents;
    }

    /**
     * core.init must run before trackAppStart, because app_start is sent through the core. The
     * heartbeat event is registered before the timer starts so that the first tick already checks
     * it.
     */
    private void setup() {
        // Init tracker
        core.init(appContext);
        // Start tracking.
        trackAppStart();
        observeAppForeground();
        if (config.isAutoTrackScreen())
            enableScreenTracking();

        // The configured interval serves twice: as the reported interval_time value and as the
        // seconds argument of the timed event. With the default of 120, both are 120.
        if (config.isHeartbeatEnabled())
            startTimedEvent("use_app_time", BeehiveUtils.singleMap("interval_time", config.getHeartbeatInterval()), config.getHeartbeatInterval());

        // Start heartbeat timer.
        heartbeat.start(new HeartbeatTimer.TickListener() {
            @Override
            public void onTick(long tick) {
                // Runs on the Timer's background thread once per second, not on the main thread.
                flushTimedEvents();
            }
        });
        BeeLog.log("");
    }

    /**
     * Heartbeats are sent through the without-session path, so they never change before_event or
     * event_trace. Iterating a ConcurrentHashMap tolerates other threads starting or cancelling
     * events while the loop runs.
     */
    private void flushTimedEvents() {
        ConcurrentHashMap<String, HeartbeatEvent> events = timedEvents;
        if (events == null)
            return;
        for (Map.Entry<String, HeartbeatEvent> entry : events.entrySet()) {
            HeartbeatEvent event = entry.getValue();
            if (event != null && event.shouldFire()) {
                trackEventWithoutSession(event.getEventName(), event.getParams());
                event.nextHeartbeat();
            }
        }
    }

    /**
     * 获取实现了 TrackerCore 接口的tracker
     * 必须是实现了 TrackerCore 接口的tracker才能获取
     *
     * @param clazz tracker class
     * @param <T>   必须实现了TrackerCore接口
     * @return instance of tracker
     */
    public <T extends TrackerCore> T getCore(Class<T> clazz) {
        // Only the interfaces that clazz declares directly are checked, not inherited ones. If
        // TrackerCore is among them, the current core is returned cast to T; otherwise the result
        // is null.
        for (Class<?> in : clazz.getInterfaces()) {
            if (TrackerCore.class.getName().equals(in.getName()))
                return (T) this.core;
        }
        return null;
    }

    /**
     * Allows to set an optional login identifier. Any subsequent events will be sent with the specified user_id.
     *
     * @param userId can not be empty！
     */
    public void login(String userId, Map<String, Object> properties) {
        // An empty id only logs a warning: it is still stored in the config and as the user_id
        // global property.
        if (TextUtils.isEmpty(userId))
            BeeLog.warn("Track login exception: user_id is empty");
        config.setUserId(userId);
        setGlobalProperty("user_id", userId);

        // The login payload starts from the single device-id map and adds method, project and
        // three timestamps, each in whole seconds from currentTimeMillis()/1000.
        Map<String, Object> result = DeviceInfo.getDeviceIdMap(appContext);

        BeehiveUtils.putInto(result, "method", "login");
        BeehiveUtils.putInto(result, "project", BeehiveConfig.getProject());
        BeehiveUtils.putInto(result, "first_visit_time", System.currentTimeMillis() / 1000);
        // 创建时间和更新时间（和first_visit_time同义）
        BeehiveUtils.putInto(result, "create_time", System.currentTimeMillis() / 1000);
        BeehiveUtils.putInto(result, "update_time", System.currentTimeMillis() / 1000);
        if (!TextUtils.isEmpty(userId)) {
            BeehiveUtils.putInto(result, "user_id", userId);
        }

        // Properties are first put in as a nested map so the log line shows their structure, then
        // replaced by their JSON text so the core receives a flat value. For example, {"vip":1} is
        // logged nested and sent as the string form of that JSON.
        if (properties != null && properties.size() > 0) {
            BeehiveUtils.putInto(result, "info", properties);
            BeeLog.log("track login=", BeehiveUtils.toJson(result));
            BeehiveUtils.putInto(result, "info", BeehiveUtils.toJson(properties).toString());
        } else {
            BeeLog.log("track login=", BeehiveUtils.toJson(result));
        }
        core.login(userId, result);

        // app_login goes through trackEvent, the without-session path, so logging in does not
        // advance the event trace.
        trackEvent("app_login");
    }

    /**
     * Removes old identifier during logout. Any subsequent events will be sent without any user_id.
     */
    public void logout() {
        removeGlobalProperty("user_id");
    }


    /**
     * Allows tracking any arbitrary event, even ones not defined in the project.
     *
     * @param name Event name.
     */
    public void trackEvent(String name) {
        // Despite its name, this uses the without-session path, so the event gets no trace fields
        // and does not become lastEventName.
        trackEventWithoutSession(name, null);
    }

    /**
     * Allows tracking any arbitrary event and add event properties.
     *
     * @param name       Event name.
     * @param properties Event properties (The event properties should be put in params map).
     */
    public void trackEventWithProperties(String name, Map<String, Object> properties) {
        trackEventWithExtras(name, properties, null);
    }

    /**
     * Allows tracking any arbitrary event without session tracking.
     *
     * @param name Event name.
     */
    public void trackEventWithoutSession(String name, Map<String, Object> properties) {
        trackEventWithoutSessionExtras(name, properties, null);
    }

    public void trackEventWithExtras(String name, Map<String, Object> properties, Map<String, Object> extras) {
        trackEventInternal(name, properties, extras, true);
    }

    public void trackEventWithoutSessionExtras(String name, Map<String, Object> properties, Map<String, Object> extras) {
        trackEventInternal(name, properties, extras, false);
    }

    /**
     * Nothing is sent and the trace is not touched when the config is disabled. Each event starts
     * from a copy of the global properties, so the per-event keys added below never reach the
     * shared map.
     */
    public void trackEventInternal(String name, Map<String, Object> properties, Map<String, Object> extras, boolean updateCache) {
        if (!config.isEnable())
            return;
        Map<String, Object> root = config.copyGlobalProperties();
        BeehiveUtils.putInto(root, "user_id", config.getUserId());
        BeehiveUtils.mergeMap(root, extras);
        BeehiveUtils.putInto(root, "event_name", name);
        BeehiveUtils.putInto(root, "project", BeehiveConfig.getProject());
        BeehiveUtils.putInto(root, "time", System.currentTimeMillis());
        // ipAddress
        BeehiveUtils.putInto(root, "", BeehiveUtils.getIpAddress(appContext));
        // NetworkType
        BeehiveUtils.putInto(root, "network_type", NetworkUtils.getNetworkType(appContext).getName());
        // Only session-tracked events receive before_event and event_trace and advance the chain,
        // and the chain is advanced only after core.track has been called.
        if (updateCache) {
            addTraceInfo(root);
        }

        // Same two-step handling as in login: the event is logged with nested properties, then the
        // content is replaced by its JSON string before core.track.
        if (properties != null && properties.size() > 0) {
            BeehiveUtils.putInto(root, "content", properties);
            BeeLog.log("track event=", BeehiveUtils.toJson(root));
            BeehiveUtils.putInto(root, "content", BeehiveUtils.toJson(properties).toString());
        } else {
            BeeLog.log("track event=", BeehiveUtils.toJson(root));
        }
        core.track(name, root);

        if (updateCache) {
            updateLastEvent(name, root);
        }
    }

    /**
     * If the name already exists, returns false and leaves the running event untouched; otherwise
     * it creates the map if needed and stores a new HeartbeatEvent.
     */
    public boolean startTimedEvent(String name, Map<String, Object> properties, int seconds) {
        if (timedEvents == null)
            timedEvents = new ConcurrentHashMap<>();
        if (timedEvents.containsKey(name)) {
            BeeLog.warn("Specified event already exists,no need to track again.");
            return false;
        }
        timedEvents.put(name, HeartbeatEvent.create(name, properties, seconds));

        return true;
    }

    /**
     * Pauses time given event.
     *
     * @param eventName the name of the event to be paused
     * @return false if event does't exist
     */
    public boolean pauseTimedEvent(String eventName) {
        return setTimedEventPaused(eventName, false);
    }

    public boolean endTimedEvent(String eventName) {
        return setTimedEventPaused(eventName, true);
    }

    /**
     * Remove timed event.
     *
     * @param eventName the name of the event to be removed
     */
    public void cancelTimedEvent(String eventName) {
        if (timedEvents == null)
            timedEvents = new ConcurrentHashMap<>();
        // If the name is unknown, this only logs a warning, and the remove below does nothing.
        setTimedEventPaused(eventName, false);
        timedEvents.remove(eventName);
    }

    /**
     * Returns true only when an event with this name exists; the flag is passed unchanged to
     * HeartbeatEvent.setEnabled.
     */
    public boolean setTimedEventPaused(String eventName, boolean enabled) {
        if (timedEvents == null)
            timedEvents = new ConcurrentHashMap<>();
        HeartbeatEvent event = timedEvents.get(eventName);
        if (event != null) {
            event.setEnabled(enabled);
            return true;
        } else {
            BeeLog.warn("Specified event does't exist.");
        }
        return false;
    }


    // =========================================================================
    // Auto Tracks: Activity lifecycle and data tracking.
    // =========================================================================
    private void trackAppStart() {
        // app_start is sent only when ActivityTracker lists no activities at init time, with scene
        // "1" as an extra and without a trace.
        if (ActivityTracker.getActivities().size() == 0) {
            // Track app_start event
            BeeLog.log("app_start");
            trackEventWithoutSessionExtras("app_start", null, BeehiveUtils.singleMap("scene", "1"));
        }
    }

    private void observeAppForeground() {

        if (activityTracker == null) return;
        activityTracker.observeForeground(new AppLifecycleWatcher.ForegroundListener() {
            @Override
            public void onForegroundChanged(boolean foreground) {
                BeeLog.log(foreground ? "" : "");
                // The use_app_time event exists only when the heartbeat is enabled; otherwise get
                // returns null and nothing is reported. On foreground it gets setEnabled(true). On
                // background its tick count is sent as interval_time before setEnabled(false).
                if (foreground) {
                    // When the application enters the foreground, start statistics immediately.
                    setTimedEventPaused("use_app_time", true);
                } else {
                    // Report the app usage time before going to the background.
                    final HeartbeatEvent event = Beehive.getTimedEvents().get("use_app_time");
                    if (event != null) {
                        Map<String, Object> params = BeehiveUtils.singleMap("interval_time", event.getTickCount());
                        trackEventWithoutSession("use_app_time", params);
                    }
                    setTimedEventPaused("use_app_time", false);
                }
            }
        });
    }

    /**
     * 启用页面统计，以全类名作为页面名称
     */
    public void enableScreenTracking() {
        startScreenTracking(null);
    }

    public void startScreenTracking(final Map<String, Object> extras) {
        if (activityTracker == null) return;
        // A single map is shared by every screen event: each ON_CREATE overwrites page_name and
        // page_title, then sends it.
        final Map<String, Object> screenInfo = BeehiveUtils.createMap();

        activityTracker.registerActivityCallbacks(new AppLifecycleWatcher.ActivityEventListener() {
            @Override
            public void onActivityEvent(Activity activity, Lifecycle.Event event) {
                // Only activity creation counts as a screen view, so returning to an existing
                // activity is not reported.
                if (event != Lifecycle.Event.ON_CREATE) return;
                BeehiveUtils.putInto(screenInfo, "page_name", activity.getClass().getCanonicalName());
                BeehiveUtils.putInto(screenInfo, "page_title", BeehiveUtils.getActivityTitle(activity));
                // The caller's extras travel as the event properties, which become the content
                // field, while screenInfo is merged into the top level of the event map.
                trackEventWithoutSessionExtras("view_screen", extras, screenInfo);
            }
        });
    }

    /**
     * 更新GlobalProperty
     *
     * @param key   name
     * @param value property
     */
    public void setGlobalProperty(String key, Object value) {
        // Writes into the config's live map, so the value appears in every event built afterwards.
        BeehiveUtils.putInto(config.getGlobalProperties(), key, value);
    }

    /**
     * 删除GlobalProperty
     *
     * @param key name
     */
    public void removeGlobalProperty(String key) {
        Map<String, Object> globalProperties = config.getGlobalProperties();
        if (globalProperties != null)
            globalProperties.remove(key);
    }

    private void addTraceInfo(Map<String, Object> controlParams) {
        BeehiveUtils.putInto(controlParams, "before_event", lastEventName);
        // Example: if the previous session-tracked event was app_start with time 1000, the trace
        // is "app_start_1000", and "_u42" is appended when the user id is u42.
        String eventTrace = lastEventName + "_" + lastEventTime;

        String uid = config.getUserId();
        // getUserId never returns null, so only the empty check decides whether the id is
        // appended.
        if (uid != null && !TextUtils.isEmpty(uid)) {
            // 当前已登录
            eventTrace += ("_" + uid);
        }

        BeehiveUtils.putInto(controlParams, "event_trace", eventTrace);
    }

    /**
     * Prefers the event's own "time" value, so that lastEventTime matches the time actually sent;
     * the clock reading is only a fallback.
     */
    private void updateLastEvent(String eventName, Map<String, Object> controlParams) {
        lastEventName = eventName;
        lastEventTime = System.currentTimeMillis();
        if (controlParams != null) {
            Object time = controlParams.get("time");
            if (time instanceof Long) {
                lastEventTime = (long) time;
            }
        }
    }
}
