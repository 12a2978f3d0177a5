package dravomex.hdvideoplayer.realplayer.equalizer;

import android.content.res.ColorStateList;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import dravomex.hdvideoplayer.realplayer.R;

/**
 * An on/off switch, the Equalizer's own presets and one SeekBar per band (at most the five that
 * Settings holds) over one audio session. Every change goes to the Equalizer at once and is kept
 * in Settings and Settings.sEqModel, so the screen shows it again when it reopens. The Equalizer
 * itself is kept in Settings.sEqualizer and is not released with the view.
 */
public class EqFragment extends Fragment {
    private static final String ARG_ACCENT_COLOR = "accent_color";
    private static final String ARG_AUDIO_SESSION_ID = "audio_session_id";

    private Equalizer mEqualizer;
    private SeekBar[] mBars;
    private short mMinLevel;

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.eq_fragment, container, false);
        // One Equalizer on the shared player's session, kept in Settings so that it goes on acting
        // after this screen closes and a reopened screen works on it again.
        if (Settings.sEqualizer == null) {
            Settings.sEqualizer = new Equalizer(0, getArguments().getInt(ARG_AUDIO_SESSION_ID));
        }
        mEqualizer = Settings.sEqualizer;
        short[] range = mEqualizer.getBandLevelRange();
        mMinLevel = range[0];
        int bands = Math.min(mEqualizer.getNumberOfBands(), Settings.seekbarpos.length);
        int presets = mEqualizer.getNumberOfPresets();

        // On the first opening the Equalizer's own levels become the kept state.
        if (Settings.sEqModel == null) {
            short[] levels = new short[bands];
            for (short b = 0; b < bands; b++) {
                levels[b] = mEqualizer.getBandLevel(b);
                Settings.seekbarpos[b] = levels[b] - mMinLevel;
            }
            Settings.sEqModel = new EqModel(Settings.isEqualizerEnabled, Settings.presetPos, levels);
        }
        // The preset goes first, so that band levels moved after it stay as they were.
        final EqModel model = Settings.sEqModel;
        mEqualizer.setEnabled(model.isEnabled());
        if (model.getPreset() < presets) {
            mEqualizer.usePreset((short) model.getPreset());
        }
        for (short b = 0; b < bands; b++) {
            mEqualizer.setBandLevel(b, model.getBandLevels()[b]);
        }

        Switch onOff = view.findViewById(R.id.eqSwitch);
        onOff.setChecked(Settings.isEqualizerEnabled);
        onOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mEqualizer.setEnabled(isChecked);
                Settings.isEqualizerEnabled = isChecked;
                model.setEnabled(isChecked);
            }
        });

        int color = getArguments().getInt(ARG_ACCENT_COLOR);
        LinearLayout bandList = view.findViewById(R.id.eqBands);
        mBars = new SeekBar[bands];
        for (short b = 0; b < bands; b++) {
            final short band = b;
            TextView label = new TextView(getContext());
            label.setText(mEqualizer.getCenterFreq(band) / 1000 + " Hz");
            bandList.addView(label);
            SeekBar bar = new SeekBar(getContext());
            bar.setMax(range[1] - range[0]);
            bar.setProgress(Settings.seekbarpos[band]);
            bar.setProgressTintList(ColorStateList.valueOf(color));
            bar.setThumbTintList(ColorStateList.valueOf(color));
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    short level = (short) (mMinLevel + progress);
                    mEqualizer.setBandLevel(band, level);
                    Settings.seekbarpos[band] = progress;
                    model.getBandLevels()[band] = level;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            bandList.addView(bar);
            mBars[band] = bar;
        }

        String[] names = new String[presets];
        for (short p = 0; p < presets; p++) {
            names[p] = mEqualizer.getPresetName(p);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner presetList = view.findViewById(R.id.eqPresets);
        presetList.setAdapter(adapter);
        presetList.setSelection(Settings.presetPos);
        presetList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner also reports the kept preset when it is first laid out.
                if (position == Settings.presetPos) {
                    return;
                }
                mEqualizer.usePreset((short) position);
                Settings.presetPos = position;
                model.setPreset(position);
                // The bars follow the preset's levels, and keep them through their listeners.
                for (short b = 0; b < mBars.length; b++) {
                    mBars[b].setProgress(mEqualizer.getBandLevel(b) - mMinLevel);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return view;
    }

    public static class Builder {
        private final Bundle mArgs = new Bundle();

        public Builder setAccentColor(int color) {
            mArgs.putInt(ARG_ACCENT_COLOR, color);
            return this;
        }

        public Builder setAudioSessionId(int id) {
            mArgs.putInt(ARG_AUDIO_SESSION_ID, id);
            return this;
        }

        public EqFragment build() {
            EqFragment fragment = new EqFragment();
            fragment.setArguments(mArgs);
            return fragment;
        }
    }
}
