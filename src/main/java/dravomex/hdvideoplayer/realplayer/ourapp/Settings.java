/*
 * Builds the settings screen: a toolbar, a link to the theme settings activity, and four switches
 * whose states are stored as booleans in the "Video_Player" preferences file that the playback
 * service also opens. For each switch the change listener is attached first and the saved value is
 * applied afterwards. That means a saved value differing from the layout's initial state also runs
 * the listener, which writes the same value back. One editor, created once, serves every listener,
 * and each change is committed at once.
 */
package dravomex.hdvideoplayer.realplayer.ourapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jaredrummler.cyanea.app.CyaneaAppCompatActivity;
import com.jaredrummler.cyanea.prefs.CyaneaSettingsActivity;

import dravomex.hdvideoplayer.realplayer.R;

public class Settings extends CyaneaAppCompatActivity {
    public TextView settings, privacy, version;
    private View faq;
    TextView mTextView;
    SharedPreferences.Editor editor;
    SharedPreferences prefs;
    private Switch switchplaynext;
    private Switch aspectratio;
    private Switch volume;
    private Switch RememberBrightness;
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.cyanea_accent));
        setSupportActionBar(toolbar);
        settings = findViewById(R.id.appsettings);
        privacy=findViewById(R.id.privacy);
        version = findViewById(R.id.version);
        faq = findViewById(R.id.faq);



        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the theming library's own settings activity; no result is read back here.
                startActivity(new Intent(Settings.this, CyaneaSettingsActivity.class));

            }
        });
        // Same file name and mode as the playback service uses, so both read and write the same
        // store.
        prefs = getSharedPreferences("Video_Player",MODE_PRIVATE);
        // One editor is shared by all four listeners and the start-up writes below; commit writes
        // synchronously.
        editor = prefs.edit();
        switchplaynext = findViewById(R.id.switchplaynext);
        switchplaynext.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The new switch state is stored under "Autoplay" and committed straight away, so
                // it survives leaving the screen at once.
                if (b==true)
                {
                    editor.putBoolean("Autoplay",true);

                }
                else
                {
                    editor.putBoolean("Autoplay",false);

                }
                editor.commit();
            }
        });
        // Autoplay counts as on when the key is absent, and unlike the other switches the value
        // read is also written back and committed. On a fresh install getBoolean returns true, the
        // switch is checked and "Autoplay"=true is saved.
        if(prefs.getBoolean("Autoplay",true)){
            switchplaynext.setChecked(true);
            editor.putBoolean("Autoplay",true);

        }
        else {switchplaynext.setChecked(false);
            editor.putBoolean("Autoplay",false);
        }
        editor.commit();
        RememberBrightness = findViewById(R.id.bright);
        RememberBrightness.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b==true)
                {
                    editor.putBoolean("bright",true);

                }
                else
                {
                    editor.putBoolean("bright",false);

                }
                editor.commit();
            }
        });
        // The other three switches count as off when unset; setChecked calls the listener only
        // when it changes the state, so a write happens here only if the saved value differs from
        // the layout's initial state.
        RememberBrightness.setChecked(prefs.getBoolean("bright", false));
        volume = findViewById(R.id.volume);
        volume.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b==true)
                {
                    editor.putBoolean("volume",true);

                }
                else
                {
                    editor.putBoolean("volume",false);

                }
                editor.commit();
            }
        });
        volume.setChecked(prefs.getBoolean("volume", false));
        aspectratio = findViewById(R.id.aspectratio);
        aspectratio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b==true)
                {
                    // The key "aspectratioxoff" holds the switch state directly: checked stores
                    // true.
                    editor.putBoolean("aspectratioxoff",true);

                }
                else
                {
                    editor.putBoolean("aspectratioxoff",false);

                }
                editor.commit();
            }
        });
        aspectratio.setChecked(prefs.getBoolean("aspectratioxoff", false));
    }
}
