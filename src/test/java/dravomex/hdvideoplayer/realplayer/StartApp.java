package dravomex.hdvideoplayer.realplayer;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The start: mvn -B test -Dtest=StartApp -Dvideos=FOLDER runs the app on that folder of videos
 * and prints what the folder list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppRun.putVideos(new File(System.getProperty("videos", AppRun.testVideos().getPath())));
        Activity main = AppRun.launch();
        RecyclerView folders = main.findViewById(R.id.folder_recycler);
        System.out.println("Folder list (" + main.getClass().getSimpleName() + "):");
        for (int i = 0; i < folders.getChildCount(); i++) {
            View row = folders.getChildAt(i);
            System.out.println("  " + ((TextView) row.findViewById(R.id.set_bucket)).getText()
                    + " - " + ((TextView) row.findViewById(R.id.count)).getText());
        }
    }
}
