package com.zalrerex.whiteboard.listener;

import com.zalrerex.whiteboard.drawable.CDrawable;
import com.zalrerex.whiteboard.model.PageBean;

/**
 * Operations applied to the whiteboard: page jumps, clearing, adding drawables and adding
 * whiteboard pages.
 */
public interface OnWhiteboardOperateListener {

    /**
     * 跳转到指定页
     *
     * @param pageBean
     * @param subPageIndex
     * @param clear 是否清屏
     * @param currentScaleX
     * @param currentScaleY
     */
    void gotoPage(PageBean pageBean, int subPageIndex, boolean clear, float currentScaleX, float currentScaleY);

    /**
     * 清空PPT
     */
    void clearPPT(int pid, int subIndex);

    /**
     * 清空白板
     */
    void clearPage(int pid);

    /**
     * 添加数据到白板
     * @param pid
     */
    void addDrawData(int pid, CDrawable cDrawable);

    /**
     * Adds a whiteboard page with the given pid and color.
     */
    void addWhiteBoard(int pid, int color);
}
