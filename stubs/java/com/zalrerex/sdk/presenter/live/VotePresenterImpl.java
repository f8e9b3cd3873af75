// Stand-in for the zalrerex live SDK (not served): votes go to the vendor's vote service, which is
// not rebuilt; RxApiClient reports its failure.
package com.zalrerex.sdk.presenter.live;

import android.content.Context;

import com.zalrerex.sdk.event.Callback;
import com.zalrerex.sdk.event.HtVoteListener;
import com.zalrerex.sdk.http.RxApiClient;
import com.zalrerex.sdk.http.RxObserver;

import okhttp3.ResponseBody;

public class VotePresenterImpl {
    private HtVoteListener voteListener;

    public VotePresenterImpl(Context context) {
        RxApiClient.init(context);
    }

    public void setHtVoteListener(HtVoteListener listener) {
        this.voteListener = listener;
    }

    public void vote(String voteId, String optionId, String liveId, Callback callback) {
        RxApiClient.vote2(liveId, voteId, optionId, observer(callback));
    }

    public void getVoteDetail(String voteId, String liveId, Callback callback) {
        RxApiClient.getVoteList(voteId, liveId, observer(callback));
    }

    private static RxObserver<ResponseBody> observer(final Callback callback) {
        return new RxObserver<ResponseBody>() {
            @Override
            public void onNext(ResponseBody value) {
                if (callback == null) {
                    return;
                }
                try {
                    callback.success(value.string());
                } catch (java.io.IOException e) {
                    callback.failed(e.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (callback != null) {
                    callback.failed(e.getMessage());
                }
            }
        };
    }

    public void destroy() {
        voteListener = null;
    }
}
