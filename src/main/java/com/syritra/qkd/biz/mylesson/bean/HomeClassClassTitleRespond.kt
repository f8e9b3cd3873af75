/*
 * Holds one mutable integer, the total course count for a title.
 */
package com.syritra.qkd.biz.mylesson.bean

class HomeClassClassTitleRespond (
    var classCount: Int //课程总数
)
