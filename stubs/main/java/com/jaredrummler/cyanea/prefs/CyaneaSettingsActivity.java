// Stand-in for the Cyanea theming library (not served): a plain screen titled for theme settings.
package com.jaredrummler.cyanea.prefs;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class CyaneaSettingsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Theme settings");
        TextView text = new TextView(this);
        text.setText("Theme settings");
        setContentView(text);
    }
}
