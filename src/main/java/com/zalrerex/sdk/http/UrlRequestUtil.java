/*
 * Sends requests whose responses are not read, falling back across hosts. doRequest expands one
 * URL into a list of candidates using the edge host groups, and tryRequest goes through that list
 * one request at a time. Each RequestObserver carries the list and its own index and starts the
 * next index on error, so the chain moves forward only from onError.
 */
package com.zalrerex.sdk.http;

import android.text.TextUtils;

import com.zalrerex.utils.NetMonitor;
import com.zalrerex.utils.StringUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class UrlRequestUtil {

    /**
     * 依次请求url列表
     * 规则: 当前url为空或请求失败时请求下一个url，最后一个url也失败则回调失败
     **/
    static void tryRequest(List<String> urls, int currentUrlIndex, final OnRequestListener listener) {
        // An empty list, or an index past the end, returns without calling the listener.
        if (urls == null || urls.size() == 0 || currentUrlIndex > urls.size() - 1) return;
        String url = urls.get(currentUrlIndex);

        if (TextUtils.isEmpty(url)) {
            // Empty entries are skipped. If the last entry is empty, the listener gets code 11000.
            if (currentUrlIndex < urls.size() - 1) {
                tryRequest(urls, currentUrlIndex + 1, listener);
            } else if (listener != null) {
                listener.onRequestFail(11000, "加载失败");
            }
            return;
        }

        // With no network the chain stops here, and the listener gets the request error 10006.
        if (!NetMonitor.isNetworkAvailable()) {//网络不可用
            if (listener != null) {
                listener.onRequestFail(10006, "网络不可用");
            }
            return;
        }
        // getRxRequestNoBody2 always uses the proxy without credentials and delivers its result on
        // the main thread.
        RxApiClient.getRxRequestNoBody2(url, new RequestObserver(currentUrlIndex, urls, listener));
    }

    /**
     * 访问url边缘域名回调
     * 先请求边缘域名替换后的url，最后请求原始url
     *
     * @param hostGroups  边缘域名组
     * @param requestUrl  请求的url
     * @param listener   回调
     */
    public static void doRequest(final String requestUrl, List<List<String>> hostGroups, final OnRequestListener listener) {
        if (TextUtils.isEmpty(requestUrl)) {
            if (listener != null) {
                listener.onRequestFail(11000, "url不能为null");
            }
            return;
        }
        List<String> urls = new ArrayList<>();
        if (hostGroups != null) {
            String host = StringUtil.getHost(requestUrl);
            for (int i = 0; i < hostGroups.size(); i++) {
                List<String> groups = hostGroups.get(i);
                // Only the first group that contains the host is used. For host a and group [b,
                // a], the list becomes the URL with b, the URL with a, and then the original URL
                // again.
                if (groups != null && groups.contains(host)) {
                    for (String s : groups) {
                        // String.replace swaps every occurrence of the host text in the URL, not
                        // only the host part.
                        urls.add(requestUrl.replace(host, s));
                    }
                    break;
                }
            }
        }
        // The original URL is always the last candidate, including when no group matched.
        urls.add(requestUrl);
        tryRequest(urls, 0, listener);
    }


    public interface OnRequestListener {
        void onRequestSuccess(String url);

        void onRequestFail(int errorCode, String msg);
    }

    /**
     * This is not an RxObserver, so these requests are never added to the shared
     * CompositeDisposable and releaseDisposables does not cancel them.
     */
    private static final class RequestObserver implements Observer<Response<Void>> {
        private List<String> urls;
        private int currentUrlIndex;
        private OnRequestListener listener;

        RequestObserver(int currentUrlIndex, List<String> urls, OnRequestListener listener) {
            this.currentUrlIndex = currentUrlIndex;
            this.urls = urls;
            this.listener = listener;
        }

        @Override
        public final void onSubscribe(Disposable d) {

        }

        /**
         * With a Response<Void> type, Retrofit delivers any HTTP status here rather than in
         * onError, error statuses included. A response of any status therefore ends the chain.
         */
        @Override
        public final void onNext(Response<Void> value) {

        }

        @Override
        public final void onError(Throwable e) {
            e.printStackTrace();
            // Moves on to the next candidate. When the last one fails, the listener gets code
            // 10006 with the exception message.
            if (currentUrlIndex < urls.size() - 1) {
                tryRequest(urls, currentUrlIndex + 1, listener);
            } else if (listener != null) {
                listener.onRequestFail(10006, e.getMessage());
            }
        }

        @Override
        public final void onComplete() {

        }
    }
}
