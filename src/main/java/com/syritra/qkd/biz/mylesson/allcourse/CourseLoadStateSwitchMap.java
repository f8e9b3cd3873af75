package com.syritra.qkd.biz.mylesson.allcourse;

import d.Keep;

/**
 * Ordinal-to-case table for switches over {@link CourseLoadState}.
 */
@Keep
public final class CourseLoadStateSwitchMap {
  public static final int[] $SwitchMap$com$syritra$qkd$biz$mylesson$allcourse$CourseLoadState =
      new int[CourseLoadState.values().length];

  static {
    // Cases are numbered from 1; any state not listed keeps 0 and matches no case.
    $SwitchMap$com$syritra$qkd$biz$mylesson$allcourse$CourseLoadState[CourseLoadState.DataEmpty.ordinal()] = 1;
    $SwitchMap$com$syritra$qkd$biz$mylesson$allcourse$CourseLoadState[CourseLoadState.LoadFailed.ordinal()] = 2;
  }
}
