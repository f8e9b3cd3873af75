// Stand-in for the old Weibo SDK 4.x (com.sina.weibo.sdk.api, not served): what one share sends.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
