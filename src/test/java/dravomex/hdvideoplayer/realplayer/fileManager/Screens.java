/*
 * Helpers for the file-manager tests. idle runs posted work, texts reads one view's text from each
 * laid-out row of a list, find searches a view tree by type, and stored and copy address files
 * under the emulated external storage.
 */
package dravomex.hdvideoplayer.realplayer.fileManager;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the screens show: the texts of one view in each list row, the views in a tree, the files in storage. */
public class Screens {
    public static void idle() {
        // 100 ms of looper time also runs work posted with short delays, not only work due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static List<String> texts(RecyclerView list, int id) {
        idle();
        List<String> texts = new ArrayList<>();
        // Only laid-out children are read, so rows scrolled out of view are left out.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, Class<T> type) {
        // The search is depth first, parent before children. The first match in that order wins,
        // and null means no view of that type.
        if (type.isInstance(root)) {
            return (T) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static File stored(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /** Copies a stored video to another stored path. */
    public static File copy(String from, String to) throws Exception {
        File target = stored(to);
        target.getParentFile().mkdirs();
        // Files.copy without options throws if the target exists, so each destination must be new.
        // mkdirs first creates any missing folders.
        Files.copy(stored(from).toPath(), target.toPath());
        return target;
    }
}
