/*
 * Checks the equalizer screen that the folder list menu offers once a video has played. Its band
 * bars and preset spinner must reach the Equalizer, and leaving and reopening the screen must show
 * the same state. Each test first plays through PlayerTest so the shared MediaPlayer exists, then
 * relaunches the app and opens EquilizerActivity from the menu.
 */
package dravomex.hdvideoplayer.realplayer.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import dravomex.hdvideoplayer.realplayer.AppRun;
import dravomex.hdvideoplayer.realplayer.R;
import dravomex.hdvideoplayer.realplayer.ourapp.PlayerTest;
import dravomex.hdvideoplayer.realplayer.utility.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EqualizerTest {
    private Activity main;
    private ActivityController<EquilizerActivity> screen;

    @Before
    public void setUp() throws Exception {
        PlayerTest.play(PlayerTest.openMovies(), 0);
        // The menu shows the equalizer once a player exists: the app is started again.
        main = AppRun.launch();
    }

    @After
    public void tearDown() {
        // Static fields keep their values into the next test, so each is set back to its start:
        // equalizer on, first preset, five zeroed bar positions, and no model or Equalizer kept.
        Util.sMediaPlayer = null;
        Settings.isEqualizerEnabled = true;
        Settings.presetPos = 0;
        Settings.seekbarpos = new int[5];
        Settings.sEqModel = null;
        Settings.sEqualizer = null;
    }

    /** Picks the menu's equalizer item, shows the screen it starts and returns the view of the EqFragment in eqFrame. */
    private View openEqualizer() {
        assertTrue(shadowOf(main).clickMenuItem(R.id.equalizer));
        // The intent main started is built directly, and the controller is kept in screen so a
        // test can pause, stop and destroy it.
        screen = Robolectric.buildActivity(EquilizerActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        assertEquals(EquilizerActivity.class.getName(), screen.get().getIntent().getComponent().getClassName());
        // Idling commits the fragment transaction that puts EqFragment into eqFrame.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.get().getSupportFragmentManager().findFragmentById(R.id.eqFrame) instanceof EqFragment);
        return screen.get().getSupportFragmentManager().findFragmentById(R.id.eqFrame).getView();
    }

    /** The fragment's Equalizer: on SDK 35 ShadowAudioEffect.getAudioEffects() does not list it. */
    private Equalizer equalizer() {
        return ReflectionHelpers.getField(screen.get().getSupportFragmentManager().findFragmentById(R.id.eqFrame), "mEqualizer");
    }

    private static SeekBar bar(View eq, int band) {
        // eqBands holds a label then a seek bar for each band, so band n's bar is child 2n+1. Band
        // 0 is child 1, band 2 is child 5, and child 0 is the "60 Hz" label.
        return (SeekBar) ((ViewGroup) eq.findViewById(R.id.eqBands)).getChildAt(2 * band + 1);
    }

    @Test
    public void afterAVideoTheMenuOpensTheEqualizerAndItsBandsAndPresetsApply() {
        assertTrue(((Toolbar) main.findViewById(R.id.my_toolbar)).getMenu().findItem(R.id.equalizer).isVisible());
        View eq = openEqualizer();
        assertTrue(equalizer().getEnabled());
        assertEquals("60 Hz", ((TextView) ((ViewGroup) eq.findViewById(R.id.eqBands)).getChildAt(0)).getText().toString());
        // This check and the -1200 for progress 300 in the next test both fit a level of progress
        // minus 1500: 2000 gives 500.
        bar(eq, 2).setProgress(2000);
        assertEquals(500, equalizer().getBandLevel((short) 2));
        Spinner presets = eq.findViewById(R.id.eqPresets);
        assertEquals("B", presets.getAdapter().getItem(1));
        // The spinner reports a selection through a posted callback, so the looper is idled before
        // the preset is read.
        presets.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, equalizer().getCurrentPreset());
    }

    @Test
    public void reopeningShowsTheKeptState() {
        View eq = openEqualizer();
        Equalizer first = equalizer();
        ((Spinner) eq.findViewById(R.id.eqPresets)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The bar is moved after the preset is chosen, so band 0 ends at the bar's level and not
        // the preset's.
        bar(eq, 0).setProgress(300);
        eq.findViewById(R.id.eqSwitch).performClick();
        screen.pause().stop().destroy();
        // the level keeps shaping the playing video after the screen is left
        assertTrue(Util.sMediaPlayer.isPlaying());
        assertEquals(-1200, first.getBandLevel((short) 0));

        eq = openEqualizer();
        // assertSame shows the reopened fragment gets the first Equalizer, not a new one. The
        // switch, spinner and bar then show what it holds.
        assertSame(first, equalizer());
        assertFalse(((Switch) eq.findViewById(R.id.eqSwitch)).isChecked());
        assertEquals(2, ((Spinner) eq.findViewById(R.id.eqPresets)).getSelectedItemPosition());
        assertEquals(300, bar(eq, 0).getProgress());
        assertFalse(equalizer().getEnabled());
        assertEquals(2, equalizer().getCurrentPreset());
        assertEquals(-1200, equalizer().getBandLevel((short) 0));
    }
}
