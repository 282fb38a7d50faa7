/*
 * Reapplies the saved audio effect settings to the audio HAL without any UI, on the IntentService
 * worker thread. Each intent initializes the HAL singleton and reads the same preference keys and
 * defaults the fragments use. It then pushes the speaker settings, stereo or mono, followed by the
 * wired stereo settings, through each fragment's static applySettings.
 */
package com.motorola.audioeffects;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class AudioEffectsService extends IntentService {

    public AudioEffectsService() {
        super("AudioEffectsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (Log.isLoggable("AudioEffectsService", Log.DEBUG)) {
            Log.v("AudioEffectsService", "onHandleIntent:" + intent);
        }

        // Create the AudioSettingHAL
        AudioSettingHAL.init(this);

        // hasStereoSpeaker returns false, so initMonoSpeaker is the branch that runs.
        if (AudioSettingHAL.hasStereoSpeaker()) {
            initStereoSpeaker();
        } else {
            initMonoSpeaker();
        }

        initWiredStereoSpeaker();
    }

    private void initMonoSpeaker() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // The default of 1 matches MonoSpeakerFragment.onLoadData, so the service and the screen
        // agree before any choice is saved.
        int index = sp.getInt("ae_mono_speaker_eq", 1);
        boolean isEnabled = sp.getBoolean("ae_enabled", true);

        MonoSpeakerFragment.applySettings(isEnabled, index);
    }

    private void initStereoSpeaker() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        int pfIndex = sp.getInt("ae_stereo_speaker_profile", 0);
        int srIndex = sp.getInt("ae_stereo_speaker_surround", 0);
        int eqIndex = sp.getInt("ae_stereo_speaker_eq", 0);
        boolean isEnabled = sp.getBoolean("ae_enabled", true);

        StereoSpeakerFragment.applySettings(isEnabled, pfIndex, srIndex, eqIndex);
    }

    private void initWiredStereoSpeaker() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        int pfIndex = sp.getInt("ae_wired_stereo_profile", 0);
        int srIndex = sp.getInt("ae_wired_stereo_surround", 0);
        int eqIndex = sp.getInt("ae_wired_stereo_eq", 0);
        boolean isEnabled = sp.getBoolean("ae_enabled", true);

        WiredStereoFragment.applySettings(isEnabled, pfIndex, srIndex, eqIndex);
    }
}
