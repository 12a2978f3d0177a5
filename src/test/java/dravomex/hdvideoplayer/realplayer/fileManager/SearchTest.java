/*
 * Checks the search screen opened from the folder list menu. Its results filter the videos a
 * background storage scan collects, by path and in any case, and a tap plays the chosen file.
 * AsyncTask work goes to a paused executor, so the scan runs only when a test calls runAll. This
 * lets one test type a query before the scan ends.
 */
package dravomex.hdvideoplayer.realplayer.fileManager;

import static dravomex.hdvideoplayer.realplayer.fileManager.Screens.copy;
import static dravomex.hdvideoplayer.realplayer.fileManager.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import dravomex.hdvideoplayer.realplayer.AppRun;
import dravomex.hdvideoplayer.realplayer.R;
import dravomex.hdvideoplayer.realplayer.ourapp.VideoPlayback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private final PausedExecutorService background = new PausedExecutorService();
    private SearchView query;
    private RecyclerView results;

    @Before
    public void videos() throws Exception {
        AppRun.putVideos(AppRun.testVideos());
        // Set before launch so the scan the search screen starts waits in background.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** Opens search from the folder list and, if asked, lets the storage scan finish. */
    private void openSearch(boolean scanned) throws Exception {
        Activity main = AppRun.launch();
        shadowOf(main).clickMenuItem(R.id.search);
        Activity search = AppRun.next(main);
        if (scanned) {
            background.runAll();
        }
        Screens.idle();
        // The SearchView is found by type in the window's view tree.
        query = Screens.find(search.getWindow().getDecorView(), SearchView.class);
        results = search.findViewById(R.id.searchResult);
    }

    private List<String> type(String text) throws Exception {
        // The query is set without being submitted, as typing would set it.
        query.setQuery(text, false);
        return shown();
    }

    private List<String> shown() {
        // the filter works on a thread of its own and hands its result to the main thread
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        List<String> names = texts(results, R.id.video_name);
        // Sorted so the checks do not depend on the order the list shows.
        Collections.sort(names);
        return names;
    }

    @Test
    public void typingFiltersTheScannedVideosByPathInAnyCase() throws Exception {
        openSearch(true);
        // movies matches the Movies folder in each path, though the file names do not hold it;
        // CLIP matches clip.mp4 in another case.
        assertEquals(Arrays.asList("alps.mp4", "beach.mp4"), type("movies"));
        assertEquals(Arrays.asList("clip.mp4"), type("CLIP"));
        results.getChildAt(0).performClick();
        // The player's intent is read from the application's record of starts, and its source
        // carries the stored path.
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayback.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra("source").endsWith("Camera/clip.mp4"));
        // An empty query brings back every scanned video.
        assertEquals(Arrays.asList("alps.mp4", "beach.mp4", "clip.mp4"), type(""));
    }

    @Test
    public void theScanCollectsVideoFilesInEveryFolderBelowStorage() throws Exception {
        // Nested folders, the storage root and other video extensions are all scanned, and
        // notes.txt is the one file left out.
        for (String name : new String[]{"Trips/2019/a.mkv", "Trips/b.avi", "c.mpeg", "Trips/notes.txt"}) {
            copy("Camera/clip.mp4", name);
        }
        openSearch(true);
        assertEquals(Arrays.asList("a.mkv", "alps.mp4", "b.avi", "beach.mp4", "c.mpeg", "clip.mp4"), type(""));
    }

    @Test
    public void aQueryTypedBeforeTheScanEndsIsFilteredAgainWhenItEnds() throws Exception {
        openSearch(false);
        // Before the scan ends there is nothing to filter. When it ends, the query already typed
        // is applied again without new typing.
        assertEquals(Collections.emptyList(), type("movies"));
        background.runAll();
        Screens.idle();
        assertEquals(Arrays.asList("alps.mp4", "beach.mp4"), shown());
    }
}
