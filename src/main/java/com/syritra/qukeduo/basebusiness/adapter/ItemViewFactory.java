package com.syritra.qukeduo.basebusiness.adapter;

import android.view.View;

/**
 * Builds the item view of a list for a view type (one view type for every item of SuperAdapter's
 * plain constructor).
 */
public interface ItemViewFactory {
    View getLayoutView(int viewType);
}
