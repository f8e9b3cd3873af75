// Stand-in for the CC live SDK (not served): the text that runs over the video.
package com.bokecc.sdk.mobile.live.pojo;

public class Marquee {
    private final String text;

    public Marquee(String text) {
        this.text = text;
    }

    /** The viewer's name runs over the video unless the room sets another text. */
    public static String getDefault(String viewerName) {
        return viewerName;
    }

    public String getText() {
        return text;
    }
}
