/*
 * Implements TrackerCore on top of the Log Service Android SDK: each login or event map is
 * flattened to string pairs and posted asynchronously as one Log inside its own LogGroup. init
 * must run before login or track, because it sets up the SDK's local database and creates the
 * logClient that sendLog uses. Logins go to the user store and events to the event store. Both
 * store names are chosen from the debug flag when the class is initialised. Post results are only
 * written to BeeLog.
 */
package com.syritra.beehive;

import android.content.Context;

import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.SLSDatabaseManager;
import com.aliyun.sls.android.sdk.SLSLog;
import com.aliyun.sls.android.sdk.core.auth.StsTokenCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.model.Log;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;
import com.syritra.beehive.util.BeeLog;

import java.util.HashMap;
import java.util.Map;

public class SlsLogTracker implements LogTrackerCore {
    /**
     * As static finals, these names are fixed when the class initialises; changing debug mode
     * later does not switch stores.
     */
    public static final String userLogStore = BeehiveConfig.isDebugMode() ? "user-log-test" : "user-log";
    public static final String eventLogStore = BeehiveConfig.isDebugMode() ? "event-log-test" : "event-log";

    private final Context context;
    private LOGClient logClient;

    private SlsLogTracker(Context context) {
        this.context = context;
    }

    static SlsLogTracker create(Context context) {
        return new SlsLogTracker(context);
    }


    private LogGroup newLogGroup(String project) {
        // Each post gets a new group built from the project and the device IP returned by
        // DeviceInfo.
        LogGroup logGroup = new LogGroup(project, DeviceInfo.getIpAddress(context));
        return logGroup;
    }


    /**
     * Both callbacks only log the outcome together with the map that was sent. Any retries come
     * from the client's configured retry count.
     */
    private void postLog(String project, String ak, String store, final Map<String, String> extras) {
        sendLog(project, ak, store, extras, new CompletedCallback<PostLogRequest, PostLogResult>() {
            @Override
            public void onSuccess(PostLogRequest request, PostLogResult result) {
                logSuccess(request, result);
            }

            @Override
            public void onFailure(PostLogRequest request, LogException exception) {
                logFailure(request, exception);
            }

            public void logSuccess(PostLogRequest request, PostLogResult result) {
                BeeLog.log("track result success", BeehiveUtils.toJson(extras));

            }

            public void logFailure(PostLogRequest request, LogException exception) {
                BeeLog.log("track result failed", BeehiveUtils.toJson(extras));
            }
        });
    }

    private void sendLog(String project, String ak, String store, final Map<String, String> extras, CompletedCallback<PostLogRequest, PostLogResult> callback) {
        LogGroup logGroup = newLogGroup(project);
        Log log = new Log();
        // Each map entry becomes one content field of the single Log.
        for (String s : extras.keySet()) {
            log.PutContent(s, extras.get(s));
        }
        logGroup.PutLog(log);

        try {
            PostLogRequest request = new PostLogRequest(ak, store, logGroup);
            // If building or posting the request throws LogException, the stack trace is printed
            // and the event is not sent again.
            logClient.asyncPostLog(request, callback);
        } catch (LogException e) {
            e.printStackTrace();
        }
    }

    public LOGClient getLogClient() {
        return logClient;
    }

    // =========================================================================
    // TrackerCore Interface Implementation
    // =========================================================================
    @Override
    public void init(Context context) {
        SLSDatabaseManager.getInstance().setupDB(context);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
        conf.setSocketTimeout(15 * 1000); // Socket超时，15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次
        conf.setCachable(true); // 开启缓存
        conf.setConnectType(ClientConfiguration.NetworkPolicy.WWAN_OR_WIFI); // 设置网络策略，wifi和移动网络都允许
        SLSLog.enableLog();
        StsTokenCredentialProvider provider = new StsTokenCredentialProvider("", "", "");
        // The client gets the application context, so it never holds an Activity.
        logClient = new LOGClient(context.getApplicationContext(), "cn-beijing.log.aliyuncs.com", provider, conf);

    }

    @Override
    public void login(String user_id, Map<String, Object> properties) {
        // Login and track differ only in the target store: logins go to userLogStore and events to
        // eventLogStore.
        postLog(BeehiveConfig.getProject(), "", userLogStore, toStringMap(properties));
    }

    @Override
    public void track(String event_name, Map<String, Object> properties) {
        postLog(BeehiveConfig.getProject(), "", eventLogStore, toStringMap(properties));
    }

    /**
     * Null values are skipped and all others are converted with toString. For example,
     * {"time":1000L, "x":null} becomes {"time":"1000"}. A null map gives an empty map, which is
     * posted as a log with no content.
     */
    private Map<String, String> toStringMap(Map<String, Object> map) {
        Map<String, String> extras = new HashMap<>();
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                if (entry.getValue() != null) {
                    extras.put(entry.getKey(), entry.getValue().toString());
                }
            }
        }
        return extras;
    }

}
