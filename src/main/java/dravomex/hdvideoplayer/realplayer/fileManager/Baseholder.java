/*
 * Wraps a row view for RecyclerView and adds nothing beyond the base holder.
 */
package dravomex.hdvideoplayer.realplayer.fileManager;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class Baseholder extends RecyclerView.ViewHolder {

    public Baseholder(@NonNull View itemView) {
        super(itemView);
    }
}
