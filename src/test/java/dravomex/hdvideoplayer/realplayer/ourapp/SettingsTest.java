/*
 * Opens the settings screen from the main menu and checks that each switch flips one boolean in
 * the "Video_Player" preferences. A newly started settings screen must show each stored value on
 * its switch. The app settings entry must open the Cyanea theme settings screen.
 */
package dravomex.hdvideoplayer.realplayer.ourapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Switch;

import com.jaredrummler.cyanea.prefs.CyaneaSettingsActivity;

import dravomex.hdvideoplayer.realplayer.AppRun;
import dravomex.hdvideoplayer.realplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Activity settings;

    @Before
    public void openSettings() throws Exception {
        AppRun.putVideos(AppRun.testVideos());
        Activity main = AppRun.launch();
        shadowOf(main).clickMenuItem(R.id.settings);
        settings = AppRun.next(main);
    }

    @Test
    public void eachSwitchWritesItsKey() throws Exception {
        // One click each, so every switch moves once from its starting state.
        for (int id : new int[]{R.id.switchplaynext, R.id.bright, R.id.volume, R.id.aspectratio}) {
            settings.findViewById(id).performClick();
        }
        SharedPreferences prefs = settings.getSharedPreferences("Video_Player", Context.MODE_PRIVATE);
        // Autoplay starts on, the others off
        assertFalse(prefs.getBoolean("Autoplay", true));
        assertTrue(prefs.getBoolean("bright", false));
        assertTrue(prefs.getBoolean("volume", false));
        // The aspectratio switch stores its state under "aspectratioxoff".
        assertTrue(prefs.getBoolean("aspectratioxoff", false));
        // reopened, each switch shows what is stored
        Activity again = AppRun.start(settings.getIntent());
        assertFalse(((Switch) again.findViewById(R.id.switchplaynext)).isChecked());
        for (int id : new int[]{R.id.bright, R.id.volume, R.id.aspectratio}) {
            assertTrue(((Switch) again.findViewById(id)).isChecked());
        }
    }

    @Test
    public void appSettingsOpensTheThemeSettings() throws Exception {
        settings.findViewById(R.id.appsettings).performClick();
        assertEquals(CyaneaSettingsActivity.class, AppRun.next(settings).getClass());
    }
}
