/*
 * Shows the equalizer screen. It builds a fragment with a fixed accent colour and the audio
 * session of the shared media player, then places it in the layout's eqFrame container.
 */
package dravomex.hdvideoplayer.realplayer.equalizer;

import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import dravomex.hdvideoplayer.realplayer.R;
import dravomex.hdvideoplayer.realplayer.utility.Util;

public class EquilizerActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.equilizer_activity);
        // Util.sMediaPlayer must already be set when this runs, because its session id is read as
        // the activity is created.
        EqFragment eqFragment = EqFragment.newBuilder().setAccentColor(Color.parseColor("#4caf50"))
                .setAudioSessionId(Util.sMediaPlayer.getAudioSessionId())
                .build();
        getSupportFragmentManager().beginTransaction().replace(R.id.eqFrame,eqFragment)
                .commit();
    }
}
