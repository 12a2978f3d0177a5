/*
 * Drives the Movies folder screen under Robolectric. Before each test the app is launched on the
 * test videos and the first folder row is tapped. Each test then long-presses a video row to start
 * the adapter's selection mode and runs one item of its action-mode menu. It checks the outcome on
 * storage through Screens.stored and in the visible names through Screens.texts.
 */
package dravomex.hdvideoplayer.realplayer.fileManager;

import static dravomex.hdvideoplayer.realplayer.fileManager.Screens.stored;
import static dravomex.hdvideoplayer.realplayer.fileManager.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import dravomex.hdvideoplayer.realplayer.AppRun;
import dravomex.hdvideoplayer.realplayer.R;
import dravomex.hdvideoplayer.realplayer.ourapp.VideoPlayback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** The Movies folder's videos (beach.mp4, alps.mp4 by name descending), pressed and acted on. */
@RunWith(RobolectricTestRunner.class)
public class VideoActionsTest {
    /**
     * The folder screen opened by tapping the first row of the main list; it is set in openMovies
     * before every test.
     */
    private Activity folder;
    /**
     * The folder's video list; child views are indexed by row, so row 0 is beach and row 1 is
     * alps.
     */
    private RecyclerView videos;

    @Before
    public void openMovies() throws Exception {
        // The videos are put in place before launch, so the first screen can already show the
        // Movies folder that the next line taps.
        AppRun.putVideos(AppRun.testVideos());
        Activity main = AppRun.launch();
        ((RecyclerView) main.findViewById(R.id.folder_recycler)).getChildAt(0).performClick();
        // AppRun.next returns the activity that the tap started, which here is the folder screen.
        folder = AppRun.next(main);
        videos = folder.findViewById(R.id.recycler);
    }

    /**
     * The long press selects the row and opens the selection menu. The item is then run through
     * the adapter's Mode menu as if tapped. Screens.idle lets queued work such as dialogs and list
     * refreshes finish, so callers can assert right away.
     */
    private void longPressThen(int row, int action) {
        videos.getChildAt(row).performLongClick();
        ((video_adapter) videos.getAdapter()).Mode.getMenu().performIdentifierAction(action, 0);
        Screens.idle();
    }

    @Test
    public void deleteRemovesTheFileAndItsRow() {
        // Delete on row 0 must remove the file itself, not only its row, and leave alps as the
        // only name.
        longPressThen(0, R.id.delete);
        assertFalse(stored("Movies/beach.mp4").exists());
        assertEquals(Arrays.asList("alps.mp4"), texts(videos, R.id.video_name));
    }

    @Test
    public void pressingTheOnlySelectedVideoAgainEndsTheSelection() {
        // The first long press selects row 0. The second unselects it, and since it was the only
        // selection, selection mode ends.
        videos.getChildAt(0).performLongClick();
        videos.getChildAt(0).performLongClick();
        // With selection over, the tap acts as a normal tap and starts the player instead of
        // toggling a selection.
        videos.getChildAt(0).performClick();
        assertEquals(VideoPlayback.class.getName(), shadowOf(folder.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void renameKeepsTheExtension() {
        // Row 1 is alps.
        longPressThen(1, R.id.rename);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only "snow" is typed. The expected snow.mp4 shows that the old extension is added back.
        Screens.find(dialog.getWindow().getDecorView(), EditText.class).setText("snow");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertTrue(stored("Movies/snow.mp4").exists());
        assertFalse(stored("Movies/alps.mp4").exists());
        // The list is sorted by name descending, yet snow.mp4 stays second. This shows the renamed
        // row keeps its place instead of being sorted again.
        assertEquals(Arrays.asList("beach.mp4", "snow.mp4"), texts(videos, R.id.video_name));
    }

    @Test
    public void infoShowsTheVideosFacts() throws Exception {
        longPressThen(0, R.id.info);
        CustomDialog info = (CustomDialog) ShadowDialog.getLatestDialog();
        assertEquals("beach.mp4", info.name.getText().toString());
        // The size is shown in KB with one decimal.
        assertEquals("8.5 KB", info.size.getText().toString());
        assertEquals(stored("Movies/beach.mp4").getPath(), info.location.getText().toString());
        // The resolution reads width x height.
        assertEquals("64 x 48", info.resolution.getText().toString());
        assertEquals(".mp4", info.format.getText().toString());
        // a later selection shows only the video pressed then, though it can no longer be read
        info.dismiss();
        // One byte now replaces alps's content, so its video details can't be read. Only the name
        // is checked afterwards.
        Files.write(stored("Movies/alps.mp4").toPath(), new byte[1]);
        longPressThen(1, R.id.info);
        assertEquals("alps.mp4", ((CustomDialog) ShadowDialog.getLatestDialog()).name.getText().toString());
    }

    @Test
    public void shareOffersTheSelectedVideosThroughTheFileProvider() {
        // A long press on row 0 starts selection, so the plain tap on row 1 adds it instead of
        // playing it.
        videos.getChildAt(0).performLongClick();
        videos.getChildAt(1).performClick();
        ((video_adapter) videos.getAdapter()).Mode.getMenu().performIdentifierAction(R.id.share, 0);
        // The chooser is started from the activity, so it is read from the activity's shadow
        // rather than the application's.
        Intent chooser = shadowOf(folder).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        List<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        for (Uri uri : streams) {
            // Each stream is a content URI under the app's provider authority, not a file path.
            assertEquals("content", uri.getScheme());
            assertEquals("dravomex.hdvideoplayer.realplayer.fileManager.folder_activity", uri.getAuthority());
        }
        // The streams follow the list order: beach first, then alps.
        assertTrue(streams.get(0).getPath().endsWith("/Movies/beach.mp4"));
        assertTrue(streams.get(1).getPath().endsWith("/Movies/alps.mp4"));
    }
}
