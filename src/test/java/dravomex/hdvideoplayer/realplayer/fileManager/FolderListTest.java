/*
 * Checks the folder list and the screens it opens against videos put into storage. It covers
 * folder rows with their counts and order, the recent list, sorting and ad rows inside one folder,
 * and deleting and renaming folders through the long-press selection. Sample videos are copied
 * before every test, and tests copy extra files with Screens.copy before launching so the scan
 * finds them. Screens.texts reads the rows each list has laid out.
 */
package dravomex.hdvideoplayer.realplayer.fileManager;

import static dravomex.hdvideoplayer.realplayer.fileManager.Screens.copy;
import static dravomex.hdvideoplayer.realplayer.fileManager.Screens.stored;
import static dravomex.hdvideoplayer.realplayer.fileManager.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dravomex.hdvideoplayer.realplayer.AppRun;
import dravomex.hdvideoplayer.realplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FolderListTest {
    private Activity main;
    private RecyclerView folders;

    @Before
    public void videos() throws Exception {
        AppRun.putVideos(AppRun.testVideos());
    }

    private void launch() throws Exception {
        main = AppRun.launch();
        folders = main.findViewById(R.id.folder_recycler);
    }

    @Test
    public void foldersShowTheirCountsAndSortByNameReverses() throws Exception {
        // The first order is by name, largest first, so Movies comes before Camera. The first sort
        // by name turns it to A to Z, and the refresh after a Trips folder appears keeps that
        // order.
        launch();
        assertEquals(Arrays.asList("Movies", "Camera"), texts(folders, R.id.set_bucket));
        assertEquals(Arrays.asList("2 Videos", "1 Videos"), texts(folders, R.id.count));
        shadowOf(main).clickMenuItem(R.id.sortbyname);
        assertEquals(Arrays.asList("Camera", "Movies"), texts(folders, R.id.set_bucket));
        copy("Camera/clip.mp4", "Trips/t.mp4");
        shadowOf(main).clickMenuItem(R.id.refresh);
        assertEquals(Arrays.asList("Camera", "Movies", "Trips"), texts(folders, R.id.set_bucket));
    }

    @Test
    public void rowsGoByFolderNameInCaseSensitiveOrderWithZeroAsInternalStorage() throws Exception {
        // A folder named 0 shows as Internal Storage. Trips/Camera/b.mp4 counts under Camera, so
        // videos are grouped by their own folder's name and Trips gets no row.
        copy("Camera/clip.mp4", "0/root.mp4");
        copy("Camera/clip.mp4", "apps/a.mp4");
        copy("Camera/clip.mp4", "Trips/Camera/b.mp4");
        launch();
        // The names run from the largest character code down, so case matters: a (97), M (77), C
        // (67), 0 (48) puts apps first and the 0 folder last.
        assertEquals(Arrays.asList("apps", "Movies", "Camera", "Internal Storage"), texts(folders, R.id.set_bucket));
        assertEquals(Arrays.asList("1 Videos", "2 Videos", "2 Videos", "1 Videos"), texts(folders, R.id.count));
    }

    @Test
    public void recentListsEveryVideoNewestFirst() throws Exception {
        // A larger modification time is newer. The recent screen lists the videos of both folders
        // together by it.
        stored("Movies/beach.mp4").setLastModified(3_000_000_000_000L);
        stored("Camera/clip.mp4").setLastModified(2_000_000_000_000L);
        stored("Movies/alps.mp4").setLastModified(1_000_000_000_000L);
        launch();
        main.findViewById(R.id.recent).performClick();
        Activity recent = AppRun.next(main);
        assertEquals(recentvideo_activity.class, recent.getClass());
        assertEquals(Arrays.asList("beach.mp4", "clip.mp4", "alps.mp4"),
                texts(recent.findViewById(R.id.recycler), R.id.video_name));
    }

    @Test
    public void aFolderListsItsVideosAndSortsByNameDateAndDuration() throws Exception {
        // ant is a copy of clip and the newest of the three. Row 0 of the folder list is Movies,
        // the larger name.
        copy("Camera/clip.mp4", "Movies/ant.mp4").setLastModified(3_000_000_000_000L);
        stored("Movies/alps.mp4").setLastModified(2_000_000_000_000L);
        stored("Movies/beach.mp4").setLastModified(1_000_000_000_000L);
        launch();
        folders.getChildAt(0).performClick();
        Activity folder = AppRun.next(main);
        RecyclerView videos = folder.findViewById(R.id.recycler);
        // Names come largest first on opening. Sizes show KB with one decimal and durations show
        // m:ss, so the largest file, beach, is not the longest.
        assertEquals(Arrays.asList("beach.mp4", "ant.mp4", "alps.mp4"), texts(videos, R.id.video_name));
        assertEquals(Arrays.asList("8.5 KB", "5.4 KB", "3.8 KB"), texts(videos, R.id.size));
        assertEquals(Arrays.asList("0:02", "0:01", "0:03"), texts(videos, R.id.duration));
        shadowOf(folder).clickMenuItem(R.id.sortbyname);
        assertEquals(Arrays.asList("alps.mp4", "ant.mp4", "beach.mp4"), texts(videos, R.id.video_name));
        // each pick flips the direction of the order before it: date comes newest first
        shadowOf(folder).clickMenuItem(R.id.sortbyDate);
        assertEquals(Arrays.asList("ant.mp4", "alps.mp4", "beach.mp4"), texts(videos, R.id.video_name));
        shadowOf(folder).clickMenuItem(R.id.sortbyDuration);
        // The duration order rises: 0:01, 0:02, 0:03.
        assertEquals(Arrays.asList("ant.mp4", "beach.mp4", "alps.mp4"), texts(videos, R.id.video_name));
        copy("Camera/clip.mp4", "Movies/bee.mp4");
        shadowOf(folder).clickMenuItem(R.id.refresh);
        // The refresh picks up bee without reopening the folder, so three videos become four.
        assertEquals(4, videos.getAdapter().getItemCount());
    }

    @Test
    public void aFolderOf20VideosListsEachWithAnAdEverySeventhRow() throws Exception {
        for (int i = 1; i <= 20; i++) {
            copy("Camera/clip.mp4", "Many/m" + i + ".mp4");
        }
        launch();
        // The Many row is found by its text, since its place depends on the folder order.
        folders.getChildAt(texts(folders, R.id.set_bucket).indexOf("Many")).performClick();
        RecyclerView videos = AppRun.next(main).findViewById(R.id.recycler);
        List<Integer> ads = new ArrayList<>();
        Set<String> names = new HashSet<>();
        for (int p = 0; p < videos.getAdapter().getItemCount(); p++) {
            ((LinearLayoutManager) videos.getLayoutManager()).scrollToPositionWithOffset(p, 0);
            Screens.idle();
            TextView name = videos.getLayoutManager().findViewByPosition(p).findViewById(R.id.video_name);
            // An ad row has no video_name view.
            if (name == null) {
                ads.add(p);
            } else {
                names.add(name.getText().toString());
            }
        }
        // With 23 rows, the layout is seven videos, an ad at 7, six videos, an ad at 14, six
        // videos, an ad at 21, then the last video. All 20 names still show.
        assertEquals(Arrays.asList(7, 14, 21), ads);
        assertEquals(20, names.size());
    }

    @Test
    public void deletingAFolderDeletesItsVideosAndItsRow() throws Exception {
        launch();
        // The long press starts the selection's action mode on Movies, reached through the
        // adapter's Mode field, and delete runs through its menu.
        folders.getChildAt(0).performLongClick();
        Folder_adapter adapter = (Folder_adapter) folders.getAdapter();
        adapter.Mode.getMenu().performIdentifierAction(R.id.delete, 0);
        assertFalse(stored("Movies/alps.mp4").exists());
        assertFalse(stored("Movies/beach.mp4").exists());
        assertTrue(stored("Camera/clip.mp4").exists());
        // Only Camera keeps a row, since Movies has no videos left.
        assertEquals(Arrays.asList("Camera"), texts(folders, R.id.set_bucket));
    }

    private void rename(int row, String name) {
        folders.getChildAt(row).performLongClick();
        ((Folder_adapter) folders.getAdapter()).Mode.getMenu().performIdentifierAction(R.id.rename, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's EditText is found by type in its view tree. The positive button applies the
        // name, and idling lets the list reload.
        Screens.find(dialog.getWindow().getDecorView(), EditText.class).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
    }

    @Test
    public void renamingAFolderRenamesItOnDisk() throws Exception {
        launch();
        rename(1, "Clips");
        // The folder is moved on disk with its video, and the row keeps its count.
        assertTrue(stored("Clips/clip.mp4").exists());
        assertFalse(stored("Camera").exists());
        assertEquals(Arrays.asList("Movies", "Clips"), texts(folders, R.id.set_bucket));
        assertEquals(Arrays.asList("2 Videos", "1 Videos"), texts(folders, R.id.count));
        // a later selection renames only the folder pressed then, and the first shows unselected
        ((Folder_adapter) folders.getAdapter()).Mode.finish();
        Screens.idle();
        // After finish, the row pressed earlier is back to a transparent background.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) folders.getChildAt(1).getBackground()).getColor());
        rename(0, "Films");
        assertTrue(stored("Films/beach.mp4").exists() && stored("Clips/clip.mp4").exists());
        // pressing the only selected folder again ends the selection: a click opens it
        folders.getChildAt(0).performLongClick();
        folders.getChildAt(0).performClick();
        assertEquals(folder_activity.class, AppRun.next(main).getClass());
    }
}
