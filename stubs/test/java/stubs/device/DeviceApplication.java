// Device stand-in (test side): the app's own MyApplication, started on a device whose MediaStore
// and media framework are the stand-ins beside this file (named in robolectric.properties).
package stubs.device;

import android.content.pm.ProviderInfo;

import dravomex.hdvideoplayer.realplayer.MyApplication;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

public class DeviceApplication extends MyApplication {
    @Override
    public void onCreate() {
        ProviderInfo media = new ProviderInfo();
        media.authority = "media";
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(media);
        // MediaPlayer learns each file's duration from its header; unreadable files fail to open.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            Mp4Header header = Mp4Header.read(ReflectionHelpers.<String>getField(source, "dataSource"));
            return header == null ? null : new ShadowMediaPlayer.MediaInfo((int) header.durationMs, 0);
        });
        super.onCreate();
    }
}
