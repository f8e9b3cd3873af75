package com.zalrerex.whiteboard.listener;

/**
 * Description: 回调接口
 */
public interface Callback<T> {

    /**
     * 成功调用
     * @param t
     */
    void onSuccess(T t);

    /**
     * 失败调用
     * @param errorMsg
     */
    void onFail(String errorMsg);
}
