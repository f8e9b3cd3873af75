package com.syritra.qukeduo.biz.flutter.navigator

import android.content.Context
import android.net.Uri
import com.alibaba.android.arouter.facade.annotation.Route
import com.syritra.qukeduo.basebusiness.provider.flutter.IFlutterNavigator
import com.syritra.qukeduo.biz.flutter.engine.FlutterEngineManager

/**
 * Opens a Flutter page of the pre-warmed engine; a logic page (the score guide) opens over the
 * current screen in the transparent host.
 */
@Route(path = "/flutter/provider/navigator")
class FlutterNavigator : IFlutterNavigator {
    override fun init(context: Context?) {
    }

    override fun navigate(context: Context, uri: Uri, logicPage: Boolean) {
        FlutterEngineManager.openPage(context, uri, logicPage)
    }
}
