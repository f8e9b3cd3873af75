/*
 * Callback that receives a PageDetailsBean with the long-image flag and page counts.
 */
package com.zalrerex.whiteboard.listener;

import com.zalrerex.whiteboard.model.PageDetailsBean;

public interface OnPageChangeListener {

    void onPageChange(PageDetailsBean pageBean);
}
