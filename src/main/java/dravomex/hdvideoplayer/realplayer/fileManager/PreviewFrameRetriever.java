/*
 * Decodes single frames from the video whose path is in the static Constants.pathForBitmap, so
 * that field must be set before an instance is built. The target view goes to
 * mUsefullCallBack.postImage once, in the constructor, and the frame from each retrivedata call
 * goes to mUsefullCallBack.savebitmat.
 */
package dravomex.hdvideoplayer.realplayer.fileManager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;

import dravomex.hdvideoplayer.realplayer.Custom.CallBacks.UsefullCallBack;
import dravomex.hdvideoplayer.realplayer.service.Constants;

public class PreviewFrameRetriever extends Thread {
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    UsefullCallBack mUsefullCallBack = new UsefullCallBack();


    public PreviewFrameRetriever(ImageView view) {
        retriever.setDataSource(Constants.pathForBitmap);
        mUsefullCallBack.postImage(view);
    }

    public void retrivedata(long seconds) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                // The retriever takes microseconds, so the argument is multiplied by 1000: 2500
                // asks for 2,500,000 µs, which is 2.5 s. The nearest sync frame comes back scaled
                // to fit 120 by 49. getScaledFrameAtTime exists only from API level 27, hence the
                // version check.
                bitmap = retriever.getScaledFrameAtTime(1000 * seconds, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, 120, 49);
                mUsefullCallBack.savebitmat(bitmap);


            } else {
                bitmap = retriever.getFrameAtTime(1000 * seconds, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                mUsefullCallBack.savebitmat(bitmap);

            }

        } catch (Exception ex) {
            // Any exception from either branch, including one thrown inside savebitmat, is only
            // logged, and the method returns normally.
            Log.i("MyDebugCode", "MediaMetadataRetriever got exception:" + ex);
        }
    }

}
