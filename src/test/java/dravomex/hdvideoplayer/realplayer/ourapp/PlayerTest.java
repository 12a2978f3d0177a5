/*
 * Tests the video player reached by tapping a row of the Movies folder: playing, next and
 * previous, autoplay, saving the position, the seek preview, and the brightness, volume and
 * aspect-ratio preferences. Robolectric only records started activities, so play builds the player
 * from the recorded intent. Time moves only when idle advances the main looper, so crossing a
 * video's 2 s end means idling past it. openMovies and play are public and static so ServicesTest
 * can start its tests the same way. reset clears static app state that would otherwise carry into
 * the next test.
 */
package dravomex.hdvideoplayer.realplayer.ourapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import dravomex.hdvideoplayer.realplayer.AppRun;
import dravomex.hdvideoplayer.realplayer.R;
import dravomex.hdvideoplayer.realplayer.service.Constants;
import dravomex.hdvideoplayer.realplayer.utility.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * The Movies folder screen; each test plays from its rows.
     */
    private Activity folder;

    @Before
    public void setUp() throws Exception {
        folder = openMovies();
    }

    /** Starts the app on the test videos and opens the first folder, Movies. */
    public static Activity openMovies() throws Exception {
        AppRun.putVideos(AppRun.testVideos());
        Activity main = AppRun.launch();
        ((RecyclerView) main.findViewById(R.id.folder_recycler)).getChildAt(0).performClick();
        return AppRun.next(main);
    }

    @After
    public void reset() {
        // These are static fields, so the player and the running flag would outlive the test
        // without this reset.
        Util.sMediaPlayer = null;
        Constants.running = false;
    }

    /** Clicks the folder's video row and shows the player it starts; rows are beach (2 s), alps (3 s). */
    public static ActivityController<VideoPlayback> play(Activity list, int row) {
        ((RecyclerView) list.findViewById(R.id.recycler)).getChildAt(row).performClick();
        // setup() takes the player through create, start and resume, as the system would after the
        // tap.
        ActivityController<VideoPlayback> player = Robolectric.buildActivity(VideoPlayback.class,
                shadowOf(list.getApplication()).getNextStartedActivity()).setup();
        // idle(0) runs the tasks already posted without moving the clock, so playback has begun
        // when play returns.
        idle(0);
        return player;
    }

    static void idle(long ms) {
        // The looper's clock moves forward by ms, and every task due by then runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void clickInListPlaysTheVideo() throws Exception {
        play(folder, 0);
        // Constants.pathForBitmap holds the path of the video now loaded.
        assertTrue(Constants.pathForBitmap.endsWith("Movies/beach.mp4"));
        assertTrue(Util.sMediaPlayer.isPlaying());
        assertTrue(Util.VideoPlaying);
    }

    @Test
    public void nextPreviousAndAutoplayFollowTheList() throws Exception {
        VideoPlayback player = play(folder, 0).get();
        // Next goes from row 0 (beach) to row 1 (alps), and previous comes back.
        player.findViewById(R.id.next).performClick();
        assertTrue(Constants.pathForBitmap.endsWith("alps.mp4"));
        player.findViewById(R.id.previous).performClick();
        assertTrue(Constants.pathForBitmap.endsWith("beach.mp4"));
        // Beach lasts 2 s, so 2100 ms carries it past its end. Autoplay is on by default, so alps
        // follows.
        idle(2100);
        assertTrue("Autoplay moves on at the end", Constants.pathForBitmap.endsWith("alps.mp4"));

        // commit writes the preference at once, so the player reads Autoplay as off at beach's
        // next end.
        player.getSharedPreferences("Video_Player", Context.MODE_PRIVATE).edit().putBoolean("Autoplay", false).commit();
        player.findViewById(R.id.previous).performClick();
        // Back on beach with Autoplay off, its end passes and it stays loaded.
        idle(2100);
        assertTrue(Constants.pathForBitmap.endsWith("beach.mp4"));
    }

    @Test
    public void positionIsSavedAndResumed() throws Exception {
        ActivityController<VideoPlayback> controller = play(folder, 0);
        VideoPlayback player = controller.get();
        idle(1000);
        // Destroying the player saves the position under the video's path as the key. After 1000
        // ms of play, at least 900 is expected, leaving 100 ms of slack.
        controller.pause().stop().destroy();
        int saved = player.getSharedPreferences("Video_Player", Context.MODE_PRIVATE).getInt(Constants.pathForBitmap, 0);
        assertTrue(saved >= 900);
        play(folder, 0);
        // Playing the same row again must resume at or after the saved position.
        assertTrue(Util.sMediaPlayer.getCurrentPosition() >= saved);
    }

    @Test
    public void dragShowsPreviewFrame() throws Exception {
        VideoPlayback player = play(folder, 0).get();
        SeekBar seeker = player.findViewById(R.id.seeker);
        long now = SystemClock.uptimeMillis();
        int y = seeker.getHeight() / 2;
        // The press starts near the left end of the bar and moves to its middle, so the thumb is
        // dragged to about half the video.
        seeker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        seeker.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, seeker.getWidth() / 2f, y, 0));
        // 10 ms lets the preview frame be posted and drawn.
        idle(10);
        ImageView preview = player.findViewById(R.id.preview);
        assertTrue(preview.isShown());
        assertNotNull(preview.getDrawable());
    }

    @Test
    public void brightnessVolumeAndRatioSettingsTakeEffect() throws Exception {
        folder.getSharedPreferences("Video_Player", Context.MODE_PRIVATE).edit()
                .putBoolean("bright", true).putBoolean("volume", true).putBoolean("aspectratioxoff", false).commit();
        ActivityController<VideoPlayback> controller = play(folder, 0);
        View video = controller.get().findViewById(R.id.textureview);
        // A non-identity transform means the texture is scaled to keep the video's ratio.
        assertFalse("keeps the video's ratio", ((TextureView) video).getTransform(null).isIdentity());
        // One upward drag is made on the left quarter and one on the right quarter of the video.
        // The brightness and music volume after them are recorded.
        drag(video, video.getWidth() / 4f);
        drag(video, video.getWidth() * 3 / 4f);
        float brightness = controller.get().getWindow().getAttributes().screenBrightness;
        AudioManager audio = (AudioManager) folder.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        assertTrue(brightness > 0.5f);
        controller.pause().stop().destroy();
        // The volume is zeroed after the player closes. The later equality then proves the next
        // player restores the saved volume, rather than the stream keeping it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

        // With aspectratioxoff on, the video is stretched to fill the view, which gives an
        // identity transform.
        folder.getSharedPreferences("Video_Player", Context.MODE_PRIVATE).edit().putBoolean("aspectratioxoff", true).commit();
        VideoPlayback player = play(folder, 0).get();
        // The brightness reached by the drags is applied again on the next play, within 0.001.
        assertEquals(brightness, player.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue("stretches", ((TextureView) player.findViewById(R.id.textureview)).getTransform(null).isIdentity());
    }

    /** An upward drag over the video at x. */
    private static void drag(View view, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, view.getHeight() * 0.8f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, view.getHeight() * 0.2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, x, view.getHeight() * 0.2f, 0));
    }
}
