// Stand-in for the old Weibo SDK 4.x (com.sina.weibo.sdk.api, not served): a web page to share.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {
    public String title;
    public String description;
    public String actionUrl;
    public byte[] thumbData;

    public void setThumbImage(Bitmap bitmap) {
        ImageObject image = new ImageObject();
        image.setImageObject(bitmap);
        thumbData = image.imageData;
    }
}
