/*
 * Maps channel keys to ShareHandler.ShareType values and cuts nullable strings at their first dot.
 */
package com.syritra.qukeduo.share.util

import com.syritra.qukeduo.share.ShareHandler

object ShareHelper {
    fun parseChannels(types: List<String>): List<ShareHandler.ShareType> {
        val typeList = arrayListOf<ShareHandler.ShareType>()
        if (types.isEmpty()) {
            return typeList
        }
        // Empty input, or "all" as the first entry, yields an empty list and ignores later keys:
        // ["all","qq"] gives [].
        types[0].let {
            if (it == "all") {
                return typeList
            }
        }
        // Unknown keys are skipped and duplicates are kept in input order: ["qq","x","qq"] gives
        // [QQ, QQ].
        types.forEach {
            when (it) {
                "wechat" -> {
                    typeList.add(ShareHandler.ShareType.WX)
                }
                "wechatCircle" -> {
                    typeList.add(ShareHandler.ShareType.WX_TIMELINE)
                }
                "qq" -> {
                    typeList.add(ShareHandler.ShareType.QQ)
                }
                "weibo" -> {
                    typeList.add(ShareHandler.ShareType.WEI_BO)
                }
                "savePhoto" -> {
                    typeList.add(ShareHandler.ShareType.SAVE)
                }
            }
        }
        return typeList
    }

    /**
     * 从字符串的第一个点开始截取后半部分
     */
    fun String?.substringAfterDot(): String? {
        // Null or empty receivers are returned unchanged.
        if (this.isNullOrEmpty()) return this
        val dotIndex = indexOf('.')
        // No dot, or a dot only at the end, returns the string unchanged: "a.b.c" gives "b.c", and
        // "abc." stays "abc.".
        return if ((dotIndex <= -1) || (dotIndex >= length - 1)) this else substring(dotIndex + 1)
    }

    /**
     * 从字符串的第一个点开始截取前半部分
     */
    fun String?.substringBeforeDot(): String? {
        if (this.isNullOrEmpty()) return this
        val dotIndex = indexOf('.')
        // Without a dot the string is kept; "a.b" gives "a" and ".ab" gives an empty string.
        return if ((dotIndex <= -1) || (dotIndex >= length)) this else substring(0, dotIndex)
    }

}
