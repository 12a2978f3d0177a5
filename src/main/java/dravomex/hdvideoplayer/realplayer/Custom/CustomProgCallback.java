package dravomex.hdvideoplayer.realplayer.Custom;

public interface CustomProgCallback {
    /**
     * Called with two int values for each progress update.
     */
    void onVideoProgressUpdate(int i, int i2);
}
