package com.zalrerex.whiteboard.listener;

/**
 * 绘制监听接口
 */
public interface OnDrawListener {

    /**
     * 绘制日志回调
     * @param pid
     * @param size
     */
    void log(int pid, int size);
}
