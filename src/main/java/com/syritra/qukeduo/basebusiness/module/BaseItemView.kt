package com.syritra.qukeduo.basebusiness.module

import android.content.Context
import android.widget.RelativeLayout
import com.syritra.qukeduo.core.viewext.screenWidth

abstract class BaseItemView<in T>(context: Context?) : RelativeLayout(context) {

    init {
        clipChildren = false
    }

    abstract fun bindData(data: T)

    // Scales a size from the 375-wide design to the current screen width.
    open fun percentWith(width: Int): Int {
        // A 375-wide screen returns width unchanged; on 1080, 20 gives 57, truncated by integer
        // division.
        return width * screenWidth / 375
    }
}
