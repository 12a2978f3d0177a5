/*
 * Holds equalizer state in static fields shared across the package. The static block sets the
 * start values: enabled and reloaded are true, there are five seekbar slots, reverb preset and
 * bass strength are -1, and ratio is 1.0.
 */
package dravomex.hdvideoplayer.realplayer.equalizer;

import android.media.audiofx.Equalizer;

public class Settings {
    public static double ratio;
    static boolean isEqualizerEnabled;
    static boolean isEqualizerReloaded;
    static EqModel sEqModel;
    static Equalizer sEqualizer;
    static int presetPos;
    static int[] seekbarpos;
    static short reverbPreset;
    static short bassStrength;

    static {
        isEqualizerEnabled = true;
        isEqualizerReloaded = true;
        seekbarpos = new int[5];
        reverbPreset = -1;
        bassStrength = -1;
        Settings.ratio = 1.0;
    }
}
