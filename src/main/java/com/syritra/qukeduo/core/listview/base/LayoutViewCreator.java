/*
 * Creates a row view by inflating one fixed layout resource with the container's context.
 */
package com.syritra.qukeduo.core.listview.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class LayoutViewCreator implements ViewCreator {
    int layoutId;

    public LayoutViewCreator(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public View create(ViewGroup container) {
        // Passing false gives the view the container's layout params without adding it, because
        // RecyclerView adds the holder's view itself.
        View view = LayoutInflater.from(container.getContext())
                                  .inflate(layoutId, container, false);
        return view;
    }
}
