/*
 * Provider contract that invokes a named method with Bundle arguments and delivers its result
 * through a ValueCallback typed by the caller.
 */
package com.syritra.qukeduo.basebusiness.provider.flutter;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.syritra.qukeduo.basebusiness.module.utils.ValueCallback;

public interface IFlutterMethod extends IProvider {

  <T> void callMethod(String methodName, Bundle arguments, ValueCallback<T> callback);
}
