/*
 * Drives the whole app under Robolectric. putVideos fills the emulated external storage. launch
 * follows the launcher intent through the splash and any permission request. next and start turn
 * the intent an activity fired into a built, resumed activity, idling the main looper so posted
 * work has run before views are read.
 */
package dravomex.hdvideoplayer.realplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.stream.Stream;

/** Runs the app as a user would: videos into storage, start from the launcher, follow each screen. */
public class AppRun {

    /** Copies the folder's files, with their subfolders, into external storage. */
    public static void putVideos(File from) throws IOException {
        // Files.walk yields the source folder itself first. It relativizes to an empty path, so
        // its target is the storage root, and createDirectories succeeds on that existing folder.
        Path to = Environment.getExternalStorageDirectory().toPath();
        // The walk stream holds open directory handles, so try-with-resources closes it.
        try (Stream<Path> paths = Files.walk(from.toPath())) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.toPath().relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    // REPLACE_EXISTING lets a later call copy over files an earlier one put there.
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    public static File testVideos() {
        // Resolved against the working directory, so tests run from the module folder.
        return new File("src/test/resources/videos");
    }

    /** Starts the manifest's LAUNCHER activity, passes the splash, grants the permissions and returns the screen that follows. */
    public static Activity launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("dravomex.hdvideoplayer.realplayer");
        Activity splash = start(launcher);
        // Two seconds let any timed start by the splash happen before its started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity after = next(splash);
        ShadowActivity.PermissionsRequest request = shadowOf(after).getLastRequestedPermission();
        if (request == null) {
            // With no request, the screen after the splash is passed on to the one it started.
            return next(after);
        }
        // Granting in the shadow application makes later permission checks pass. The result
        // callback then lets the screen go on and start the next one.
        shadowOf(after.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        after.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        return next(after);
    }

    /** Builds and shows the activity that the given one started last. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            // A start made through the application context is recorded on the application, not the
            // activity, so that record is the fallback. If both are empty, start throws on the
            // null intent.
            intent = shadowOf(from.getApplication()).getNextStartedActivity();
        }
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start, resume and visible. The idle after it lets posted work, such
        // as loading a list, finish.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
