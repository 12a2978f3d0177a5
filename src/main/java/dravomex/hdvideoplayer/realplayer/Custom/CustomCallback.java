/*
 * Listener contract through which a CustomPlayer reports its lifecycle (preparing, prepared,
 * started, paused, completed, failed), buffering percent, seek bar progress and control
 * visibility, and passes out an ImageView or Bitmap for the implementer to use.
 */
package dravomex.hdvideoplayer.realplayer.Custom;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.SeekBar;

public interface CustomCallback {
    void onBuffering(int percent);

    void onCompletion(CustomPlayer customPlayer);

    void onError(CustomPlayer customPlayer, Exception e);

    void onPaused(CustomPlayer customPlayer);

    void onPrepared(CustomPlayer customPlayer);

    void onPreparing(CustomPlayer customPlayer);

    void onProgress(SeekBar seekBar, int progress);

    void onProgressExecute(SeekBar seekBar);

    void onStarted(CustomPlayer customPlayer);

    void onToggleControls(CustomPlayer customPlayer, boolean shown);

    void postImage(ImageView imageView);

    void savebitmat(Bitmap bitmap);
}
