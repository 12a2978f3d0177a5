/*
 * Wraps one process-wide MediaPlayer, Util.sMediaPlayer, in a view. setSource resets that player,
 * points its four listeners at this view and prepares it asynchronously, and onPrepared seeks to
 * the stored start position and calls start. While playing, mUpdateCounters reposts itself on
 * mHandler to refresh the seek bar, both labels and the progress callback. The TextureView's
 * surface is made and dropped by the surface callbacks, and it is attached to the player whenever
 * both exist. applyAspect scales the texture from the video size read with MediaMetadataRetriever;
 * mCallback must be set before setSource, start, pause or any player event, since those call it
 * without a null check.
 */
package dravomex.hdvideoplayer.realplayer.Custom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import dravomex.hdvideoplayer.realplayer.R;
import dravomex.hdvideoplayer.realplayer.utility.Util;

/**
 * The player view: plays through the shared Util.sMediaPlayer onto its TextureView, with a
 * SeekBar, position and remaining-time labels, a play/pause button and a seek preview image. It
 * reports to a CustomCallback and a CustomProgCallback.
 */
public class CustomPlayer extends FrameLayout implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnBufferingUpdateListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Milliseconds between counter refreshes, so the labels update ten times a second while
     * playing.
     */
    private static final int UPDATE_INTERVAL = 100;

    private CustomCallback mCallback;
    private CustomProgCallback mProgressCallback;
    private TextureView mTextureView;
    private ImageView mPreview;
    private View mControls;
    private SeekBar mSeeker;
    private TextView mLabelPosition, mLabelDuration;
    private ImageButton mBtnPlayPause;
    private Surface mSurface;
    /**
     * Start position in milliseconds stored by setSource and read by onPrepared; 0 or less plays
     * from the beginning.
     */
    private int mInitialPosition;
    /**
     * Whether playback was running when a seek drag began, so onStopTrackingTouch resumes only in
     * that case.
     */
    private boolean mWasPlaying;
    private boolean mStretch;
    /**
     * Video frame size from metadata; 0 when it could not be read, which makes applyAspect fall
     * back to the identity transform.
     */
    private int mVideoWidth, mVideoHeight;
    /**
     * Handler() binds to the looper of the thread that constructs the view, so the counter
     * runnable touches the views on that thread.
     */
    private final Handler mHandler = new Handler();

    private final Runnable mUpdateCounters = new Runnable() {
        @Override
        public void run() {
            int position = getCurrentPosition();
            int duration = getDuration();
            // The max is set on every pass because the duration is only known once the player is
            // prepared.
            mSeeker.setMax(duration);
            mSeeker.setProgress(position);
            mLabelPosition.setText(Util.getDurationString(position, false));
            // The right label shows the time left: for a 90000 ms video at 30000 ms it formats
            // 60000 ms, with the second argument true.
            mLabelDuration.setText(Util.getDurationString(duration - position, true));
            if (mProgressCallback != null) {
                mProgressCallback.onVideoProgressUpdate(position, duration);
            }
            // Rescheduling only while playing ends the loop by itself on pause or completion; a
            // single post from start or seekTo still refreshes once.
            if (isPlaying()) {
                mHandler.postDelayed(this, UPDATE_INTERVAL);
            }
        }
    };

    public CustomPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These ids must exist in the inflated layout; the rest of the class uses these fields
        // without null checks.
        mTextureView = findViewById(R.id.textureview);
        mPreview = findViewById(R.id.preview);
        mControls = findViewById(R.id.controls);
        mSeeker = findViewById(R.id.seeker);
        mLabelPosition = findViewById(R.id.position);
        mLabelDuration = findViewById(R.id.duration);
        mBtnPlayPause = findViewById(R.id.playpause);
        mTextureView.setSurfaceTextureListener(this);
        mSeeker.setOnSeekBarChangeListener(this);
        mBtnPlayPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPlaying()) {
                    pause();
                } else {
                    start();
                }
            }
        });
    }

    public void setCallback(CustomCallback callback) {
        mCallback = callback;
    }

    public void setProgressCallback(CustomProgCallback callback) {
        mProgressCallback = callback;
    }

    /**
     * Loads the file into the shared player, created when there is none, and starts it at
     * startPosition once prepared.
     */
    public void setSource(String path, int startPosition) {
        mInitialPosition = startPosition;
        // Stops the counter loop from reading the player while it is being reset.
        mHandler.removeCallbacks(mUpdateCounters);
        if (Util.sMediaPlayer == null) {
            Util.sMediaPlayer = new MediaPlayer();
        }
        MediaPlayer player = Util.sMediaPlayer;
        // reset returns a reused player to the idle state, so setDataSource can be called on it
        // again.
        player.reset();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnBufferingUpdateListener(this);
        // Runs synchronously on the calling thread, so the transform already fits the new video
        // before it is prepared.
        readVideoSize(path);
        try {
            player.setDataSource(path);
            // When the surface does not exist yet, onSurfaceTextureAvailable attaches it later.
            if (mSurface != null) {
                player.setSurface(mSurface);
            }
            mCallback.onPreparing(this);
            player.prepareAsync();
        } catch (Exception e) {
            mCallback.onError(this, e);
        }
    }

    /**
     * Leaves the shared player to whoever plays it next: this view no longer listens to it.
     */
    public void release() {
        // The player is neither stopped nor released, so it can go on playing for another owner.
        mHandler.removeCallbacks(mUpdateCounters);
        if (Util.sMediaPlayer != null) {
            Util.sMediaPlayer.setOnPreparedListener(null);
            Util.sMediaPlayer.setOnCompletionListener(null);
            Util.sMediaPlayer.setOnErrorListener(null);
            Util.sMediaPlayer.setOnBufferingUpdateListener(null);
        }
    }

    public void start() {
        // Needs an existing, prepared player; it is called from onPrepared, the play/pause button
        // and the end of a drag.
        Util.sMediaPlayer.start();
        mBtnPlayPause.setImageResource(R.drawable.ic_pause_black_24dp);
        mCallback.onStarted(this);
        mHandler.post(mUpdateCounters);
    }

    public void pause() {
        // A no-op when nothing plays, so onPaused fires only on a real pause.
        if (isPlaying()) {
            Util.sMediaPlayer.pause();
            mBtnPlayPause.setImageResource(R.drawable.ic_play_arrow_black_24dp);
            mCallback.onPaused(this);
        }
    }

    public boolean isPlaying() {
        return Util.sMediaPlayer != null && Util.sMediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return Util.sMediaPlayer == null ? 0 : Util.sMediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return Util.sMediaPlayer == null ? 0 : Util.sMediaPlayer.getDuration();
    }

    public void seekTo(int position) {
        // The post refreshes the bar and labels at the new position, even while paused.
        Util.sMediaPlayer.seekTo(position);
        mHandler.post(mUpdateCounters);
    }

    /**
     * A tap on the video shows or hides the controls.
     */
    public void toggleControls() {
        // Anything other than VISIBLE, whether INVISIBLE or GONE, counts as hidden, so the next
        // tap shows the controls.
        boolean show = mControls.getVisibility() != VISIBLE;
        mControls.setVisibility(show ? VISIBLE : GONE);
        mCallback.onToggleControls(this, show);
    }

    /**
     * true stretches the video over the whole view; false keeps its ratio, centred.
     */
    public void setStretch(boolean stretch) {
        mStretch = stretch;
        applyAspect();
    }

    private void readVideoSize(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // parseInt throws on a missing key, which returns null; the catch then zeroes both
            // sizes.
            mVideoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            mVideoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            retriever.release();
        } catch (Exception e) {
            mVideoWidth = 0;
            mVideoHeight = 0;
        }
        applyAspect();
    }

    private void applyAspect() {
        // Both sizes are 0 before layout; the identity is then used until onSizeChanged or
        // onSurfaceTextureSizeChanged calls this again.
        int width = mTextureView.getWidth();
        int height = mTextureView.getHeight();
        Matrix matrix = new Matrix();
        if (!mStretch && mVideoWidth > 0 && width > 0 && height > 0) {
            // Fit scale: a 1920x1080 video in a 1080x1920 view gives min(0.5625, 1.777) = 0.5625,
            // so it is shown at 1080x607.5.
            float scale = Math.min((float) width / mVideoWidth, (float) height / mVideoHeight);
            // The anchors run column by column: the ordinal / 3 is the column, % 3 the row.
            int anchor = CenterPoint.CENTER.ordinal();
            // TextureView stretches the frame over the whole view by default, so each axis is
            // scaled by shown size over view size, here 1 and about 0.316, around the anchor's
            // pivot.
            matrix.setScale(mVideoWidth * scale / width, mVideoHeight * scale / height,
                    width * (anchor / 3) / 2f, height * (anchor % 3) / 2f);
        }
        // An empty Matrix is the identity, which leaves the video stretched over the whole view.
        mTextureView.setTransform(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted so that it runs after the layout pass, once the TextureView reports its new size.
        post(new Runnable() {
            @Override
            public void run() {
                applyAspect();
            }
        });
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mCallback.onPrepared(this);
        // Seeking before start resumes a saved position; 0 plays from the beginning.
        if (mInitialPosition > 0) {
            mediaPlayer.seekTo(mInitialPosition);
        }
        start();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The player has stopped, so the loop is cancelled and the icon goes back to play.
        mHandler.removeCallbacks(mUpdateCounters);
        mBtnPlayPause.setImageResource(R.drawable.ic_play_arrow_black_24dp);
        mCallback.onCompletion(this);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        mCallback.onError(this, new Exception("Playback error " + what + " (" + extra + ")"));
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        mCallback.onBuffering(percent);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Kept in a field so that setSource can attach it to a player it creates or resets later.
        mSurface = new Surface(surfaceTexture);
        if (Util.sMediaPlayer != null) {
            Util.sMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        applyAspect();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (Util.sMediaPlayer != null) {
            // The player is detached before the Surface is released, so it no longer draws into
            // it.
            Util.sMediaPlayer.setSurface(null);
        }
        mSurface.release();
        mSurface = null;
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the label and the preview; setProgress calls from the counter
        // loop are ignored here.
        if (fromUser) {
            mLabelPosition.setText(Util.getDurationString(progress, false));
            mCallback.onProgress(seekBar, progress);
        }
    }

    /**
     * A drag shows the preview image, starting from the frame on screen, and pauses playback
     * until it ends.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mWasPlaying = isPlaying();
        if (mWasPlaying) {
            // Paused on the player directly rather than through pause(), so the icon and onPaused
            // stay as they are during the drag.
            Util.sMediaPlayer.pause();
        }
        mPreview.setVisibility(VISIBLE);
        // The callback gets the preview view first, then the frame now on screen, before any
        // frames for the dragged position arrive.
        mCallback.postImage(mPreview);
        mCallback.savebitmat(mTextureView.getBitmap());
        mCallback.onProgressExecute(seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mPreview.setVisibility(GONE);
        // Going through seekTo refreshes the counters at the drag's final position.
        seekTo(seekBar.getProgress());
        if (mWasPlaying) {
            start();
        }
    }
}
