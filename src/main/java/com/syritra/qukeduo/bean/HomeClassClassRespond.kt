/*
 * Home class item with its data, progress, type and opened flag.
 */
package com.syritra.qukeduo.bean

class HomeClassClassRespond(
    val data:HomeClassVideoData,
    val learnProgress:Int,
    val learnTime:String?,
    val maxLearnProgress:Int,
    val opened:Boolean,
    val type:String
)
