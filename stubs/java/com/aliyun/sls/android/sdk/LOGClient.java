// Stand-in for the Aliyun SLS log client (not served by the registry): a plain stand-in that takes logs and sends them nowhere.
// asyncPostLog hands the request to a worker thread, which answers the completion callback, if
// one is given, with success.
package com.aliyun.sls.android.sdk;

import android.content.Context;
import android.util.Log;

import com.aliyun.sls.android.sdk.core.auth.StsTokenCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LOGClient {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "sls-log");
        thread.setDaemon(true);
        return thread;
    });

    private final String endpoint;

    public LOGClient(Context context, String endpoint, StsTokenCredentialProvider credentialProvider, ClientConfiguration conf) {
        this.endpoint = endpoint;
    }

    public void asyncPostLog(final PostLogRequest request, final CompletedCallback<PostLogRequest, PostLogResult> callback) throws LogException {
        WORKER.execute(() -> {
            if (SLSLog.isEnabled()) {
                Log.d("SLS", endpoint + " " + request.project + "/" + request.logStoreName + ": " + request.logGroup.getLogs().size() + " log(s)");
            }
            if (callback != null) {
                callback.onSuccess(request, new PostLogResult());
            }
        });
    }
}
