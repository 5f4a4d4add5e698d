/*
 * A VideoView that tracks a STOPPED, PAUSED or PLAYING state and turns its own playback calls into
 * IMA ad player callbacks: onPlay or onResume on start, onPause on pause, onEnded on completion
 * and onError on error. Stopping, completing or failing sets the state back to STOPPED, so the
 * next start reports onPlay again. While the ad-starting flag is set, start is ignored.
 */
package com.syritix.muslim.util.common;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.VideoView;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.util.ArrayList;
import java.util.List;

public class MivoVideoView extends VideoView implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

  /**
   * Registered IMA callbacks; duplicates are kept, and each entry gets every event.
   */
  private final List<VideoAdPlayer.VideoAdPlayerCallback> adCallbacks =
      new ArrayList<>(1);

  private PlaybackState state = PlaybackState.STOPPED;
  private boolean isAdStarting;

  public MivoVideoView(Context context) {
    super(context);
    // Calls super so the throwing override below is bypassed.
    super.setOnCompletionListener(this);
    super.setOnErrorListener(this);
  }

  @Override
  public void start() {
    if (!isAdStarting) {
      super.start();
      PlaybackState oldState = state;
      state = PlaybackState.PLAYING;
      // Starting while already PLAYING fires no callback.
      switch (oldState) {
        case STOPPED:
          for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
            callback.onPlay();
          }
          break;
        case PAUSED:
          for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
            callback.onResume();
          }
          break;
      }
    }
  }

  @Override
  public void pause() {
    super.pause();
    state = PlaybackState.PAUSED;
    for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
      callback.onPause();
    }
  }

  @Override
  public void stopPlayback() {
    super.stopPlayback();
    onStop();
  }

  private void onStop() {
    if (state != PlaybackState.STOPPED) {
      state = PlaybackState.STOPPED;
    }
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    onStop();
    for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
      callback.onEnded();
    }
  }

  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
    for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
      callback.onError();
    }
    onStop();
    return true;
  }

  public void addCallback(VideoAdPlayer.VideoAdPlayerCallback callback) {
    adCallbacks.add(callback);
  }

  public void removeCallback(VideoAdPlayer.VideoAdPlayerCallback callback) {
    adCallbacks.remove(callback);
  }

  @Override
  public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
    // Completion is handled in this class to fire onEnded, so outside completion listeners are
    // refused.
    throw new UnsupportedOperationException();
  }

  public void setAdStarting(boolean adStarting) {
    isAdStarting = adStarting;
  }

  private enum PlaybackState {
    STOPPED, PAUSED, PLAYING
  }
}
