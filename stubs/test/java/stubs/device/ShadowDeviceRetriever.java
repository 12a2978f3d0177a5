// Device stand-in (test side) for MediaMetadataRetriever, registered in robolectric.properties:
// metadata comes from the file's MP4 header, and a frame request gives a plain frame of the
// video's size, since the device's decoder is not rebuilt.
package stubs.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Answers duration, width and height from Mp4Header and gives flat grey frames, whereas Android's
 * retriever decodes real frames and answers many more keys.
 */
@Implements(MediaMetadataRetriever.class)
public class ShadowDeviceRetriever {
    private Mp4Header header;

    @Implementation
    protected void setDataSource(String path) {
        header = Mp4Header.read(path);
        if (header == null) {
            throw new IllegalArgumentException("not a readable video: " + path);
        }
    }

    @Implementation
    protected void setDataSource(Context context, Uri uri) {
        setDataSource(uri.getPath());
    }

    @Implementation
    protected String extractMetadata(int keyCode) {
        if (header == null) {
            return null;
        }
        switch (keyCode) {
            case MediaMetadataRetriever.METADATA_KEY_DURATION:
                return String.valueOf(header.durationMs);
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                return String.valueOf(header.width);
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                return String.valueOf(header.height);
            default:
                return null;
        }
    }

    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        return frame(header.width, header.height, timeUs);
    }

    @Implementation
    protected Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight) {
        float scale = Math.min((float) dstWidth / header.width, (float) dstHeight / header.height);
        return frame(Math.max(1, Math.round(header.width * scale)), Math.max(1, Math.round(header.height * scale)), timeUs);
    }

    /**
     * Does nothing here, unlike Android, which frees the retriever's native resources.
     */
    @Implementation
    protected void release() {
    }

    private Bitmap frame(int width, int height, long timeUs) {
        if (header == null || width <= 0 || timeUs > header.durationMs * 1000) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        bitmap.eraseColor(Color.DKGRAY);
        return bitmap;
    }
}
