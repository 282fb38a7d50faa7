/*
 * Tests AudioSettingHAL.updateHALAudioSettings(device, enabled, profile, surround, eq) against a
 * shadow AudioManager. Device 0 covers the KeyArray[0] keys, where the HS names go. Device 1
 * writes the SP effect, surround and equalizer keys, and device 2 only the mono equalizer key. A
 * device outside 0 to 2 writes nothing. setUp rebuilds the singleton from the application context,
 * so the shadow read in each test is the one the HAL writes to.
 */
package com.motorola.audioeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;

@RunWith(RobolectricTestRunner.class)
public class AudioSettingHALTest {
    private AudioSettingHAL mHal;
    private ShadowAudioManager mAudio;

    /** The HAL is a process-wide singleton: each test lets the first context it meets create it. */
    static void resetHal() throws Exception {
        // Reflection is needed because mSelf is private and static; the activity and service tests
        // call this too, and it stops working if the field is renamed.
        java.lang.reflect.Field self = AudioSettingHAL.class.getDeclaredField("mSelf");
        self.setAccessible(true);
        self.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        resetHal();
        Context context = RuntimeEnvironment.getApplication();
        mHal = AudioSettingHAL.init(context);
        mAudio = shadowOf(context.getSystemService(AudioManager.class));
    }

    @Test
    public void disabledSendsTheOffValueForEveryKeyOfTheDevice() {
        // When disabled, the given names are ignored and every key of the device gets the Off
        // value with that device's suffix.
        mHal.updateHALAudioSettings(0, false, "CustomHS", "WideHS", "BalancedHS");

        for (String key : AudioSettingHAL.KeyArray[0]) {
            assertEquals("OffHS", mAudio.getParameter(key));
        }
    }

    @Test
    public void aProfileGoesAloneAndCustomSendsTheNonEmptyKnobs() {
        // A profile other than Custom is sent alone; the surround and equalizer arguments never
        // reach the AudioManager.
        mHal.updateHALAudioSettings(1, true, "HomeTheaterSP", "WideSP", "BalancedSP");
        assertEquals("HomeTheaterSP", mAudio.getParameter("motoAudioEffectConfigSP"));
        assertNull(mAudio.getParameter("motoSurroundConfigSP"));
        assertNull(mAudio.getParameter("motoEqualizerConfigSP"));

        // With Custom, an empty surround is skipped rather than written as an empty value, while
        // the non-empty equalizer is still sent.
        mHal.updateHALAudioSettings(1, true, "CustomSP", "", "BalancedSP");
        assertEquals("CustomSP", mAudio.getParameter("motoAudioEffectConfigSP"));
        assertNull(mAudio.getParameter("motoSurroundConfigSP"));
        assertEquals("BalancedSP", mAudio.getParameter("motoEqualizerConfigSP"));
    }

    @Test
    public void theMonoDeviceSendsOnlyItsEqualizerKey() {
        // On device 2 a non-null profile blocks the equalizer write; the MONO key is written only
        // once the profile is null, and the surround is ignored either way.
        mHal.updateHALAudioSettings(2, true, "3DStereoHS", null, "VocalizerMONO");
        assertNull(mAudio.getParameter("motoEqualizerConfigMONO"));

        mHal.updateHALAudioSettings(2, true, null, "WideHS", "VocalizerMONO");
        assertEquals("VocalizerMONO", mAudio.getParameter("motoEqualizerConfigMONO"));
        // Confirms that no parameter was written under an empty key.
        assertNull(mAudio.getParameter(""));
    }

    @Test
    public void anInvalidDeviceSendsNothing() {
        // Both -1 and 3 are out of range, so nothing is written whether or not effects are
        // enabled.
        mHal.updateHALAudioSettings(-1, false, "CustomHS", "WideHS", "BalancedHS");
        mHal.updateHALAudioSettings(3, true, "CustomHS", "WideHS", "BalancedHS");

        for (String[] keys : AudioSettingHAL.KeyArray) {
            for (String key : keys) {
                assertNull(mAudio.getParameter(key));
            }
        }
    }
}
