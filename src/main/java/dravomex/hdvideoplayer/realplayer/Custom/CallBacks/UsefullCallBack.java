package dravomex.hdvideoplayer.realplayer.Custom.CallBacks;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Carries a fetched preview frame to the view that shows it: postImage keeps the view, savebitmat
 * puts the bitmap on it.
 */
public class UsefullCallBack {
    private ImageView imageView;

    public void postImage(ImageView imageView) {
        this.imageView = imageView;
    }

    public void savebitmat(final Bitmap bitmap) {
        if (imageView != null && bitmap != null) {
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    imageView.setImageBitmap(bitmap);
                }
            });
        }
    }
}
