// Stand-in for the absent classes of the vodplayer wrapper (com.example.vodplayer, partly in the
// tree): orientation and full screen of the player's activity, time and definition labels, and
// rounded preview pictures.
package com.example.vodplayer.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.WindowManager;

import com.aliyun.player.nativeclass.TrackInfo;

import java.util.Locale;

public class PlayerUtils {

    public static boolean isLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void setLandscape(Activity activity, boolean landscape) {
        activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** Full screen (no status bar) while the player is in landscape. */
    public static void enableLandscape(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void disableLandscape(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** 65000 ms gives "01:05", 3725000 ms gives "01:02:05". */
    public static String formatTime(long ms) {
        long seconds = Math.max(0, ms) / 1000;
        long h = seconds / 3600;
        long m = seconds / 60 % 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.ROOT, "%02d:%02d:%02d", h, m, s)
                : String.format(Locale.ROOT, "%02d:%02d", m, s);
    }

    public static String definitionName(TrackInfo track) {
        String definition = track.getVodDefinition();
        if (definition == null) {
            return "未知";
        }
        switch (definition) {
            case "FD": return "流畅";
            case "LD": return "标清";
            case "SD": return "高清";
            case "HD": return "超清";
            case "OD": return "原画";
            default: return definition;
        }
    }

    public static Bitmap roundCorners(Bitmap source, float radius) {
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return out;
    }
}
