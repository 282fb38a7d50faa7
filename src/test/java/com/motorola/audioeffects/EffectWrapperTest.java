/*
 * Tests EffectWrapper.getPreset(), which combines the saved settings with the current routing into
 * an integer preset id, and the static speaker lookup for a config. presetFor saves the three
 * wired stereo knobs and builds a fresh wrapper, so each call reads the latest preferences and
 * routing. A wired headset or A2DP routing selects the wired stereo settings; otherwise the mono
 * speaker equalizer is used. With effects disabled, or with both custom knobs off, the result is
 * 0x100.
 */
package com.motorola.audioeffects;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EffectWrapperTest {
    private Context mContext;
    private AudioManager mAudio;
    private SharedPreferences mPrefs;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        mAudio = mContext.getSystemService(AudioManager.class);
        mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    private int presetFor(int profile, int surround, int eq) {
        mPrefs.edit().putInt("ae_wired_stereo_profile", profile)
                .putInt("ae_wired_stereo_surround", surround)
                .putInt("ae_wired_stereo_eq", eq).commit();
        return new EffectWrapper(mContext).getPreset();
    }

    @Test
    public void getPresetTurnsTheSavedSettingsAndRoutingIntoAPresetId() {
        // Wired headset routing makes getPreset read the ae_wired_stereo_* values.
        mAudio.setWiredHeadsetOn(true);
        assertEquals(0x110, presetFor(3, 1, 2));
        // Profile 2 with the same knobs gives a different id from the custom profile 3.
        assertEquals(0x119, presetFor(2, 1, 2));
        mPrefs.edit().putBoolean("ae_enabled", false).commit();
        assertEquals(0x100, presetFor(3, 1, 2));

        mAudio.setWiredHeadsetOn(false);
        // With no headset and no A2DP, the mono speaker equalizer decides the id: position 3 gives
        // 0x407.
        mPrefs.edit().putBoolean("ae_enabled", true).putInt("ae_mono_speaker_eq", 3).commit();
        assertEquals(0x407, new EffectWrapper(mContext).getPreset());
        assertEquals(0x419, EffectWrapper.getSpeakerPresetForConfig(
                EffectWrapper.CTO_AUDIO_MM_CONFIG.CONCERT));
    }

    @Test
    public void knobsThatAreOffDropOutOfTheCustomPreset() {
        // A2DP routing also selects the wired stereo settings, so the same profile and knob
        // preferences apply.
        mAudio.setBluetoothA2dpOn(true);
        assertEquals(0x100, presetFor(3, 3, 5)); // surround off, EQ off
        assertEquals(0x101, presetFor(3, 0, 5)); // Live alone: CUSTOM_AVE1
        assertEquals(0x108, presetFor(3, 3, 4)); // Vocalizer alone: CUSTOM_EQ5

        mAudio.setBluetoothA2dpOn(false);
        // ae_mono_speaker_eq is not set in this test, so the mono default is used.
        assertEquals(0x405, new EffectWrapper(mContext).getPreset()); // mono default: bass punch
    }
}
