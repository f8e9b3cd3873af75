package com.zalrerex.whiteboard.listener;

/**
 * 下载图片失败监听
 */
public interface OnLoadImageErrorListener {

    /**
     * 图片加载失败时回调此接口
     * @param documentId 当前页面ID
     * @param index 当前的分页面Index
     * @param url 错误资源的URL
     * @param error 错误原因
     */
    public void error(int documentId, int index, String url, String error);
}
