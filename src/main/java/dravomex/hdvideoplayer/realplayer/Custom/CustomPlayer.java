package dravomex.hdvideoplayer.realplayer.Custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CustomPlayer extends FrameLayout {
    public CustomPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
