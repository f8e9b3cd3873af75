/*
 * Requests and abandons transient audio focus on the music stream and relays any kind of focus
 * loss to one listener. One shared instance holds both the latest listener and a single change
 * callback, so the abandon call matches the callback that made the request.
 */
package com.syritra.qukeduo.basebusiness.audio;

import android.content.Context;
import android.media.AudioManager;

public class AudioFocusManager {
  interface AudioFocusListener {
    void onFocusLost();
  }

  /**
   * Created on the first getInstance call and shared after that.
   */
  private static AudioFocusManager instance;
  private AudioFocusListener listener;
  /**
   * Gains are ignored. All three kinds of loss, including the duckable one, call onFocusLost on
   * whatever listener was last passed to requestFocus.
   */
  private AudioManager.OnAudioFocusChangeListener focusListener =
      new AudioManager.OnAudioFocusChangeListener() {
        @Override public void onAudioFocusChange(int focusChange) {
          switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
              break;
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
              break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
              if (listener != null) {
                listener.onFocusLost();
              }
              break;
            case AudioManager.AUDIOFOCUS_LOSS:
              if (listener != null) {
                listener.onFocusLost();
              }
              break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
              if (listener != null) {
                listener.onFocusLost();
              }
              break;
          }
        }
      };

  public static AudioFocusManager getInstance() {
    if (instance == null) {
      instance = new AudioFocusManager();
    }
    return instance;
  }

  /**
   * Replaces any earlier listener, so only the most recent requester is told about a loss.
   */
  public void requestFocus(Context context, AudioFocusListener listener) {
    this.listener = listener;
    //获取AUDIO_SERVICE,这里得到的是一个AudioManager对象
    AudioManager audioManager =
        (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
  }

  /**
   * The listener field is not cleared, so a later loss event would still reach the last requester.
   */
  public void abandonFocus(Context context) {
    //获取AUDIO_SERVICE,这里得到的是一个AudioManager对象
    AudioManager audioManager =
        (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    //abandonFocus方法会取消音频焦点。
    audioManager.abandonAudioFocus(focusListener);
  }
}
