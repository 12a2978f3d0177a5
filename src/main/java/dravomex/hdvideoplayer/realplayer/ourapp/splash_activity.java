/*
 * Shows the splash layout for two seconds, then opens the permission gate activity and finishes
 * itself. The gate is started without history, so once the user moves on, Back lands on neither
 * screen.
 */
package dravomex.hdvideoplayer.realplayer.ourapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.jaredrummler.cyanea.app.CyaneaAppCompatActivity;

import dravomex.hdvideoplayer.realplayer.R;

public class splash_activity extends CyaneaAppCompatActivity {
    /**
     * Created on the thread running onCreate, so the delayed task runs on the UI thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent mainIntent = new Intent(splash_activity.this, aftersplashactivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(mainIntent);
                finish();


            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        // A splash left before the delay ends opens nothing.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }



}
