/*
 * Accepts a tag and discards it; calling log has no effect.
 */
package com.syritra.starpayqkd.a

import android.content.Context

class PayLogger(context: Context){

    fun log(tag: String?) {
        // 空实现, 不输出任何日志
    }
}
