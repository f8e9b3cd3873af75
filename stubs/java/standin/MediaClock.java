// Stand-in helper shared by the player stand-ins (Aliyun player, ijkplayer; not served): the play
// position of a media that is not decoded, advancing with the clock and the speed while playing.
package standin;

import android.os.SystemClock;

public final class MediaClock {
    private long duration = -1;
    private long base;
    private long baseTime;
    private float speed = 1f;
    private boolean running;

    /** -1 when unknown (a live stream): the position then never ends. */
    public void setDuration(long durationMs) {
        duration = durationMs;
    }

    public long duration() {
        return duration;
    }

    public synchronized long position() {
        long pos = base;
        if (running) {
            pos += (long) ((SystemClock.uptimeMillis() - baseTime) * speed);
        }
        return duration >= 0 ? Math.min(pos, duration) : pos;
    }

    public boolean ended() {
        return duration >= 0 && position() >= duration;
    }

    public synchronized void start() {
        if (!running) {
            baseTime = SystemClock.uptimeMillis();
            running = true;
        }
    }

    public synchronized void pause() {
        base = position();
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public synchronized void seekTo(long positionMs) {
        base = Math.max(0, duration >= 0 ? Math.min(positionMs, duration) : positionMs);
        baseTime = SystemClock.uptimeMillis();
    }

    public synchronized void setSpeed(float newSpeed) {
        base = position();
        baseTime = SystemClock.uptimeMillis();
        speed = newSpeed;
    }

    public float speed() {
        return speed;
    }

    public synchronized void reset() {
        base = 0;
        running = false;
        duration = -1;
    }
}
