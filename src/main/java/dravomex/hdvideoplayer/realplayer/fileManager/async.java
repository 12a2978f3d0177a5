/*
 * Runs a recursive walk in the background over the files given to the constructor. Each matching
 * video is appended to the videos list as a video_modelclass holding its name and path. getVideos
 * returns that same list, not a copy, so a caller that reads it before onPostExecute can see it
 * still being filled.
 */
package dravomex.hdvideoplayer.realplayer.fileManager;

import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Collects .mp4, .mpeg, .avi and .mkv files from the given tree into videos.
 */
public class async extends AsyncTask<List<File>, List<video_modelclass>, List<video_modelclass>> {


    List<File> files;
    /**
     * Every getvideos call appends to this list and nothing clears it, so walking the same tree
     * twice lists each video twice.
     */
    List<video_modelclass> videos = new ArrayList<>();
    ArrayList<String> DirectoryNames = new ArrayList<>();

    public async(List<File> files) {
        super();
        this.files = files;
    }


    public void getdirectory(List<File> files) {
        ArrayList<String> parentPaths = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {

            if (files.get(i).isDirectory()) {

                File[] children = files.get(i).listFiles();
                if (children != null) {
                    getvideos(Arrays.asList(children));
                }

            } else {


                if (files.get(i).getPath().endsWith(".mp4") || files.get(i).getPath().endsWith(".mpeg") || files.get(i).getPath().endsWith(".avi") || files.get(i).getPath().endsWith(".mkv")) {
                    parentPaths.add(files.get(i).getParentFile().getPath());
                }
            }
        }
    }

    // walks the tree recursively and collects the video files
    public void getvideos(List<File> files) {

        // The walk is depth-first: each directory's children are visited before its next sibling,
        // and videos keeps that order. listFiles returns null for an unreadable directory, and
        // such a directory is skipped.
        for (int i = 0; i < files.size(); i++) {

            if (files.get(i).isDirectory()) {

                File[] children = files.get(i).listFiles();
                if (children != null) {
                    getvideos(Arrays.asList(children));
                }

            } else {


                // The suffix tests are case-sensitive, so "clip.MP4" is left out.
                if (files.get(i).getPath().endsWith(".mp4") || files.get(i).getPath().endsWith(".mpeg") || files.get(i).getPath().endsWith(".avi") || files.get(i).getPath().endsWith(".mkv")) {

                    videos.add(new video_modelclass(files.get(i).getName(), files.get(i).getPath()));
                }
            }
        }
    }

    @Override
    protected List<video_modelclass> doInBackground(List<File>... files) {
        // Walks this.files from the constructor and ignores the arguments passed to execute. The
        // list returned is the videos field itself.
        getvideos(this.files);
        return videos;
    }

    @Override
    protected void onPostExecute(List<video_modelclass> videoModelclasses) {
        getVideos();
    }

    public List<video_modelclass> getVideos() {
        return videos;
    }

    public List<String> getDirectoryNames() {
        return DirectoryNames;
    }


}
