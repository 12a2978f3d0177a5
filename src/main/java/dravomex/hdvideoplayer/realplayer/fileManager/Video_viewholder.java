/*
 * Looks up the views of one video row once, when the holder is created, so binding can reuse them
 * without searching the layout again.
 */
package dravomex.hdvideoplayer.realplayer.fileManager;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import dravomex.hdvideoplayer.realplayer.R;

public class Video_viewholder extends Baseholder {

    public TextView set_name, size, duration;
    public ProgressBar mSeekBar;
    public ImageView vthumb;
    public LinearLayout video_layout;

    public Video_viewholder(View v) {
        super(v);
        set_name = v.findViewById(R.id.video_name);

        vthumb = v.findViewById(R.id.vthumb);
        mSeekBar = v.findViewById(R.id.seek);
        video_layout = v.findViewById(R.id.v_layout);
        size = v.findViewById(R.id.size);
        duration = v.findViewById(R.id.duration);

        // The progress bar is made unable to take focus or clicks, so it only displays a value.
        mSeekBar.setFocusable(false);
        mSeekBar.setClickable(false);


    }

}
