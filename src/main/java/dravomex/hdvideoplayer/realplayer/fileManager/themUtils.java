/*
 * Keeps a chosen theme in a static field. changeToTheme stores it and restarts the given activity,
 * and onActivityCreateSetTheme applies it, so that call must come before the activity's views are
 * created.
 */
package dravomex.hdvideoplayer.realplayer.fileManager;

import android.app.Activity;
import android.content.Intent;

import dravomex.hdvideoplayer.realplayer.R;

public class themUtils {

    public static final int LIGHT = 1;
    public static final int DARK = 0;
    private static int cTheme;

    public static void changeToTheme(Activity activity, int theme) {
        cTheme = theme;
        activity.finish();

        activity.startActivity(new Intent(activity, activity.getClass()));

    }


    public static void onActivityCreateSetTheme(Activity activity) {
        if (cTheme != DARK)
             activity.setTheme(R.style.AppTheme);

        else
            activity.setTheme(R.style.AppThemedark);
    }

}
