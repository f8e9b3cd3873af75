/*
 * Maps each HomeClassStatus ordinal to a fixed case number from 1 to 7 in a static initializer, so
 * a switch over the status keeps working if the enum's declaration order changes.
 */
package com.syritra.qkd.biz.mylesson.home.listitem;

import com.syritra.qukeduo.bean.HomeClassStatus;

import androidx.annotation.Keep;

/**
 * Ordinal-to-case table for switches over {@link HomeClassStatus}.
 */
@Keep public final class HomeClassStatusSwitchMap {
  /**
   * The array is sized from values() at class load, so every ordinal has a slot, and any constant
   * not listed below stays 0.
   */
  public static final int[] $SwitchMap$com$syritra$qukeduo$bean$HomeClassStatus =
      new int[HomeClassStatus.values().length];

  static {
    $SwitchMap$com$syritra$qukeduo$bean$HomeClassStatus[HomeClassStatus.BeforeVod.ordinal()] = 1;
    $SwitchMap$com$syritra$qukeduo$bean$HomeClassStatus[HomeClassStatus.VodIng.ordinal()] = 2;
    $SwitchMap$com$syritra$qukeduo$bean$HomeClassStatus[HomeClassStatus.BeforeLive.ordinal()] = 3;
    $SwitchMap$com$syritra$qukeduo$bean$HomeClassStatus[HomeClassStatus.Living.ordinal()] = 4;
    $SwitchMap$com$syritra$qukeduo$bean$HomeClassStatus[HomeClassStatus.AfterLive.ordinal()] = 5;
    $SwitchMap$com$syritra$qukeduo$bean$HomeClassStatus[HomeClassStatus.LiveBack.ordinal()] = 6;
    $SwitchMap$com$syritra$qukeduo$bean$HomeClassStatus[HomeClassStatus.VodBack.ordinal()] = 7;
  }
}
