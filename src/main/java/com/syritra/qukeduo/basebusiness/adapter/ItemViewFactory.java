package com.syritra.qukeduo.basebusiness.adapter;

import android.view.View;

/**
 * Builds the row view for a SuperAdapter whose rows all come from one factory.
 */
public interface ItemViewFactory {
    View getLayoutView(int viewType);
}
