// Stand-in for the Aliyun VOD player SDK (not served): sets up the private encryption service of the
// player and downloader. The stand-ins keep files unencrypted, so there is nothing to set up.
package com.aliyun.private_service;

import android.content.Context;

public class PrivateService {
    public static void initService(Context context, String path) {
    }
}
