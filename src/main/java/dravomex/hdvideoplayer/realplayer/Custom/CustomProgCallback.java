package dravomex.hdvideoplayer.realplayer.Custom;

public interface CustomProgCallback {
    /**
     * Called with the position and the duration, in milliseconds, on each progress update.
     */
    void onVideoProgressUpdate(int position, int duration);
}
