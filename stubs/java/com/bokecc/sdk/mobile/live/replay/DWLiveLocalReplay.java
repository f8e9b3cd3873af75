// Stand-in for the CC live SDK (not served): plays a downloaded replay package from its unzipped
// folder: the first video or audio file in it goes to the replay player. The package's documents,
// chat and drawings are in the vendor's own format, which is not rebuilt.
package com.bokecc.sdk.mobile.live.replay;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.Exception.ErrorCode;
import com.bokecc.sdk.mobile.live.widget.DocView;

import java.io.File;
import java.util.Arrays;

public final class DWLiveLocalReplay {
    private static DWLiveLocalReplay instance;
    private DWLiveLocalReplayListener listener;
    private DWReplayPlayer player;
    private String dir;
    private float speed = 1f;

    public static synchronized DWLiveLocalReplay getInstance() {
        if (instance == null) {
            instance = new DWLiveLocalReplay();
        }
        return instance;
    }

    public void setReplayParams(DWLiveLocalReplayListener listener, DWReplayPlayer player, DocView docView, String dir) {
        this.listener = listener;
        this.player = player;
        this.dir = dir;
    }

    public void start() {
        File media = findMedia(dir == null ? null : new File(dir));
        if (media == null) {
            if (listener != null) {
                listener.onException(new DWLiveException(ErrorCode.GET_PLAY_URL_FAILED, "no media in " + dir));
            }
            return;
        }
        if (player != null) {
            player.setPlayUrl(media.getAbsolutePath());
            player.startLocal();
            player.setSpeed(speed);
        }
        if (listener != null) {
            listener.onInitFinished();
        }
    }

    public void stop() {
        if (player != null) {
            player.pause();
        }
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        if (player != null) {
            player.setSpeed(speed);
        }
    }

    public void onDestroy() {
        stop();
        listener = null;
        player = null;
        dir = null;
    }

    private static File findMedia(File folder) {
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) {
            return null;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isFile() && (name.endsWith(".mp4") || name.endsWith(".flv") || name.endsWith(".m3u8") || name.endsWith(".mp3"))) {
                return file;
            }
        }
        for (File file : files) {
            File found = file.isDirectory() ? findMedia(file) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
