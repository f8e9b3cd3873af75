/*
 * Maps each EmptyState ordinal to a switch case number, with DataEmpty as 1 and LoadFailed as 2,
 * so a switch can branch on a fixed number whatever the enum order.
 */
package com.syritra.qkd.biz.mylesson.allcourse;

import androidx.annotation.Keep;

/**
 * Ordinal-to-case table for switches over {@link EmptyState}.
 */
@Keep
public final class CourseLoadStateSwitchMap {
  public static final int[] $SwitchMap$com$syritra$qkd$biz$mylesson$allcourse$CourseLoadState =
      new int[EmptyState.values().length];

  static {
    // Any constant not assigned here keeps the array's default 0, which a switch treats as no
    // matching case.
    $SwitchMap$com$syritra$qkd$biz$mylesson$allcourse$CourseLoadState[EmptyState.DataEmpty.ordinal()] = 1;
    $SwitchMap$com$syritra$qkd$biz$mylesson$allcourse$CourseLoadState[EmptyState.LoadFailed.ordinal()] = 2;
  }
}
