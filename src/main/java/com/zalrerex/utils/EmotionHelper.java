/*
 * Replaces known emoji codes such as "[good]" in text with inline images from mipmap resources
 * named "emoji_" plus the code's inner name. emojiCodes lists the accepted codes and also feeds
 * emojiGroups, which splits them into pages of ONE_PAGE_SIZE. replace() uses pattern to find
 * bracketed tokens, keeps only those found in emojiCodes, and covers each with an image span.
 */
package com.zalrerex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmotionHelper {


    public static final int ONE_PAGE_SIZE = 21;
    public static String[] emojiCodes = {"[aha]", "[hard]", "[good]", "[love]",
            "[flower]", "[cool]", "[why]", "[pitiful]", "[amaz]", "[bye]"};
    /**
     * 所有表情的集合
     */
    public static List<List<String>> emojiGroups = new ArrayList<>();
    static {
        // emojiCodes is declared above this block, so it is already filled when the block runs.
        // This is ceiling division: 10 codes with pages of 21 gives 10 % 21 = 10, so 0 + 1 = 1
        // page.
        int group =  emojiCodes.length % ONE_PAGE_SIZE == 0 ?
                emojiCodes.length / ONE_PAGE_SIZE : emojiCodes.length / ONE_PAGE_SIZE+1;
        for (int i=0;i<group;i++){
            List<String> temp = new ArrayList<>();
            int start = i * ONE_PAGE_SIZE;
            // The last page stops at the end of the array; here page 0 holds indices 0 to 9.
            int stop = Math.min(start + ONE_PAGE_SIZE, emojiCodes.length);
            for (int j = start; j < stop; j++) {
                temp.add(emojiCodes[j]);
            }
            emojiGroups.add(temp);
        }
    }

    /**
     * 自定义表情规则
     */
    public static Pattern pattern = Pattern.compile("\\[[^\\]]+\\]");

    public static boolean contain(String[] array, String s) {
        for (String str : array) {
            // Exact, case-sensitive comparison using a linear scan.
            if (str.equals(s)) {
                return true;
            }
        }
        return false;
    }

    public static Bitmap getDrawableByName(Context context, String name) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inSampleSize = option.inSampleSize / 2;
        // getIdentifier looks up name as a mipmap resource in the app's own package.
        return BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(name, "mipmap", context.getPackageName()), option);
    }

    /**
     * @param context
     * @param emotionName
     * @return Bitmap
     */
    public static Bitmap getEmojiDrawable(Context context, String emotionName) {
        // E.g. "good" becomes the resource name "emoji_good".
        emotionName = "emoji_" + emotionName;
        return getDrawableByName(context, emotionName);
    }

    public static CharSequence replace(Context context, String content) {
        if(TextUtils.isEmpty(content)){
            // Null or empty content is returned as given.
            return content;
        }
        SpannableString spannableString = new SpannableString(content);
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            String expressionInContent = matcher.group();// 具体Emoji表情：[aaa]
            // Strips the brackets: "[good]" becomes "good".
            String expressionInContent2 = expressionInContent.substring(1, expressionInContent.length()-1);// Emoji表情的名称

            // Bracketed text that is not in emojiCodes, such as "[hi]", stays as plain text.
            if (!contain(emojiCodes, expressionInContent)) {
                continue;
            }

            Bitmap drawable = getEmojiDrawable(context, expressionInContent2);
            ImageSpan imageSpan = new ImageSpan(context,drawable);
            // The span covers the whole match, brackets included; e.g. in "hi[good]" it covers
            // indices 2 to 8. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the
            // span.
            spannableString.setSpan(imageSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        return spannableString;
    }
}
