/*
 * Checks the main folder screen after launch. Back opens a closing dialog whose buttons open the
 * app's store page or finish the screen. A permission denied for good is not requested again.
 * Changing the theme finishes the screen and starts it again with the chosen style.
 */
package dravomex.hdvideoplayer.realplayer.fileManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import dravomex.hdvideoplayer.realplayer.AppRun;
import dravomex.hdvideoplayer.realplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Activity main;

    @Before
    public void launch() throws Exception {
        AppRun.putVideos(AppRun.testVideos());
        main = AppRun.launch();
    }

    @Test
    public void backAsksBeforeClosing() {
        // The dialog shows, and the screen stays open until a button is pressed.
        main.onBackPressed();
        Dialog closing = ShadowDialog.getLatestDialog();
        assertTrue(closing.isShowing());
        assertFalse(main.isFinishing());
        closing.findViewById(R.id.startover).performClick();
        // startover opens the store page through ACTION_VIEW, with the app's own package in the
        // address, and resume then finishes the screen.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=dravomex.hdvideoplayer.realplayer"), store.getData());
        closing.findViewById(R.id.resume).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aPermissionDeniedForGoodIsNotAskedForAgain() {
        // The screen asked for permissions when it started. After all are denied with request code
        // 1, the last request must be the same object, so no new request followed.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(1, asked.requestedPermissions, denied);
        assertSame(asked, shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void changingTheThemeRestartsTheScreenUnderIt() throws Exception {
        themUtils.changeToTheme(main, themUtils.LIGHT);
        assertTrue(main.isFinishing());
        Activity light = AppRun.next(main);
        assertEquals(RMainActivity.class, light.getClass());
        // The test calls onActivityCreateSetTheme on the new screen itself, then reads the style
        // it set: LIGHT gives AppTheme and DARK gives AppThemedark.
        themUtils.onActivityCreateSetTheme(light);
        assertEquals(R.style.AppTheme, (int) shadowOf(light).callGetThemeResId());

        themUtils.changeToTheme(light, themUtils.DARK);
        Activity dark = AppRun.next(light);
        themUtils.onActivityCreateSetTheme(dark);
        assertEquals(R.style.AppThemedark, (int) shadowOf(dark).callGetThemeResId());
    }
}
