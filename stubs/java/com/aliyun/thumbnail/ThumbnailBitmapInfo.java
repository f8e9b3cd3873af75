// Stand-in for the Aliyun VOD player SDK (not served): the preview picture for a position.
package com.aliyun.thumbnail;

import android.graphics.Bitmap;

public class ThumbnailBitmapInfo {
    private final Bitmap thumbnailBitmap;
    private final long start;
    private final long end;

    public ThumbnailBitmapInfo(Bitmap thumbnailBitmap, long start, long end) {
        this.thumbnailBitmap = thumbnailBitmap;
        this.start = start;
        this.end = end;
    }

    public Bitmap getThumbnailBitmap() {
        return thumbnailBitmap;
    }

    @Override
    public String toString() {
        return "ThumbnailBitmapInfo{" + start + "-" + end + "ms, " + thumbnailBitmap.getWidth() + "x" + thumbnailBitmap.getHeight() + "}";
    }
}
