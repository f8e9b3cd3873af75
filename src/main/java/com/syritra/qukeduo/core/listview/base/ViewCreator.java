/*
 * Builds the view for a new row inside the given container.
 */
package com.syritra.qukeduo.core.listview.base;

import android.view.View;
import android.view.ViewGroup;

public interface ViewCreator {
    View create(ViewGroup container);
}
