/*
 * A plain View subclass offering the two standard constructors, including the attribute one used
 * when inflating from layout XML.
 */
package com.syritra.qukeduo.basebusiness.module.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 状态栏View
 */

public class StatusBarView extends View {

  public StatusBarView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public StatusBarView(Context context) {
    super(context);
  }
}
