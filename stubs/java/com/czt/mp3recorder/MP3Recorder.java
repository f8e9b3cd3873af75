// Stand-in for the mp3recorder library (not served): records to an MP3 file. There is no microphone
// or MP3 encoder here, so it records silence: while started, it writes one silent MPEG-1 Layer III
// frame (44.1 kHz, mono, 32 kbit/s) per 1152 samples of elapsed time, which any MP3 player plays.
package com.czt.mp3recorder;

import android.os.Handler;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {
    /** Sent to the error handler when the file can't be written. */
    public static final int ERROR_WRITE_FILE = 1;
    private static final int SAMPLE_RATE = 44100;
    private static final int SAMPLES_PER_FRAME = 1152;
    private static final int FRAME_BYTES = 144 * 32000 / SAMPLE_RATE;

    private final File file;
    private Handler errorHandler;
    private volatile boolean recording;
    private Thread writer;

    public MP3Recorder(File file) {
        this.file = file;
    }

    public void setErrorHandler(Handler errorHandler) {
        this.errorHandler = errorHandler;
    }

    /** Starts recording into the file, replacing what it held. */
    public void start() throws IOException {
        if (recording) {
            return;
        }
        FileOutputStream out = new FileOutputStream(file);
        recording = true;
        writer = new Thread(() -> record(out), "MP3Recorder");
        writer.start();
    }

    /** The volume of the signal: silence. */
    public int getVolume() {
        return 0;
    }

    /** Stops recording; the file is complete when this returns. */
    public void stop() {
        recording = false;
        if (writer != null) {
            try {
                writer.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            writer = null;
        }
    }

    private void record(FileOutputStream out) {
        byte[] frame = new byte[FRAME_BYTES];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB; // MPEG-1 Layer III, no CRC
        frame[2] = (byte) 0x10; // 32 kbit/s, 44.1 kHz
        frame[3] = (byte) 0xC0; // mono
        long startedAt = System.nanoTime();
        long written = 0;
        try {
            boolean last = false;
            while (!last) {
                last = !recording;
                long due = (System.nanoTime() - startedAt) / 1000 * SAMPLE_RATE / SAMPLES_PER_FRAME / 1_000_000;
                for (; written < due; written++) {
                    out.write(frame);
                }
                out.flush();
                if (!last) {
                    Thread.sleep(20);
                }
            }
        } catch (IOException | InterruptedException e) {
            if (errorHandler != null) {
                errorHandler.sendEmptyMessage(ERROR_WRITE_FILE);
            }
        } finally {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
