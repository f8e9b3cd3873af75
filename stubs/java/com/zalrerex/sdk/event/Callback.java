// Stand-in for the zalrerex live SDK (not served): the result of a request to the live room.
package com.zalrerex.sdk.event;

public interface Callback<T> {
    void success(T t);

    void failed(String msg);
}
