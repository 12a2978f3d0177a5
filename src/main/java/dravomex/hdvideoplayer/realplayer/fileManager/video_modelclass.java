/*
 * Holds one video's name, path and thumbnail string, and the constructors given raw size and
 * duration turn them into display text through Util. The adapter reads these fields, and its
 * rename updates path and name in place. Serializable lets a list of these travel in an Intent
 * bundle.
 */
package dravomex.hdvideoplayer.realplayer.fileManager;

import android.graphics.Bitmap;

import dravomex.hdvideoplayer.realplayer.utility.Util;

import java.io.Serializable;

public class video_modelclass implements Serializable {
    public String date;
    String name;
    String path;
    Bitmap thumb;
    String vthumb;
    String size;
    String duration;
    boolean iSelected;

    public video_modelclass(String name, String path, String vthumb) {
        this.name = name;
        this.path = path;
        this.vthumb = vthumb;
    }

    /**
     * size and duration must be numeric strings. parseInt and parseLong throw
     * NumberFormatException on null or non-numeric input, and duration must fit in an int.
     */
    public video_modelclass(String name, String path, String vthumb, String size, String duration) {
        this.name = name;
        this.path = path;
        this.vthumb = vthumb;
        this.duration = Util.getDurationString(Integer.parseInt(duration),false);
        this.size = Util.getFileSize(Long.parseLong(size));
    }
    public video_modelclass(String name, String path, String vthumb, String size, String duration, String date) {
        this.name = name;
        this.path = path;
        this.vthumb = vthumb;
        this.duration = Util.getDurationString(Integer.parseInt(duration),false);
        this.size = Util.getFileSize(Long.parseLong(size));
        this.date=date;
    }
    public String getDuration() {
        return duration;
    }

    public String getSize() {
        return size;
    }

    /**
     * size, duration and vthumb stay null here, so a list row shows null text for size and
     * duration.
     */
    public video_modelclass(String name, String path) {
        this.name = name;
        this.path = path;
    }
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Bitmap getThumb() {
        return thumb;
    }
    public void setThumb(Bitmap thumb) {
        this.thumb = thumb;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }


}
