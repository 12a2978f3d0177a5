package dravomex.hdvideoplayer.realplayer.utility;

import android.media.MediaPlayer;

import dravomex.hdvideoplayer.realplayer.fileManager.video_modelclass;

import java.util.Locale;

/**
 * The one MediaPlayer shared by the player, the services and the equalizer, the flags that tell
 * who is playing, and formatting of durations and sizes.
 */
public class Util {
    public static MediaPlayer sMediaPlayer;
    public static video_modelclass info;
    public static boolean Popupplaying;
    public static boolean ServicePlaying;
    public static boolean VideoPlaying;
    public static boolean WAS_PLAYING;

    /**
     * "m:ss" below an hour, "h:mm:ss" from an hour on; negative puts a minus sign in front.
     */
    public static String getDurationString(int ms, boolean negative) {
        int seconds = ms / 1000;
        int hours = seconds / 3600;
        int minutes = seconds / 60 % 60;
        seconds = seconds % 60;
        String text = hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%d:%02d", minutes, seconds);
        return negative ? "-" + text : text;
    }

    /**
     * Bytes as "B", "KB", "MB" or "GB", with one decimal above bytes.
     */
    public static String getFileSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB"};
        double size = bytes / 1024.0;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", size, units[unit]);
    }
}
