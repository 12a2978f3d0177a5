/*
 * Plays the current video file's sound in the background through the shared player
 * Util.sMediaPlayer, under a foreground notification whose buttons send intents back to this
 * service. onStartCommand routes each action: start builds the notification, prev and next step
 * through the playlist, play toggles, stop ends the service, and main hands playback to
 * VideoPlayback. The start action has to come first, since later actions and most public methods
 * redraw the static views and notification it builds. Bound clients reach this instance through
 * LocalBinder. The current file and list position live in Constants.pathForBitmap and
 * Constants.index.
 */
package dravomex.hdvideoplayer.realplayer.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import dravomex.hdvideoplayer.realplayer.R;
import dravomex.hdvideoplayer.realplayer.fileManager.video_modelclass;
import dravomex.hdvideoplayer.realplayer.ourapp.VideoPlayback;
import dravomex.hdvideoplayer.realplayer.utility.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BackgroundPlayback extends Service implements MediaPlayer.OnCompletionListener {
    private static final String TAG = null;
    private final String LOG_TAG = "BackgroundPlayback";
    private final IBinder mBinder = new LocalBinder();
    /**
     * Last bundle received; the main action adds the current position to it and passes it on to
     * VideoPlayback.
     */
    Bundle mBundle = new Bundle();
    /**
     * Playlist for prev and next, replaced by the bundle's "List" entry or by updatearray and
     * indexed through Constants.index.
     */
    List<video_modelclass> mArrayList = new ArrayList<>();

    /*
     * instance variable to store the current seek position of mediaplayer
     */
    private int duration;
    /**
     * Created lazily on the first start command and reused by showNotification to read artist and
     * album tags.
     */
    MediaMetadataRetriever mMediaMetadataRetriever;
    /**
     * Static so the one notification built by showNotification is reposted under id 101 by every
     * later update.
     */
    static Notification status;
    private NotificationManager mNotificationManager;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;


    /**
     * Set by a pause from the play button or pause(); while true, the position restore at the end
     * of onStartCommand is skipped.
     */
    private boolean paused;
    // source : it is the location of the file to be played
    Uri source;
    private static final String SOURCE = "source";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Set on every start command and cleared by the stopforeground action, or when the file
        // cannot be played.
        Util.ServicePlaying=true;
        // Same preferences file as the settings screen; here only the main action writes, storing
        // the position as "duration".
        prefs = getSharedPreferences("Video_Player", MODE_PRIVATE);
        editor = prefs.edit();
        if (mMediaMetadataRetriever == null) mMediaMetadataRetriever = new MediaMetadataRetriever();
        /*
         * Creating a new instance of Mediaplayer
         * Setting the source for MediaPlayer
         * using Mediaplayer.create
         * setting : Looping true and Volume Full
         */
        if (intent != null) {
            if (intent.getExtras() != null) {
                // Rebuilt from the current path on every command with extras, but used only when
                // no shared player exists yet.
                source = Uri.parse("file:///"+Constants.pathForBitmap);

                // An existing shared player is reused with whatever source it already has; only a
                // missing one is created from this path.
                if (Util.sMediaPlayer == null) {

                    Util.sMediaPlayer = MediaPlayer.create(this, source);
                    // create gives null for a missing or unplayable file: there is nothing to play.
                    if (Util.sMediaPlayer == null) {
                        Util.ServicePlaying = false;
                        stopSelf();
                        return START_NOT_STICKY;
                    }

                    Util.sMediaPlayer.setLooping(true);
                    Util.sMediaPlayer.setVolume(100, 100);
                }
            }
        }
        // A sticky restart brings no intent, and so no action to take.
        if (intent == null) {
            return START_STICKY;
        }
        if (intent.getBundleExtra("bundle") != null) {
            // A bundle replaces both the playlist and the position to restore; without one, both
            // keep their earlier values.
            mBundle = intent.getBundleExtra("bundle");
            mArrayList = (List<video_modelclass>) mBundle.getSerializable("List");
            duration = mBundle.getInt("duration");
        }
        // Actions are compared in turn; an unlisted action changes nothing before the final seek.
        if (intent.getAction().equals("com.marothiatechs.customnotification.action.startforeground")) {

            showNotification();

        } else if (intent.getAction().equals("com.marothiatechs.customnotification.action.prev")) {
            // Buttons act only while no video screen is playing. The index is first recomputed
            // from the current path; at index 0 only a toast and a log line follow.
            if (!Util.VideoPlaying) {
                updatePath();
                nextOrPrev = true;
                if (Constants.index > 0) {
                    setPath(-1);
                } else {
                    Toast.makeText(this, "LIST FINISHED", Toast.LENGTH_SHORT).show();
                    Log.i(LOG_TAG, "Clicked Previous");
                }
            }
        } else if (intent.getAction().equals("com.marothiatechs.customnotification.action.play")) {
            if (!Util.VideoPlaying) {
                mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // A playing player is paused and shows the play icon; otherwise it is started and
                // shows the pause icon. Uses views, bigViews and status from an earlier start
                // action.
                if (Util.sMediaPlayer.isPlaying()) {
                    Util.sMediaPlayer.pause();
                    paused = true;

                    bigViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_play_arrow_black_24dp);
                    views.setImageViewResource(R.id.status_bar_play, R.drawable.ic_play_arrow_black_24dp);

                } else {
                    if (!Util.sMediaPlayer.isPlaying()) {
                        Util.sMediaPlayer.start();
                    }
                    paused = false;



                    bigViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_pause_black_24dp);
                    views.setImageViewResource(R.id.status_bar_play, R.drawable.ic_pause_black_24dp);
                }
                // This position is what the final seek restores: after resuming at, say, 42000 ms,
                // the seek goes to that same point.
                duration = Util.sMediaPlayer.getCurrentPosition();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    status.contentView = views;
                    status.bigContentView = bigViews;
                }
                mNotificationManager.notify(101, status);
            }
        } else if (intent.getAction().equals("com.marothiatechs.customnotification.action.next")) {
            // Same rules as prev, towards the end: with three entries and index 2, 2 < 2 fails and
            // only the toast appears.
            if (!Util.VideoPlaying) {
                nextOrPrev = true;
                updatePath();
                if (Constants.index < mArrayList.size() - 1) {
                    setPath(1);
                } else {
                    Toast.makeText(this, "LIST FINISHED", Toast.LENGTH_SHORT).show();
                    Log.i(LOG_TAG, "Clicked Next");
                }
            }
        } else if (intent.getAction().equals("com.marothiatechs.customnotification.action.stopforeground")) {
            // Clears Constants.running and Util.ServicePlaying, removes the notification and stops
            // the service. The shared player is paused, not released, and only when no video
            // screen is using it.
            Log.i(LOG_TAG, "Received Stop Foreground Intent");
            Toast.makeText(this, "Service Stoped", Toast.LENGTH_SHORT).show();
            Constants.running = false;

            stopForeground(true);
            stopSelf();
            Util.ServicePlaying=false;
            if(!Util.VideoPlaying)
                Util.sMediaPlayer.pause();
        } else if (intent.getAction().equals(
                "com.marothiatechs.customnotification.action.main")) {
            // The current position goes into both the bundle and preferences, the sound is paused,
            // Constants.SERVICECALL is set and the play icon shown before VideoPlayback opens.
            Intent dialogIntent = new Intent(this, VideoPlayback.class);
            mBundle.putInt("duration", Util.sMediaPlayer.getCurrentPosition());
            editor.putInt("duration",Util.sMediaPlayer.getCurrentPosition());
            editor.commit();
            dialogIntent.putExtra("source", Constants.pathForBitmap);
            dialogIntent.putExtra("bundle", mBundle);
            dialogIntent.putExtra("id", "com/Example/VideoPlayerProject/service");
            Util.sMediaPlayer.pause();
            Constants.SERVICECALL = true;
            updatebutton(true);
            // Starting an activity from a service context needs NEW_TASK.
            dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(dialogIntent);
        }

        /*
         * Restore the saved position unless paused or switching tracks
         */
        if (Util.sMediaPlayer != null) {
            // Skipped after a pause, after any prev or next, or while a video plays, so only the
            // remaining cases jump to the stored position.
            if (!paused && !nextOrPrev && !Util.VideoPlaying) {
                Util.sMediaPlayer.seekTo(duration);

            }
        }

        /*
         * Service To stay running on the device until explicitly stopped
         */
        return START_STICKY;
    }

    //variables used in notification

    static RemoteViews bigViews , views;
    /**
     * Set to true by prev and next and not cleared elsewhere in this class, so after a track
     * switch the restoring seek is skipped for the rest of this instance's life.
     */
    private boolean nextOrPrev;

    /**
     * Builds the collapsed and expanded custom views, wires their buttons to service intents and
     * puts the service in the foreground with id 101. Constants.pathForBitmap must name a readable
     * file, since the thumbnail and tags are read from it.
     */
    @SuppressLint("ResourceType")
    private void showNotification() {

        views = new RemoteViews(getPackageName(), R.layout.status_bar);
        bigViews = new RemoteViews(getPackageName(), R.layout.status_bar_expanded);

        views.setViewVisibility(R.id.status_bar_icon, View.VISIBLE);
        views.setViewVisibility(R.id.status_bar_album_art, View.VISIBLE);

        // A micro-size thumbnail taken from the file itself serves as album art.
        views.setImageViewBitmap(R.id.status_bar_album_art, ThumbnailUtils.createVideoThumbnail(Constants.pathForBitmap, MediaStore.Video.Thumbnails.MICRO_KIND));
        bigViews.setImageViewBitmap(R.id.status_bar_album_art, ThumbnailUtils.createVideoThumbnail(Constants.pathForBitmap, MediaStore.Video.Thumbnails.MICRO_KIND));


        // Each button gets a PendingIntent back to this service with its own action. All use
        // request code 0, but intents with different actions count as different, so the five do
        // not replace one another.
        Intent notificationIntent = new Intent(this, BackgroundPlayback.class);
        notificationIntent.setAction("com.marothiatechs.customnotification.action.main");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent = PendingIntent.getService(this, 0,
                notificationIntent, 0);

        Intent previousIntent = new Intent(this, BackgroundPlayback.class);
        previousIntent.setAction("com.marothiatechs.customnotification.action.prev");
        PendingIntent ppreviousIntent = PendingIntent.getService(this, 0,
                previousIntent, 0);

        Intent playIntent = new Intent(this, BackgroundPlayback.class);
        playIntent.setAction("com.marothiatechs.customnotification.action.play");
        PendingIntent pplayIntent = PendingIntent.getService(this, 0,
                playIntent, 0);

        Intent nextIntent = new Intent(this, BackgroundPlayback.class);
        nextIntent.setAction("com.marothiatechs.customnotification.action.next");
        PendingIntent pnextIntent = PendingIntent.getService(this, 0,
                nextIntent, 0);

        Intent removenotification = new Intent(this, BackgroundPlayback.class);
        removenotification.setAction("com.marothiatechs.customnotification.action.stopforeground");
        PendingIntent premovenotificationIntent = PendingIntent.getService(this, 0,
                removenotification, 0);


        views.setOnClickPendingIntent(R.id.status_bar_play, pplayIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_play, pplayIntent);

        // Tapping the notification body sends the main action, which opens the video screen.
        views.setOnClickPendingIntent(R.id.notificationbg, pendingIntent);
        bigViews.setOnClickPendingIntent(R.id.notificationbg, pendingIntent);

        views.setOnClickPendingIntent(R.id.status_bar_next, pnextIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_next, pnextIntent);

        views.setOnClickPendingIntent(R.id.status_bar_prev, ppreviousIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_prev, ppreviousIntent);

        // The collapse button sends the stop action.
        views.setOnClickPendingIntent(R.id.status_bar_collapse, premovenotificationIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_collapse, premovenotificationIntent);
        if (Util.VideoPlaying) {
            views.setImageViewResource(R.id.status_bar_play, R.drawable.ic_play_arrow_black_24dp);
            bigViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_play_arrow_black_24dp);
        } else {
            views.setImageViewResource(R.id.status_bar_play, R.drawable.ic_pause_black_24dp);
            bigViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_pause_black_24dp);
        }

        // Track name is the text after the last slash: "/storage/clips/a.mp4" gives "a.mp4". A
        // path with no slash is shown whole, as lastIndexOf returns -1 and the substring starts at
        // 0.
        views.setTextViewText(R.id.status_bar_track_name, Constants.pathForBitmap.substring(Constants.pathForBitmap.lastIndexOf("/")+1));
        bigViews.setTextViewText(R.id.status_bar_track_name, Constants.pathForBitmap.substring(Constants.pathForBitmap.lastIndexOf("/")+1));

        mMediaMetadataRetriever.setDataSource(Constants.pathForBitmap);
        views.setTextViewText(R.id.status_bar_artist_name, mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
        bigViews.setTextViewText(R.id.status_bar_artist_name, mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));

        bigViews.setTextViewText(R.id.status_bar_album_name, mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // From Android 8 the builder takes a channel id; before that the plain builder is used
            // and defaults is zeroed, so no default sound, vibration or light applies.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                status = new Notification.Builder(this, "video dravomex.hdvideoplayer.realplayer.service").setPriority(Notification.PRIORITY_LOW).build();

            } else {
                status = new Notification.Builder(this)
                        .setPriority(Notification.PRIORITY_LOW)
                        .build();
                status.defaults = 0;

            }
        }

        // The custom views replace the builder's content, and the ongoing flag keeps the
        // notification from being swiped away.
        status.contentView = views;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) status.bigContentView = bigViews;
        status.flags = Notification.FLAG_ONGOING_EVENT;
        status.icon = R.drawable.ic_launcher;


        // Every later notify call uses the same id 101, so updates change this notification
        // instead of adding one.
        startForeground(101, status);

        Constants.running = true;


    }

    /**
     * Redraws art and track name for the current path and reposts; views, bigViews and status must
     * already exist from showNotification.
     */
    public void updateThumb() {

        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        views.setImageViewBitmap(R.id.status_bar_album_art, ThumbnailUtils.createVideoThumbnail(Constants.pathForBitmap, MediaStore.Video.Thumbnails.MICRO_KIND));
        bigViews.setImageViewBitmap(R.id.status_bar_album_art, ThumbnailUtils.createVideoThumbnail(Constants.pathForBitmap, MediaStore.Video.Thumbnails.MICRO_KIND));

        views.setTextViewText(R.id.status_bar_track_name, Constants.pathForBitmap.substring(Constants.pathForBitmap.lastIndexOf("/")+1));
        bigViews.setTextViewText(R.id.status_bar_track_name, Constants.pathForBitmap.substring(Constants.pathForBitmap.lastIndexOf("/")+1));

        mNotificationManager.notify(101, status);

    }

    /**
     * A negative val loads the entry before Constants.index and any other value the one after. At
     * either end the path stays the same and the current file is reloaded. The index itself is not
     * moved; updatePath recomputes it from the path on the next button press.
     */
    public void setPath(int val) {
        if (val < 0) {
            if (Constants.index > 0)
                Constants.pathForBitmap = mArrayList.get(Constants.index - 1).getPath();
        } else {
            if (Constants.index < (mArrayList.size() - 1))
                Constants.pathForBitmap = mArrayList.get(Constants.index + 1).getPath();
        }

        try {
            // reset returns the player to idle so a new source can be set, and prepareAsync
            // prepares without blocking. The listener starts playback only if no video screen is
            // playing.
            Util.sMediaPlayer.reset();
            Util.sMediaPlayer.setDataSource("file:///"+Constants.pathForBitmap);
            Util.sMediaPlayer.prepareAsync();
            Util.sMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    if (!Util.VideoPlaying)
                        mediaPlayer.start();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs even after a failed load, so the notification shows the new path either way.
        updateThumb();
    }

    /**
     * Stores the position of the entry whose path equals the current path; with no match the index
     * keeps its old value. Example: with paths [a, b, c] and current path b, Constants.index
     * becomes 1.
     */
    private void updatePath() {
        for (video_modelclass m : mArrayList) {
            if (m.getPath().equals(Constants.pathForBitmap)) {
                Constants.index = mArrayList.indexOf(m);
            }
        }
    }

    /**
     * Acts only on a player that exists and is playing: it records currentPath, redraws art and
     * name and shows the play icon. Otherwise nothing changes, not even the path.
     */
    public void pause(String currentPath) {

        if (Util.sMediaPlayer != null) {
            if (Util.sMediaPlayer.isPlaying()) {
                Util.sMediaPlayer.pause();
                paused = true;
                Constants.pathForBitmap = currentPath;
                updateThumb();
                updatebutton(true);
            }
        }
    }

    /**
     * true shows the play icon and false the pause icon, matching what a tap on the button will
     * do; the notification is then reposted under id 101.
     */
    public void updatebutton(boolean play) {
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (play) {
            bigViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_play_arrow_black_24dp);
            views.setImageViewResource(R.id.status_bar_play, R.drawable.ic_play_arrow_black_24dp);
        } else {
            bigViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_pause_black_24dp);
            views.setImageViewResource(R.id.status_bar_play, R.drawable.ic_pause_black_24dp);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            status.contentView = views;
            status.bigContentView = bigViews;
        }
        mNotificationManager.notify(101, status);
    }

    /**
     * When the path differs, the player loads currentPath and seeks to val ms once prepared.
     * Constants.pathForBitmap then switches to currentPath, so the notification shows it.
     */
    public void resume(final int val, final String currentPath) {
        if (Util.sMediaPlayer != null) {
            if (!Constants.pathForBitmap.equals(currentPath)) {
                try {
                    Util.sMediaPlayer.reset();
                    Util.sMediaPlayer.setDataSource("file:///"+currentPath);
                    Util.sMediaPlayer.prepareAsync();
                    Util.sMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            // The seek waits for preparation, since a player still preparing
                            // cannot seek.
                            mediaPlayer.seekTo(val);
                            if (!mediaPlayer.isPlaying())
                                mediaPlayer.start();
                        }
                    });

                } catch (IOException e) {
                    e.printStackTrace();
                }
                Constants.pathForBitmap = currentPath;
                updateThumb();
                updatebutton(false);
            } else {
                // Same file: nothing is reloaded or started here. paused is cleared when the
                // player is playing or Util.WAS_PLAYING is set, and the pause icon is shown.
                if (Util.sMediaPlayer.isPlaying()) {
                    paused = false;
                } else if (Util.WAS_PLAYING)
                    paused = false;

                updatebutton(false);
                updateThumb();
            }
        }
    }

    /**
     * Keeps the caller's list object itself, so later changes the caller makes to it are seen by
     * prev and next; Constants.index is left as is.
     */
    public void updatearray(List<video_modelclass> arrayList) {
        mArrayList = arrayList;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;

    }

    /**
     * Returned from onBind so a client in the same process gets this instance and calls its public
     * methods directly.
     */
    public class LocalBinder extends Binder {
        public BackgroundPlayback getService() {
            return BackgroundPlayback.this;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    public void onStart(Intent intent, int startId) {
    }

    @Override
    public void onLowMemory() {
    }

    /**
     * Returning true makes the system call onRebind when clients bind again after all have
     * unbound.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        return true;
    }

    @Override
    public void onRebind(Intent intent) {

        super.onRebind(intent);
    }

    @Override
    public void onDestroy() {
    }

    public void onPause() {
    }

    public void onStop() {
    }
}
