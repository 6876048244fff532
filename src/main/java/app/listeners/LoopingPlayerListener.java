/*
 * Once a MediaPlayer is prepared, this switches it to looping playback.
 */
package app.listeners;

import android.media.MediaPlayer;

public final class LoopingPlayerListener implements MediaPlayer.OnPreparedListener {

  @Override
  public void onPrepared(MediaPlayer mp) {
    mp.setLooping(true);
  }
}
