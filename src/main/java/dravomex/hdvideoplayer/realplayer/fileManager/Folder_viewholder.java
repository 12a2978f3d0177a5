/*
 * Holds the views of one folder row: the clickable layout, the icon, the bucket name and the video
 * count. Folder_adapter fills and recolours these on each bind.
 */
package dravomex.hdvideoplayer.realplayer.fileManager;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dravomex.hdvideoplayer.realplayer.R;

public class Folder_viewholder extends RecyclerView.ViewHolder {
    public LinearLayout folder_layout;
    public ImageView mImageView;
    public TextView set_bucket, count;

    /**
     * Looks up the four views once per inflated row, so each bind reuses them instead of searching
     * the view again.
     */
    public Folder_viewholder(View itemView) {
        super(itemView);
        set_bucket = itemView.findViewById(R.id.set_bucket);
        count = itemView.findViewById(R.id.count);
        mImageView = itemView.findViewById(R.id.iv_image);
        folder_layout=itemView.findViewById(R.id.folder_layout);
    }
}
