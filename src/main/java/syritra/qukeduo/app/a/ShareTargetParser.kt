/*
 * Translates a list of share-type strings into ShareHandler.ShareType values, keeping their input
 * order.
 */
package syritra.qukeduo.app.a

import com.syritra.qukeduo.share.ShareHandler

object ShareTargetParser {
    /**
     * 将分享类型转为 ShareHandler.ShareType，首项为 "all" 时返回空列表
     *
     * @param types 分享类型
     */
    fun toShareChannels(types: List<String>): List<ShareHandler.ShareType> {
        val list = mutableListOf<ShareHandler.ShareType>()
        // Only the first entry is checked for "all"; a later "all" is skipped by the loop, and an
        // empty input also yields an empty list.
        if (types.isEmpty() || types[0] == "all") {
            return list
        }
        for (i in types) {

            // Unrecognized strings are dropped and duplicates are kept, so ["qq", "foo", "qq"]
            // yields [QQ, QQ].
            when (i) {
                "wechat" -> list.add(ShareHandler.ShareType.WX)
                "wechatCircle" -> list.add(ShareHandler.ShareType.WX_TIMELINE)
                "qq" -> list.add(ShareHandler.ShareType.QQ)
                "weibo" -> list.add(ShareHandler.ShareType.WEI_BO)
                "savePhoto" -> list.add(ShareHandler.ShareType.SAVE)
            }
        }

        return list
    }
}
