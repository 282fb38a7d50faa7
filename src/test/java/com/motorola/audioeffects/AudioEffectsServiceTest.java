/*
 * Tests that AudioEffectsService, running with no activity, reads the saved preferences and pushes
 * them to the HAL, or pushes Off values when effects are disabled. startService() first checks the
 * manifest, then starts the service through the application so that the intent is recorded. It
 * then builds the intent service from that recorded intent and runs create and handleIntent
 * synchronously. The HAL singleton is reset first, so the service's context creates it and the
 * returned shadow is the one the HAL writes to.
 */
package com.motorola.audioeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;

@RunWith(RobolectricTestRunner.class)
public class AudioEffectsServiceTest {
    private Application mApp;
    private SharedPreferences mPrefs;

    @Before
    public void setUp() throws Exception {
        AudioSettingHALTest.resetHal();
        mApp = RuntimeEnvironment.getApplication();
        mPrefs = PreferenceManager.getDefaultSharedPreferences(mApp);
    }

    /** Starts the service the way the host does and returns the AudioManager the HAL got. */
    private ShadowAudioManager startService() {
        Intent intent = new Intent(mApp, AudioEffectsService.class);
        // Fails the test if the service is not declared where the package manager can resolve it.
        assertNotNull(mApp.getPackageManager().resolveService(intent, 0));
        mApp.startService(intent);
        AudioEffectsService service = Robolectric.buildIntentService(AudioEffectsService.class,
                shadowOf(mApp).getNextStartedService()).create().handleIntent().get();
        return shadowOf(service.getSystemService(AudioManager.class));
    }

    @Test
    public void reappliesTheSavedSettingsOrOffWithoutUi() {
        // Mono equalizer 2; wired profile 3 (custom) with surround 2 and equalizer 0. These are
        // expected to arrive as Balanced, Custom, Ambient and ExtremeBass.
        mPrefs.edit().putInt("ae_mono_speaker_eq", 2).putInt("ae_wired_stereo_profile", 3)
                .putInt("ae_wired_stereo_surround", 2).putInt("ae_wired_stereo_eq", 0).commit();
        ShadowAudioManager hal = startService();
        assertEquals("BalancedMONO", hal.getParameter("motoEqualizerConfigMONO"));
        assertEquals("CustomHS", hal.getParameter("motoAudioEffectConfigHS"));
        assertEquals("AmbientHS", hal.getParameter("motoSurroundConfigHS"));
        assertEquals("ExtremeBassHS", hal.getParameter("motoEqualizerConfigHS"));

        mPrefs.edit().putBoolean("ae_enabled", false).commit();
        // The return value is ignored: the HAL already holds the first start's AudioManager, so
        // the same hal shadow is checked again.
        startService();
        assertEquals("OffMONO", hal.getParameter("motoEqualizerConfigMONO"));
        assertEquals("OffHS", hal.getParameter("motoAudioEffectConfigHS"));
        assertEquals("OffHS", hal.getParameter("motoSurroundConfigHS"));
        assertEquals("OffHS", hal.getParameter("motoEqualizerConfigHS"));
    }
}
