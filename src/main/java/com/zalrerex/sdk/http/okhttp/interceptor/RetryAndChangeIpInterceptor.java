/*
 * Retries failed requests against other hosts. intercept finds every configured group that
 * contains the request's host, merges those groups into one list, and caches the list per host.
 * retryWithHosts then resends the request, moving to the next different host after each failure or
 * exception. If no attempt produced a response, intercept makes one plain proceed with the
 * original request, and any exception from it reaches the caller.
 */
package com.zalrerex.sdk.http.okhttp.interceptor;

import android.text.TextUtils;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryAndChangeIpInterceptor implements Interceptor {
    private List<List<String>> hostGroups;
    /**
     * Maps a host to its merged group list, built once per host. The list is empty when the host
     * is in no group.
     */
    private Map<String, List<String>> hostCache;

    public RetryAndChangeIpInterceptor(List<List<String>> groups) {
        hostCache = new ConcurrentHashMap<>();
        this.hostGroups = groups;
    }

    /**
     * Returns the last response received, successful or not, or null when every attempt threw.
     * Exceptions from proceed are swallowed here.
     */
    private static Response retryWithHosts(Chain chain, List<String> hosts) {
        Request request = chain.request();
        Response response = null;

        try {
            int index = 0; //当前是使用hosts中的哪个下标
            while (true) {
                try {
                    Response next = chain.proceed(request);
                    // The previous failed response is closed before it is replaced, so at most one
                    // response stays open.
                    if (response != null) {
                        response.close();
                    }
                    response = next;
                } catch (Exception e) {
                }
                if (response != null && response.isSuccessful()) {
                    break;
                }
                URL url = request.url().url();
                /**
                 * 如果域名不是主域名，并且hosts为空，或者只有一个元素，或者用完了所有hosts中的域名，就返回response（可能为空）
                 * 如果域名是主域名，并且hosts不为空，但是没有元素，或者用完了所有hosts中的域名，就返回response（可能为空）
                 * 其它情况标记为需要重试
                 */
                if ("open.lessonhub.example".equals(url.getHost()) ? (hosts != null && index >= hosts.size()) :
                        ((hosts == null || hosts.size() < 2) || index >= hosts.size())) {
                    break; //不需要重试了
                }

                // 需要重试
                String host = "";
                // With no usable list, the primary host gets exactly one retry on its hard-coded
                // alternate. The new host is not primary and has no list, so the next failure
                // stops the loop.
                if (hosts == null || hosts.size() < 2) {
                    if (url.getHost().equals("open.lessonhub.example")) {
                        host = url.toString().replace("open.lessonhub.example", "open-1.lessonhub.example");
                    }
                } else {
                    // The index persists across loop passes, so each list entry is tried at most
                    // once. Nulls and the current host are skipped. For example, with hosts [a, b,
                    // c] and a request to a: a is skipped and b is tried (index 2), then c (index
                    // 3), then the loop stops.
                    for (; index < hosts.size(); ) {
                        String newHost = hosts.get(index++);
                        String oldHost = url.getHost();
                        if (newHost != null && !newHost.equals(oldHost)) {
                            host = request.url().newBuilder().host(newHost).build().toString();
                            break;
                        }
                    }
                }

                // No different host is left to try, so the latest response is returned.
                if (TextUtils.isEmpty(host)) {
                    break;
                }
                request = request.newBuilder().url(host).build();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        URL url = chain.request().url().url();
        // hosts stays null when no groups are configured, which allows only the primary-host
        // fallback.
        List<String> hosts = null;
        if (hostGroups != null) {
            String host = url.getHost();
            hosts = hostCache.get(host);
            if (hosts == null) {
                hosts = new ArrayList<>();
                // A host that appears in several groups gets all of those groups appended, so the
                // list can contain duplicates.
                for (List<String> group: hostGroups) {
                    for (String h: group) {
                        if (TextUtils.equals(host,h)) {
                            hosts.addAll(group);
                            break;
                        }
                    }
                }
                hostCache.put(host, hosts);
            }
        }

        Response response = retryWithHosts(chain, hosts);
        // Null means every retry threw. One last plain proceed lets the real exception reach the
        // caller.
        if (response == null) {
            response = chain.proceed(chain.request());
        }

        return response;
    }
}
