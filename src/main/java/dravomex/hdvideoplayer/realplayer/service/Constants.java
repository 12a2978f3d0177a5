package dravomex.hdvideoplayer.realplayer.service;

/**
 * State shared by the player and the background service: the file that plays, its place in the
 * list, whether the notification is up, and whether the player was opened from it.
 */
public class Constants {
    public static String pathForBitmap;
    public static int index;
    public static boolean running;
    public static boolean SERVICECALL;
}
