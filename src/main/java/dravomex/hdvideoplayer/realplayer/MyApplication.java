/*
 * Runs once at process start: it writes the Autoplay flag in the Video_Player preferences back
 * with its current value, true when absent, so the key is always stored, commits synchronously,
 * then initializes Cyanea theming and Mobile Ads with the resource app id.
 */
package dravomex.hdvideoplayer.realplayer;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.android.gms.ads.MobileAds;
import com.jaredrummler.cyanea.Cyanea;

public class MyApplication extends Application {
    SharedPreferences.Editor editor;
    SharedPreferences prefs;

    @Override
    public void onCreate() {
        super.onCreate();
        this.prefs = getSharedPreferences("Video_Player", MODE_PRIVATE);
        this.editor = this.prefs.edit();
        if (this.prefs.getBoolean("Autoplay", true)) {
            this.editor.putBoolean("Autoplay", true);
        } else {
            this.editor.putBoolean("Autoplay", false);
        }
        this.editor.commit();
        Cyanea.init(this, getResources());
        MobileAds.initialize(this, getString(R.string.admob_app_id));
    }
}
