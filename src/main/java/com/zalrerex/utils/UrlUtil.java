/*
 * Extracts a file extension from a URL-like string: it drops any query, takes the last path
 * segment and returns the text after that segment's last dot, or "" when there is none.
 */
package com.zalrerex.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtil {
    public static final Pattern pattern = Pattern.compile("\\S*[?]\\S*");

    public static String parseSuffix(String url) {
        try {
            String param = url;
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                String[] strs = url.split("\\?");
                param = strs[0];
            }
            String[] strs = param.split("/");
            int len = strs.length;
            if(len == 0){
                return "";
            }
            // For "dir/file.tar.gz?x=1" this is "file.tar.gz", which gives "gz". A segment without
            // a dot gives "".
            String last = strs[len-1];
            String[] lastStrs = last.split("\\.");
            int lastStrsLen = lastStrs.length;
            if(lastStrsLen < 2){
                return "";
            }
            return lastStrs[lastStrsLen-1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
