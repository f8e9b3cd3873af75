package com.zalrerex.whiteboard.listener;

/**
 * Description: 重做监听
 */
public interface OnRedoableEditListener {
    /**
     * 重做改变回调
     * @param redoable true：可重做, false:无法重做
     */
    void onRedoableChange(boolean redoable);
}
