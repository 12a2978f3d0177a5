package dravomex.hdvideoplayer.realplayer.equalizer;

/**
 * The equalizer state kept between openings of the screen: on or off, the chosen preset and the
 * level of each band in millibels.
 */
public class EqModel {
    private boolean enabled;
    private int preset;
    private short[] bandLevels;

    public EqModel(boolean enabled, int preset, short[] bandLevels) {
        this.enabled = enabled;
        this.preset = preset;
        this.bandLevels = bandLevels;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getPreset() {
        return preset;
    }

    public void setPreset(int preset) {
        this.preset = preset;
    }

    public short[] getBandLevels() {
        return bandLevels;
    }
}
