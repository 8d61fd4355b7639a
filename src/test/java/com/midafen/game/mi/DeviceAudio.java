package com.midafen.game.mi;

import android.media.AudioFormat;
import android.media.AudioRecord;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's audio minimum buffer: 20 ms of whole frames, as a device answers. Robolectric's own
 * answer is not a whole number of stereo frames, which AudioTrack refuses.
 */
@Implements(AudioRecord.class)
public class DeviceAudio {
    @Implementation
    protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
        return sampleRate / 50 * channelCount * (audioFormat == AudioFormat.ENCODING_PCM_FLOAT ? 4 : 2);
    }
}
