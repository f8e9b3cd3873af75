/*
 * Declares a FlutterView that renders through a texture with a transparent background. It holds a
 * reusable Path and four per-corner radius fields, each defaulting to 20.
 */
package com.syritra.qukeduo.biz.flutter.nativewidget

import android.content.Context
import android.graphics.Path
import android.util.AttributeSet
import io.flutter.embedding.android.FlutterView

/**
 * 带圆角的FlutterView
 */
class RoundFlutterView(context: Context, attrs: AttributeSet) : FlutterView(context, FlutterView.RenderMode.texture, FlutterView.TransparencyMode.transparent) {
    private val path = Path()
    var leftTopRound: Float = 20f
    var rightTopRound: Float = 20f
    var rightBottomRound: Float = 20f
    var leftBottomRound: Float = 20f
}
