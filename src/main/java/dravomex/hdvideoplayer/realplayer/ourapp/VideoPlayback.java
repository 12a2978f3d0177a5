/*
 * Hosts a CustomPlayer over a list of videos and serves as both of its callbacks. onCreate reads
 * the list and the path from the intent, stores the path and its list index in Constants, chooses
 * a start position and applies saved brightness and volume. It then either plays directly or,
 * while the background service runs, binds to it and lets the connection start playback. Previous,
 * next and completion move through the list with step after saving the current position, the
 * background and popup buttons pass the list and position to a service and finish, vertical drags
 * on the video change brightness or volume, and onPause saves the position and then either returns
 * it to a bound service or pauses.
 */
package dravomex.hdvideoplayer.realplayer.ourapp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dravomex.hdvideoplayer.realplayer.Custom.CustomCallback;
import dravomex.hdvideoplayer.realplayer.Custom.CustomPlayer;
import dravomex.hdvideoplayer.realplayer.Custom.CustomProgCallback;
import dravomex.hdvideoplayer.realplayer.Custom.smoothpreview;
import dravomex.hdvideoplayer.realplayer.R;
import dravomex.hdvideoplayer.realplayer.fileManager.PreviewFrameRetriever;
import dravomex.hdvideoplayer.realplayer.fileManager.video_modelclass;
import dravomex.hdvideoplayer.realplayer.service.BackgroundPlayback;
import dravomex.hdvideoplayer.realplayer.service.Constants;
import dravomex.hdvideoplayer.realplayer.service.FloatService;
import dravomex.hdvideoplayer.realplayer.utility.Util;

import java.io.Serializable;
import java.util.List;

/**
 * Plays the "source" extra from the "List" in the "bundle" extra. The position is kept per path in
 * "Video_Player"; opened from the background service, it resumes at the bundle's "duration".
 */
public class VideoPlayback extends AppCompatActivity implements CustomCallback, CustomProgCallback {
    private CustomPlayer player;
    private ImageView mPreview;
    private List<video_modelclass> mList;
    private Bundle mBundle;
    private SharedPreferences prefs;
    /**
     * Milliseconds to start the first video at: the saved position for the path, or the bundle's
     * "duration" when launched from the service.
     */
    private int mStartPosition;
    /**
     * Volume as a fraction 0..1 of the music stream's maximum, kept as a float so that small drag
     * steps add up before being rounded to a level.
     */
    private float mVolume;
    // Set when playback is handed to the background or popup service, which go on playing.
    private boolean handedOver;
    private BackgroundPlayback mBackground;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The service gets the list and this path before the player loads that path here,
            // starting at mStartPosition.
            mBackground = ((BackgroundPlayback.LocalBinder) service).getService();
            mBackground.updatearray(mList);
            mBackground.pause(Constants.pathForBitmap);
            player.setSource(Constants.pathForBitmap, mStartPosition);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // With no service, onPause pauses the player instead of handing the position back.
            mBackground = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_playback);
        prefs = getSharedPreferences("Video_Player", MODE_PRIVATE);
        player = findViewById(R.id.player);
        player.setCallback(this);
        player.setProgressCallback(this);
        // A true "aspectratioxoff" means the video is stretched over the view.
        player.setStretch(prefs.getBoolean("aspectratioxoff", false));

        mBundle = getIntent().getBundleExtra("bundle");
        // Unchecked cast: "List" must hold video_modelclass items, and it is written back as
        // Serializable in handOver.
        mList = (List<video_modelclass>) mBundle.getSerializable("List");
        Constants.pathForBitmap = getIntent().getStringExtra("source");
        // With duplicate paths the last match wins; with none, Constants.index keeps its previous
        // value.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getPath().equals(Constants.pathForBitmap)) {
                Constants.index = i;
            }
        }
        // The position savePosition stored under this path, or 0 when there is none.
        mStartPosition = prefs.getInt(Constants.pathForBitmap, 0);
        // The flag is cleared so that later launches use the saved position again.
        if (Constants.SERVICECALL) {
            mStartPosition = mBundle.getInt("duration");
            Constants.SERVICECALL = false;
        }

        // Both the "bright" option and a stored value are needed; otherwise the window keeps the
        // system brightness.
        if (prefs.getBoolean("bright", false) && prefs.contains("brightness")) {
            setBrightness(prefs.getFloat("brightness", 0.5f));
        }
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (prefs.getBoolean("volume", false) && prefs.contains("volumeLevel")) {
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, prefs.getInt("volumeLevel", 0), 0);
        }
        // The cast avoids integer division: level 6 of 15 gives 0.4.
        mVolume = (float) audio.getStreamVolume(AudioManager.STREAM_MUSIC) / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        findViewById(R.id.previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savePosition();
                step(-1);
            }
        });
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savePosition();
                step(1);
            }
        });
        findViewById(R.id.background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VideoPlayback.this, BackgroundPlayback.class);
                intent.setAction("com.marothiatechs.customnotification.action.startforeground");
                handOver(intent);
            }
        });
        findViewById(R.id.popup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !android.provider.Settings.canDrawOverlays(VideoPlayback.this)) {
                    startActivity(new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName())));
                    return;
                }
                handOver(new Intent(VideoPlayback.this, FloatService.class));
            }
        });
        findViewById(R.id.textureview).setOnTouchListener(new View.OnTouchListener() {
            private float downX, lastY;
            private boolean dragged;

            // A tap toggles the controls; a vertical drag sets the brightness on the left half
            // and the volume on the right half.
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        lastY = event.getY();
                        dragged = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Upward distance since the last counted move, as a fraction of the view
                        // height, so a full-height upward drag adds 1.
                        float delta = (lastY - event.getY()) / view.getHeight();
                        // lastY does not move here, so small moves add up until they pass 2% of
                        // the height; after that every move applies, and a tap with slight jitter
                        // still toggles the controls.
                        if (!dragged && Math.abs(delta) < 0.02f) {
                            break;
                        }
                        dragged = true;
                        lastY = event.getY();
                        // The side is fixed by where the finger went down, not by where it is now.
                        if (downX < view.getWidth() / 2f) {
                            changeBrightness(delta);
                        } else {
                            changeVolume(delta);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!dragged) {
                            player.toggleControls();
                        }
                        break;
                }
                // Consuming every event keeps the rest of the gesture coming to this listener.
                return true;
            }
        });

        // While the background service runs, it hands the player over once bound.
        if (Constants.running) {
            // Playback then starts in onServiceConnected instead of here.
            bindService(new Intent(this, BackgroundPlayback.class), mConnection, Context.BIND_AUTO_CREATE);
        } else {
            player.setSource(Constants.pathForBitmap, mStartPosition);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Util.VideoPlaying = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Recorded before the player may be paused below.
        Util.WAS_PLAYING = player.isPlaying();
        Util.VideoPlaying = false;
        savePosition();
        if (mBackground != null) {
            // A bound service takes over at the current position.
            mBackground.resume(player.getCurrentPosition(), Constants.pathForBitmap);
        } else if (!handedOver) {
            player.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBackground != null) {
            // mBackground is set only once onServiceConnected has run, so no unbind happens before
            // that.
            unbindService(mConnection);
        }
        // Removes this view's listeners from the shared player without stopping it.
        player.release();
    }

    /**
     * Keeps the position under the file's path; a video played to its end starts over next time.
     */
    private void savePosition() {
        int position = player.getCurrentPosition();
        // commit writes synchronously, so the value is stored before the next source loads; at
        // 90000 of 90000 ms it stores 0.
        prefs.edit().putInt(Constants.pathForBitmap, position < player.getDuration() ? position : 0).commit();
    }

    /**
     * Plays the list's previous (-1) or next (1) video from its saved position.
     */
    private void step(int by) {
        int index = Constants.index + by;
        // Out of range, the current video keeps playing and only a toast appears.
        if (index < 0 || index >= mList.size()) {
            Toast.makeText(this, "LIST FINISHED", Toast.LENGTH_SHORT).show();
            return;
        }
        Constants.index = index;
        Constants.pathForBitmap = mList.get(index).getPath();
        // setSource resets the shared player, which stops the previous video.
        player.setSource(Constants.pathForBitmap, prefs.getInt(Constants.pathForBitmap, 0));
    }

    /**
     * Starts the service with the list and the position, leaving the shared player playing.
     */
    private void handOver(Intent intent) {
        mBundle.putSerializable("List", (Serializable) mList);
        // The service reads the current position under "duration".
        mBundle.putInt("duration", player.getCurrentPosition());
        intent.putExtra("source", Constants.pathForBitmap);
        intent.putExtra("bundle", mBundle);
        handedOver = true;
        // The service may start before onPause runs, and reads this flag.
        Util.VideoPlaying = false;
        startService(intent);
        // finish leads to onPause, which skips pausing because handedOver is set.
        finish();
    }

    private void setBrightness(float brightness) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = brightness;
        getWindow().setAttributes(params);
    }

    private void changeBrightness(float delta) {
        float current = getWindow().getAttributes().screenBrightness;
        // A negative value means the window follows the system setting, so drags start from 0.5;
        // the result stays within 0.01..1, e.g. 0.5 + 0.1 gives 0.6.
        float brightness = Math.max(0.01f, Math.min(1f, (current < 0 ? 0.5f : current) + delta));
        setBrightness(brightness);
        if (prefs.getBoolean("bright", false)) {
            prefs.edit().putFloat("brightness", brightness).apply();
        }
    }

    private void changeVolume(float delta) {
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mVolume = Math.max(0f, Math.min(1f, mVolume + delta));
        // 0.4 + 0.05 with a maximum of 15 gives round(6.75) = 7.
        int level = Math.round(mVolume * audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        // Flag 0 changes the level without showing the system volume panel.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, level, 0);
        if (prefs.getBoolean("volume", false)) {
            prefs.edit().putInt("volumeLevel", level).apply();
        }
    }

    @Override
    public void onBuffering(int percent) {
    }

    @Override
    public void onCompletion(CustomPlayer customPlayer) {
        // The position has reached the duration here, so 0 is stored and the video starts over
        // next time.
        savePosition();
        // "Autoplay" defaults to on; the last video of the list stops at its end.
        if (prefs.getBoolean("Autoplay", true) && Constants.index < mList.size() - 1) {
            step(1);
        }
    }

    @Override
    public void onError(CustomPlayer customPlayer, Exception e) {
        Log.e("VideoPlayback", "Cannot play " + Constants.pathForBitmap, e);
        Toast.makeText(this, "Cannot play this video", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPaused(CustomPlayer customPlayer) {
        // Lets the screen sleep while paused; onStarted turns keep-on back on.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPrepared(CustomPlayer customPlayer) {
    }

    @Override
    public void onPreparing(CustomPlayer customPlayer) {
    }

    @Override
    public void onProgress(SeekBar seekBar, int progress) {
        // progress is in milliseconds, and retrivedata multiplies it by 1000 into the microseconds
        // MediaMetadataRetriever takes; it runs on this thread with a new retriever for each
        // change.
        new PreviewFrameRetriever(mPreview).retrivedata(progress);
    }

    @Override
    public void onProgressExecute(SeekBar seekBar) {
        new smoothpreview(this, seekBar.getProgress(), seekBar.getMax()).execute();
    }

    @Override
    public void onStarted(CustomPlayer customPlayer) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onToggleControls(CustomPlayer customPlayer, boolean shown) {
        // Full screen while the controls are hidden; the status bar comes back when they show.
        if (shown) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void postImage(ImageView imageView) {
        // CustomPlayer passes its preview view in when a drag begins; mPreview is null until then.
        mPreview = imageView;
    }

    @Override
    public void savebitmat(Bitmap bitmap) {
        // A null frame leaves the previous image in place.
        if (bitmap != null) {
            mPreview.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onVideoProgressUpdate(int position, int duration) {
    }
}
