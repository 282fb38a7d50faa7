/*
 * Holds one process-wide wrapper around AudioManager that turns a device index and preset names
 * into "key=value;" parameter strings. Device 0 is wired stereo, 1 is the speaker and 2 is the
 * mono speaker. That index selects the row of KeyArray and the entry of OffArray and CustomArray.
 * updateHALAudioSettings is synchronized, so calls from the UI and the service thread do not
 * interleave. It decides which names to send, and setEffect sends each non-null name whose key is
 * non-empty as a separate setParameters call.
 */
package com.motorola.audioeffects;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;

public class AudioSettingHAL {
    /**
     * When effects are disabled, the device's entry is sent as the profile, surround and equalizer
     * values alike.
     */
    public static final String[] OffArray = {
        "OffHS",
        "OffSP",
        "OffMONO"
    };
    /**
     * An empty key means the device has no such parameter. The mono row has only an equalizer key,
     * so setEffect never sends profile or surround for device 2.
     */
    public static final String[][] KeyArray = {
        {"motoAudioEffectConfigHS",
        "motoSurroundConfigHS",
        "motoEqualizerConfigHS"
        },
        {"motoAudioEffectConfigSP",
        "motoSurroundConfigSP",
        "motoEqualizerConfigSP"
        },
        {"",
        "",
        "motoEqualizerConfigMONO"
        }
    };
    /**
     * Only this profile name, or a null profile, lets the surround and equalizer names through.
     * Any other profile is sent alone.
     */
    public static final String[] CustomArray = {
        "CustomHS",
        "CustomSP",
        ""
    };

    // The Singleton
    private static AudioSettingHAL mSelf = null;
    private AudioManager mAudioMgr;

    /**
     * Accepts 0, 1 and 2, which are exactly the row indices of the three arrays.
     */
    public static boolean validDevice(int audioDevice) {
       if ((audioDevice > -1) && (audioDevice < 3)) {
          return true; //The audioDevice number is OK
       } else {
          return false;
       }
    }

    /**
     * Only the first call with a non-null context creates the instance. Later calls return that
     * instance whatever context they pass. A null context before creation returns null.
     */
    public static AudioSettingHAL init(Context context) {
       if ((mSelf == null) && (context != null)) {
          AudioManager audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
          mSelf = new AudioSettingHAL(audioMgr);
       }
       return mSelf;
    }

    /**
     * Returns null until init has run, which callers test before using the result.
     */
    public static AudioSettingHAL getInstance() {
       return mSelf;
    }

    private AudioSettingHAL(AudioManager audioMgr) {
           if (audioMgr != null) {
                  mAudioMgr = audioMgr;
           }
       }

    /**
     * Update the Audio setting to audio HAL
     * @param device the audio device type
     * @param ifEffectEnable the audio effect enable status
     * @param effectProfile the audio effect profile name
     * @param surround the audio surround name
     * @param equalizer the audio equalizer name
    */

    public synchronized void updateHALAudioSettings(int device, boolean ifEffectEnable,
            String effectProfile, String surround, String equalizer) {
        if (Log.isLoggable("AudioSettingHAL", Log.DEBUG)) {
            Log.v("AudioSettingHAL", "set the device:" + device);
        }

        if ((!validDevice(device)) || (mAudioMgr == null)) {
           return;
        }

        // Empty names become null so that setEffect skips them instead of sending "key=;".
        if (TextUtils.isEmpty(effectProfile)) {
            effectProfile = null;
        }
        if (TextUtils.isEmpty(surround)) {
            surround = null;
        }
        if (TextUtils.isEmpty(equalizer)) {
            equalizer = null;
        }

        String offEffectProfileName = OffArray[device];
        // Disabled on device 2 results in the single call "motoEqualizerConfigMONO=OffMONO;",
        // because the other two mono keys are empty.
        if (!ifEffectEnable) {
            setEffect(device, offEffectProfileName, offEffectProfileName, offEffectProfileName);
        } else {
            // Enabled on device 2 with a null profile and equalizer "BalancedMONO" sends only
            // "motoEqualizerConfigMONO=BalancedMONO;". A named, non-custom profile on device 0
            // sends just the profile and drops surround and equalizer.
            if ((effectProfile == null) || (effectProfile.equals(CustomArray[device]))) {
                setEffect(device, effectProfile, surround, equalizer);
            } else {
                if (effectProfile != null) {
                    setEffect(device, effectProfile, null, null);
                }
            }
        }
    }

    /**
     * Change the effect according to the device selection
     */
    private void setEffect(int device, String effectProfile, String surround, String equalizer) {
        if (mAudioMgr == null) {
            return;
        }

        String EffectKey = KeyArray[device][0];
        String SurroundKey = KeyArray[device][1];
        String EqualizerKey = KeyArray[device][2];

        // Each parameter is sent as its own "key=value;" call, e.g.
        // "motoEqualizerConfigMONO=BassPunchMONO;".
        if ((effectProfile != null) && (EffectKey.length() != 0)) {
            if (Log.isLoggable("AudioSettingHAL", Log.DEBUG)) {
                Log.v("AudioSettingHAL", "set effect profile to " + effectProfile);
            }
            mAudioMgr.setParameters(EffectKey + "=" + effectProfile + ";");
        }
        if ((surround != null) && (SurroundKey.length() != 0)) {
            if (Log.isLoggable("AudioSettingHAL", Log.DEBUG)) {
                Log.v("AudioSettingHAL", "set surround to " + surround);
            }
            mAudioMgr.setParameters(SurroundKey + "=" + surround + ";");
        }
        if ((equalizer != null) && (EqualizerKey.length() != 0)) {
            if (Log.isLoggable("AudioSettingHAL", Log.DEBUG)) {
                Log.v("AudioSettingHAL", "set equalizer to " + equalizer);
            }
            mAudioMgr.setParameters(EqualizerKey + "=" + equalizer + ";");
        }
    }

    /**
     * Always returns false, so the activity and the service both take the mono speaker path.
     */
    public static boolean hasStereoSpeaker() {
        return false;
    }
}
