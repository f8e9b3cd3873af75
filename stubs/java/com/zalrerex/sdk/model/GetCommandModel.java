// Stand-in for the zalrerex live SDK (not served): earlier commands of a live come from the
// vendor's command service through RxApiClient; that service is not rebuilt.
package com.zalrerex.sdk.model;

import com.zalrerex.sdk.http.RxApiClient;
import com.zalrerex.sdk.http.RxObserver;

import okhttp3.ResponseBody;

public class GetCommandModel {
    public interface GetCommandListener {
        void getCommandSuccess(String msgList);

        void getCommandError(int code, String msg);
    }

    public void getCommand(String token, int mid, final GetCommandListener listener) {
        RxApiClient.getCommand2(token, mid, new RxObserver<ResponseBody>() {
            @Override
            public void onNext(ResponseBody value) {
                try {
                    listener.getCommandSuccess(value.string());
                } catch (java.io.IOException e) {
                    listener.getCommandError(-1, e.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                listener.getCommandError(-1, e.getMessage());
            }
        });
    }
}
