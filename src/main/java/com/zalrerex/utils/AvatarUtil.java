/*
 * Chooses an avatar URL: for ftype 1 with a non-empty ossUrl it builds a path under ossUrl;
 * otherwise it takes the role's default image from avatarBean.
 */
package com.zalrerex.utils;

import android.text.TextUtils;

import com.zalrerex.sdk.module.DefaultAvatarBean;

public class AvatarUtil {

    public static String getAvatarPath(int ftype, int fphoto, String role, String ossUrl, DefaultAvatarBean avatarBean) {
        String avatarUrl = null;
        if(ftype == 1 && !TextUtils.isEmpty(ossUrl)) {
            // fphoto is spread over three directory levels by remainder; e.g. fphoto 1300 with
            // ossUrl U gives U/avatar/25/100/276/1300.jpg.
            avatarUrl = ossUrl+"/avatar/"+(fphoto%255)+"/"+(fphoto%600)+"/"+(fphoto%1024)+"/"+fphoto+".jpg";
        }else if (avatarBean != null) {
            // role must be non-null here, because a switch on a null String throws
            // NullPointerException.
            switch (role) {

                case "spadmin":
                    avatarUrl = avatarBean.getSpadmin();
                    break;

                case "admin":
                    avatarUrl = avatarBean.getAdmin();
                    break;

                case "user":
                    avatarUrl = avatarBean.getUser();
                    break;

                default:
                    //获取用户默认头像
                    avatarUrl = avatarBean.getUser();
            }
        }

        // Null when the OSS branch doesn't apply and avatarBean is null.
        return avatarUrl;
    }

}
