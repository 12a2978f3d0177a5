package dravomex.hdvideoplayer.realplayer.ourapp;

import androidx.appcompat.app.AppCompatActivity;

public class VideoPlayback extends AppCompatActivity {
}
