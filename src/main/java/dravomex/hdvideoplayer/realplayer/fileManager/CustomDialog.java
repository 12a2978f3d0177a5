/*
 * Shows a details dialog for one video. The constructor keeps the video. onCreate inflates the
 * layout and fills in the name, path, extension and size from it. It then reads the width and
 * height from the file with MediaMetadataRetriever and releases the retriever.
 */
package dravomex.hdvideoplayer.realplayer.fileManager;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.widget.TextView;

import dravomex.hdvideoplayer.realplayer.R;

public class CustomDialog extends Dialog {
    public Dialog d;
    /**
     * Set by the constructor and read in onCreate, so it must be non-null before the dialog is
     * first shown.
     */
    video_modelclass video;
    public TextView name,size,location,length,resolution,format;

    public CustomDialog(Context context, video_modelclass data) {
        super(context);
        this.video = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rename_delte_dialouge);

        name=findViewById(R.id.filename);
        size=findViewById(R.id.size);
        location=findViewById(R.id.location);
        resolution=findViewById(R.id.resolution);
        format=findViewById(R.id.format);

        // setDataSource throws if the path cannot be read; the dialog then shows no resolution.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video.getPath());
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        name.setText(video.getName());
        location.setText(video.getPath());
        // The text starts at the last dot, so "/videos/clip.mp4" shows ".mp4". A path with no dot
        // makes lastIndexOf return -1, and substring then throws.
        format.setText(video.getPath().substring(video.getPath().lastIndexOf(".")));
        size.setText(video.getSize());

        // Width and height are joined with " x ", so a 1920 by 1080 file shows "1920 x 1080".
        resolution.setText(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)+" x " +retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        // The retriever is released only after both values are read. release declares IOException,
        // which is why the catch is needed.
        try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
    }
}
