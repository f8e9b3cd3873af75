/*
 * Rewrites chat text so that each <img .../> tag becomes "[name]", where name runs from the tag's
 * last "/" to its last double quote.
 */
package com.zalrerex.utils;

public class ContentConversionUtil {

    public static final String prefix = "<img";

    public static final String suffix = "/>";

    public static final int suffixLen = suffix.length();

    public static String replaceImgUrlInContent(String chatContent) {
        // chatContent must be non-null. Each pass replaces the first tag; e.g. a<img
        // src="x/e/smile" />b becomes a[smile]b.
        while (chatContent.contains(prefix)) {
            int prefixIndex = chatContent.indexOf(prefix);
            // The first "/>" after the first "<img" closes the tag.
            int suffixIndex = chatContent.indexOf(suffix, prefixIndex);
            if (suffixIndex < 0) {
                // An "<img" with no "/>" after it ends the loop, and that tag plus everything
                // after it are left as they are.
                break;
            }
            int suffixIndexTmp = suffixIndex + suffixLen;
            int insertLen = chatContent.length();
            String imgUrlTmp = chatContent.substring(prefixIndex, suffixIndex);
            StringBuilder newString = new StringBuilder(chatContent.substring(0, prefixIndex));

            // 34 is the double-quote character, so the name ends at the last quote inside the tag.
            String imgUrl = imgUrlTmp.substring(imgUrlTmp.lastIndexOf("/") + 1, imgUrlTmp.lastIndexOf(34));
            String imgStr = "[" + imgUrl + "]";

            newString.append(imgStr);
            newString.append(chatContent.substring(suffixIndexTmp, insertLen));

            chatContent = newString.toString();
        }

        return chatContent;
    }
}
