// Stand-in for the absent classes of the vodplayer wrapper (com.example.vodplayer, partly in the
// tree): a video's size as the player reports it.
package com.example.vodplayer.base.model;

public class VideoSize {
    private final int width;
    private final int height;

    public VideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
