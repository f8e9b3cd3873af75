/*
 * Static helpers that read device details from Build constants and from the telephony system
 * service.
 */
package com.syritra.qukeduo.core;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceInfo {

  /**
   * 获取Android OS版本数据
   */
  public static String getOsVersion() {
    return Build.VERSION.RELEASE;
  }

  /**
   * 获取机型
   */
  public static String getModel() {
    return Build.MODEL;
  }

  /**
   * 获取厂商
   */
  public static String getBrand() {
    return Build.BRAND;
  }

  /**
   * 获取 CPU ABI 信息
   */
  public static String getAbis() {
    if (Build.VERSION.SDK_INT >= 21) {
      StringBuilder sb = new StringBuilder();
      // Every ABI is followed by the separator, including the last, so two ABIs give
      // "arm64-v8a、armeabi-v7a、".
      for (String s : Build.SUPPORTED_ABIS) {
        sb.append(s).append("、");
      }
      return sb.toString();
    } else {
      // Below API 21 only the single primary ABI is returned, with no separator.
      return Build.CPU_ABI;
    }
  }

  /**
   * 获取 SIM 卡国家代码,如 CN
   */
  public static String getSimCountry(Context context) {
    TelephonyManager telephonyManager = (TelephonyManager) context
        .getSystemService(Context.TELEPHONY_SERVICE);
    // The ISO code from the SIM is upper-cased, so "cn" becomes "CN".
    return telephonyManager.getSimCountryIso().toUpperCase();
  }
}
