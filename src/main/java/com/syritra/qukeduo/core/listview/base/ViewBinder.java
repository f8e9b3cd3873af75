/*
 * Fills a row's views from the data already stored on its holder.
 */
package com.syritra.qukeduo.core.listview.base;

import com.syritra.qukeduo.core.listview.MyHolder;

public interface ViewBinder<T> {
    void bindData(MyHolder<T> holder);
}
