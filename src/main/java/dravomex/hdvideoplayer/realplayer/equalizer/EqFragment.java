package dravomex.hdvideoplayer.realplayer.equalizer;

import androidx.fragment.app.Fragment;

public class EqFragment extends Fragment {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setAccentColor(int color) {
            return this;
        }

        public Builder setAudioSessionId(int id) {
            return this;
        }

        public EqFragment build() {
            return new EqFragment();
        }
    }
}
