// Device stand-in (test side) for the audio equalizer, registered in robolectric.properties:
// Robolectric's Equalizer with a device's facts, flat bands of -1500..1500 mB centred
// at 60 Hz, 230 Hz, 910 Hz, 3.6 kHz and 14 kHz, and presets A, B, C.
package stubs.device;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

@Implements(Equalizer.class)
public class ShadowDeviceEqualizer extends ShadowEqualizer {
    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        ByteBuffer key = parameter.duplicate().order(ByteOrder.nativeOrder());
        ByteBuffer value = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder());
        switch (key.getInt(0)) {
            case Equalizer.PARAM_BAND_LEVEL:
                return Optional.of((ByteBuffer) value.putShort((short) 0).flip());
            case Equalizer.PARAM_LEVEL_RANGE:
                return Optional.of((ByteBuffer) value.putShort((short) -1500).putShort((short) 1500).flip());
            case Equalizer.PARAM_CENTER_FREQ:
                int[] centres = {60_000, 230_000, 910_000, 3_600_000, 14_000_000}; // milliHertz
                return Optional.of((ByteBuffer) value.putInt(centres[key.getInt(4)]).flip());
            case Equalizer.PARAM_GET_NUM_OF_PRESETS:
                return Optional.of((ByteBuffer) value.putShort((short) 3).flip());
            case Equalizer.PARAM_GET_PRESET_NAME:
                return Optional.of(ByteBuffer.wrap(new byte[]{(byte) ('A' + key.getInt(4)), 0}));
            default:
                return super.getDefaultParameter(parameter);
        }
    }
}
