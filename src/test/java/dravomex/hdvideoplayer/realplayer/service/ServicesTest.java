/*
 * Tests handing the playing video from the player to its two services: BackgroundPlayback, with
 * its notification, and FloatService, with its popup window. Before each test beach plays in the
 * player. A player button then starts a service, which the test builds itself from the recorded
 * start intent, because Robolectric only records service starts. The notification's actions are
 * delivered by calling onStartCommand with action strings. The popup's window is found through the
 * shadow window manager. reset clears the static flags in Util and Constants so one test can't
 * affect the next.
 */
package dravomex.hdvideoplayer.realplayer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dravomex.hdvideoplayer.realplayer.AppRun;
import dravomex.hdvideoplayer.realplayer.R;
import dravomex.hdvideoplayer.realplayer.ourapp.PlayerTest;
import dravomex.hdvideoplayer.realplayer.ourapp.VideoPlayback;
import dravomex.hdvideoplayer.realplayer.utility.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private Activity folder;
    /**
     * Both fields come from playerController; the controller drives the player's lifecycle, while
     * player is used to click its views.
     */
    private VideoPlayback player;
    private ActivityController<VideoPlayback> playerController;

    @Before
    public void playBeach() throws Exception {
        folder = PlayerTest.openMovies();
        playerController = PlayerTest.play(folder, 0);
        player = playerController.get();
    }

    @After
    public void reset() {
        Util.sMediaPlayer = null;
        Util.Popupplaying = false;
        Constants.running = false;
    }

    /** Runs the service that the player started, as the system would. */
    private <T extends Service> ServiceController<T> startedService(Class<T> type) {
        Intent intent;
        // Recorded service intents come back in the order they were sent. Bind requests carry no
        // "bundle" extra, so they are skipped.
        do { // binding records its intent too: skip to the start with the player's bundle
            intent = shadowOf(player.getApplication()).getNextStartedService();
        } while (!intent.hasExtra("bundle"));
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The service gets flags 0 and start id 1. Idling then runs what its start posted.
        ServiceController<T> service = Robolectric.buildService(type, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    private void send(BackgroundPlayback service, String action) {
        // Each action is the shared prefix plus a suffix such as play, next or prev. Start id 2 is
        // reused for every call.
        service.onStartCommand(new Intent(service, BackgroundPlayback.class).setAction("com.marothiatechs.customnotification.action." + action), 0, 2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backgroundPlayPostsNotificationAndActionsWork() throws Exception {
        player.findViewById(R.id.background).performClick();
        // Choosing background play finishes the player.
        assertTrue(player.isFinishing());
        // the service may start before the player's pause: the icon shows playing all the same
        BackgroundPlayback service = startedService(BackgroundPlayback.class).get();
        // The player goes through pause, stop and destroy only after the service has started.
        playerController.pause().stop().destroy();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(101, shadowOf(service).getLastForegroundNotificationId());
        // The notification's RemoteViews are inflated into a plain FrameLayout so their views can
        // be read.
        View views = notification.contentView.apply(service, new FrameLayout(service));
        ImageView play = views.findViewById(R.id.status_bar_play);
        // A pause icon means the notification shows the video as playing.
        assertEquals(R.drawable.ic_pause_black_24dp, shadowOf(play.getDrawable()).getCreatedFromResId());
        assertEquals("beach.mp4", ((TextView) views.findViewById(R.id.status_bar_track_name)).getText().toString());
        assertTrue(Constants.running && Util.ServicePlaying && Util.sMediaPlayer.isPlaying());

        // "play" toggles: the first call pauses and the second resumes.
        send(service, "play");
        assertFalse(Util.sMediaPlayer.isPlaying());
        send(service, "play");
        assertTrue(Util.sMediaPlayer.isPlaying());
        send(service, "next");
        assertTrue(Constants.pathForBitmap.endsWith("alps.mp4"));
        // There are only two videos, so next on alps reports the end of the list with a toast and
        // stays on alps.
        send(service, "next");
        assertEquals("LIST FINISHED", ShadowToast.getTextOfLatestToast());
        send(service, "prev");
        assertTrue(Constants.pathForBitmap.endsWith("beach.mp4"));

        // a sticky restart brings no intent
        service.onStartCommand(null, 0, 3);
        // 700 ms of further playback are run so the position handed back has grown.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(700));
        send(service, "main");
        Intent open = shadowOf(service).getNextStartedActivity();
        // The "main" action opens the player with the position under "duration". 700 ms of play
        // less 100 ms of slack gives the bound of 600.
        int position = open.getBundleExtra("bundle").getInt("duration");
        assertTrue(position >= 600);
        AppRun.start(open);
        assertTrue(Util.sMediaPlayer.getCurrentPosition() >= position);
        // Starting the player from that intent must resume there and clear SERVICECALL.
        assertFalse(Constants.SERVICECALL);

        // the player hands back another video than the service holds: that one is loaded
        String alps = Constants.pathForBitmap.replace("beach", "alps");
        service.resume(0, alps);
        assertEquals(DataSource.toDataSource("file:///" + alps), shadowOf(Util.sMediaPlayer).getDataSource());

        // "stopforeground" clears the running flag and stops the service itself.
        send(service, "stopforeground");
        assertFalse(Constants.running);
        assertTrue(shadowOf(service).isStoppedBySelf());
        // a file that cannot be played leaves nothing to run
        Util.sMediaPlayer = null;
        Constants.pathForBitmap = "/missing.mp4";
        // The header of /missing.mp4 can't be read, so the media info provider gives nothing and
        // the file fails to open.
        service.onStartCommand(new Intent().putExtra("source", "").setAction("com.marothiatechs.customnotification.action.startforeground"), 0, 4);
        assertFalse(Util.ServicePlaying);
    }

    /**
     * Both fields are set by openPopup and used by the popup tests.
     */
    private ServiceController<FloatService> popup;
    private ShadowWindowManagerImpl windows;

    /** Hands the player to the popup and returns its window. */
    private View openPopup() {
        // The popup needs the draw-over-apps permission, which the shadow setting grants.
        ShadowSettings.setCanDrawOverlays(true);
        player.findViewById(R.id.popup).performClick();
        playerController.pause().stop().destroy();
        popup = startedService(FloatService.class);
        windows = Shadow.extract(popup.get().getSystemService(Service.WINDOW_SERVICE));
        // The service may add several windows; the popup is the one that holds float_close.
        View window = windows.getViews().stream().filter(v -> v.findViewById(R.id.float_close) != null).findFirst().get();
        assertTrue(Util.Popupplaying && Util.sMediaPlayer.isPlaying());
        return window;
    }

    @Test
    public void popupClosesForAListClick() throws Exception {
        View window = openPopup();
        ((RecyclerView) folder.findViewById(R.id.recycler)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Util.Popupplaying);
        assertFalse(windows.getViews().contains(window));
        assertEquals(VideoPlayback.class.getName(), shadowOf(folder.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void popupStopsForAClickInAListNotYetBoundToIt() throws Exception {
        openPopup();
        // Binding to FloatService now fails, so the freshly started list below never binds to the
        // popup.
        shadowOf(folder.getApplication()).declareComponentUnbindable(new ComponentName(folder, FloatService.class));
        Activity list = AppRun.start(folder.getIntent());
        ((RecyclerView) list.findViewById(R.id.recycler)).getChildAt(1).performClick();
        // With no binding, the tap stops FloatService instead, and the stop is recorded.
        assertEquals(FloatService.class.getName(), shadowOf(folder.getApplication()).getNextStoppedService().getComponent().getClassName());
        popup.destroy(); // as the list's unbinding does
    }

    @Test
    public void popupCloseStopsItAndRemovesTheWindow() {
        View window = openPopup();
        float density = window.getResources().getDisplayMetrics().density;
        // The window is 200 x 120 dp, converted with the screen density and rounded; at density
        // 1.5 that is 300 x 180 px.
        assertEquals(Math.round(200 * density), window.getWidth());
        assertEquals(Math.round(120 * density), window.getHeight());
        // the folder list under the popup keeps the service bound, so Close acts at once
        window.findViewById(R.id.float_close).performClick();
        assertTrue(shadowOf(popup.get()).isStoppedBySelf());
        assertFalse(Util.Popupplaying || Util.sMediaPlayer.isPlaying());
        assertFalse(windows.getViews().contains(window));
        // onDestroy runs a second time, directly, and both flags must still be off afterwards.
        popup.destroy();
        popup.get().onDestroy();
        assertFalse(Util.Popupplaying || Util.sMediaPlayer.isPlaying());
    }
}
