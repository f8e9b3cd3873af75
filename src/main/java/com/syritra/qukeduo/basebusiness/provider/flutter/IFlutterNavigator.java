/*
 * Provider contract that opens the page identified by a Uri from a given Context, along with a
 * logicPage flag.
 */
package com.syritra.qukeduo.basebusiness.provider.flutter;

import android.content.Context;
import android.net.Uri;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IFlutterNavigator extends IProvider {

  void navigate(Context context, Uri uri, boolean logicPage);
}
