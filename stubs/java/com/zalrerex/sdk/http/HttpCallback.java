// Stand-in for the zalrerex live SDK (not served): a callback of the SDK's HTTP requests.
package com.zalrerex.sdk.http;

public abstract class HttpCallback<T> extends RxObserver<T> {
}
