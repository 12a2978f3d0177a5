package dravomex.hdvideoplayer.realplayer.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import dravomex.hdvideoplayer.realplayer.R;
import dravomex.hdvideoplayer.realplayer.ourapp.VideoPlayback;
import dravomex.hdvideoplayer.realplayer.utility.Util;

/**
 * Plays Util.sMediaPlayer in a small floating window over other apps, from the "source" and the
 * "bundle" ("List", "duration") the player hands over. The window is kept statically, as the
 * notification views of BackgroundPlayback are, so that any instance that is bound can close it.
 */
public class FloatService extends Service implements TextureView.SurfaceTextureListener {
    private final IBinder mBinder = new LocalBinder();
    private static WindowManager sWindowManager;
    private static View sFloatView;
    private Surface mSurface;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String source = intent.getStringExtra("source");
        final Bundle bundle = intent.getBundleExtra("bundle");
        if (sFloatView == null) {
            sWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            // Inflated against a parent so that the layout's own size is kept for the window.
            sFloatView = LayoutInflater.from(this).inflate(R.layout.float_window, new FrameLayout(this), false);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    sFloatView.getLayoutParams().width, sFloatView.getLayoutParams().height,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.END;
            sWindowManager.addView(sFloatView, params);
        }
        ((TextureView) sFloatView.findViewById(R.id.float_video)).setSurfaceTextureListener(this);
        sFloatView.findViewById(R.id.float_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A bound list keeps the service alive after stopSelf, so the window goes now.
                close();
                stopSelf();
            }
        });
        // Opens the full player at the position the popup reached.
        sFloatView.findViewById(R.id.float_expand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bundle.putInt("duration", Util.sMediaPlayer.getCurrentPosition());
                Constants.SERVICECALL = true;
                Intent player = new Intent(FloatService.this, VideoPlayback.class);
                player.putExtra("source", source);
                player.putExtra("id", "float");
                player.putExtra("bundle", bundle);
                player.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(player);
                stopSelf();
            }
        });
        Util.Popupplaying = true;
        Util.sMediaPlayer.seekTo(bundle.getInt("duration"));
        Util.sMediaPlayer.start();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        close();
    }

    /**
     * Removes the window and pauses playback once, however often it is called.
     */
    private void close() {
        if (sFloatView != null) {
            sWindowManager.removeView(sFloatView);
            sFloatView = null;
            if (Util.sMediaPlayer != null && Util.sMediaPlayer.isPlaying()) {
                Util.sMediaPlayer.pause();
            }
        }
        Util.Popupplaying = false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        Util.sMediaPlayer.setSurface(mSurface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Util.sMediaPlayer.setSurface(null);
        mSurface.release();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public class LocalBinder extends Binder {
        public FloatService getService() {
            return FloatService.this;
        }
    }
}
