/*
 * Builds three lookup tables, each indexed by a HomeClassStatus ordinal, that turn a status into a
 * small case number for switch-style dispatch. Each array is sized to the full enum, so every
 * ordinal is a valid index. The tables are filled once in the static initializer, and any status
 * not listed keeps the default 0.
 */
package com.syritra.qukeduo.basebusiness.unit.utils;

import com.syritra.qukeduo.bean.HomeClassStatus;

import androidx.annotation.Keep;

/**
 * Switch tables mapping HomeClassStatus ordinals to case indices.
 */

@Keep
public final class HomeClassStatusSwitchMap {

  public static final int[] $SwitchMap$com$syritra$qukeduo$bean$HomeClassStatus = new int[HomeClassStatus.values().length];
  public static final int[] $SwitchMap$com$syritra$qukeduo$bean$HomeClassStatus$;
  public static final int[] $SwitchMap$com$syritra$qukeduo$bean$HomeClassStatus$$;

  static {
    // For example, Living maps to 2 here but stays 0 in the second table, where only LiveBack and
    // VodBack are set.
    $SwitchMap$com$syritra$qukeduo$bean$HomeClassStatus[HomeClassStatus.BeforeLive.ordinal()] = 1;
    $SwitchMap$com$syritra$qukeduo$bean$HomeClassStatus[HomeClassStatus.Living.ordinal()] = 2;
    $SwitchMap$com$syritra$qukeduo$bean$HomeClassStatus[HomeClassStatus.AfterLive.ordinal()] = 3;
    $SwitchMap$com$syritra$qukeduo$bean$HomeClassStatus[HomeClassStatus.LiveBack.ordinal()] = 4;
    $SwitchMap$com$syritra$qukeduo$bean$HomeClassStatus[HomeClassStatus.VodBack.ordinal()] = 5;
    $SwitchMap$com$syritra$qukeduo$bean$HomeClassStatus$ = new int[HomeClassStatus.values().length];
    $SwitchMap$com$syritra$qukeduo$bean$HomeClassStatus$[HomeClassStatus.LiveBack.ordinal()] = 1;
    $SwitchMap$com$syritra$qukeduo$bean$HomeClassStatus$[HomeClassStatus.VodBack.ordinal()] = 2;
    $SwitchMap$com$syritra$qukeduo$bean$HomeClassStatus$$ = new int[HomeClassStatus.values().length];
    // Only BeforeVod and VodIng get entries in this third table, so every other status reads 0.
    $SwitchMap$com$syritra$qukeduo$bean$HomeClassStatus$$[HomeClassStatus.BeforeVod.ordinal()] = 1;
    $SwitchMap$com$syritra$qukeduo$bean$HomeClassStatus$$[HomeClassStatus.VodIng.ordinal()] = 2;
  }
}
