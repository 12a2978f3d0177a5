/*
 * Warms Glide's cache in the background with frames of the video at Constants.pathForBitmap over a
 * time range, and separately pulls one frame synchronously through MediaMetadataRetriever. The
 * ImageView constructor leaves current and max at zero, so doInBackground does nothing for that
 * instance.
 */
package dravomex.hdvideoplayer.realplayer.Custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import dravomex.hdvideoplayer.realplayer.service.Constants;

public class smoothpreview extends AsyncTask<Void, Void, Void> {
    private Context context;
    private long current;
    private long max;
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    private ImageView imageview;

    public smoothpreview(Context context, long current, long max) {
        this.context = context;
        // Inputs are scaled by 1000 into microseconds, the unit frame() takes.
        this.current = current * 1000;
        this.max = max * 1000;
    }

    public smoothpreview(ImageView imageview) {
        this.imageview = imageview;
    }

    @Override
    protected Void doInBackground(Void... unused) {
        // Preloads one frame per second between current and max into Glide's cache
        while (this.current < this.max) {
            // E.g. current 2000 and max 5000 request frames at 2, 3 and 4 seconds; max itself is
            // never requested.
            RequestOptions requestOptions = new RequestOptions().frame(this.current);
            // The future from submit() is discarded, so the loop queues decodes without waiting
            // for them.
            Glide.with(this.context).asBitmap().load(Constants.pathForBitmap).apply(requestOptions).transition(BitmapTransitionOptions.withCrossFade()).submit(250, 100);
            this.current += 1000 * 1000;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        cancel(true);
    }

    public Bitmap retrivedata(long timeMs) {
        try {
            this.retriever.setDataSource(Constants.pathForBitmap);
            // timeMs is converted to microseconds; OPTION_CLOSEST_SYNC asks for the nearest sync
            // frame, not an exact one.
            return this.retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Exception ex) {
            // Any failure is logged and yields null.
            Log.i("MyDebugCode", "MediaMetadataRetriever got exception:" + ex);
            return null;
        }
    }
}
