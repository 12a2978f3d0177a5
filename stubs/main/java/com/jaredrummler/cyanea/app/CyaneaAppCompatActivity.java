// Stand-in for the Cyanea theming library (not served): a plain AppCompatActivity, no theming engine.
package com.jaredrummler.cyanea.app;

import androidx.appcompat.app.AppCompatActivity;

public class CyaneaAppCompatActivity extends AppCompatActivity {
}
