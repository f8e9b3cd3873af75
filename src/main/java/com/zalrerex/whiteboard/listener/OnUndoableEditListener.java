package com.zalrerex.whiteboard.listener;

/**
 * Notified when the undo operation becomes available or unavailable.
 */
public interface OnUndoableEditListener {

    /**
     * 撤销是否可用监听
     * @param undoable true可用，false撤销无法使用
     */
    void onUndoableChange(boolean undoable);
}
