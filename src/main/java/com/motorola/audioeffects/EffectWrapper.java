/*
 * Turns the user's saved audio-effect choices into a 16-bit preset ID for the current audio
 * output. getPreset picks the output: a Bluetooth A2DP or wired headset comes first, then a stereo
 * speaker if AudioSettingHAL reports one, and otherwise a mono speaker. It reads that output's
 * stored indices from the default SharedPreferences and looks up strings in the matching
 * fragment's value arrays. getOneButton, getAve and getEq turn those strings into an enum constant
 * or an equalizer number, and getConfigForEq merges surround with equalizer. The result is the
 * enum ordinal ORed into a base of 0x100, 0x200 or 0x400 for headset, stereo speaker or mono
 * speaker; nothing is cached, so each call reflects current routing and preferences.
 */
package com.motorola.audioeffects;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;

public class EffectWrapper {

    /**
     * Preset IDs carry the ordinal of these constants in their low bits, so the declaration order
     * is the encoding. OFF is 0, CUSTOM_AVE1..3 are 1..3, CUSTOM_EQ1..5 are 4..8, CUSTOM_AVE1_EQ1
     * is 9, CUSTOM_AVE3_EQ5 is 23 and STEREO3D is 24. Inserting, removing or reordering a constant
     * shifts every later ID.
     */
    public enum CTO_AUDIO_MM_CONFIG
    {   OFF,
        // CUSTOM_
        CUSTOM_AVE1,
        CUSTOM_AVE2,
        CUSTOM_AVE3,
        CUSTOM_EQ1,
        CUSTOM_EQ2,
        CUSTOM_EQ3,
        CUSTOM_EQ4,
        CUSTOM_EQ5,
        CUSTOM_AVE1_EQ1,
        CUSTOM_AVE1_EQ2,
        CUSTOM_AVE1_EQ3,
        CUSTOM_AVE1_EQ4,
        CUSTOM_AVE1_EQ5,
        CUSTOM_AVE2_EQ1,
        CUSTOM_AVE2_EQ2,
        CUSTOM_AVE2_EQ3,
        CUSTOM_AVE2_EQ4,
        CUSTOM_AVE2_EQ5,
        CUSTOM_AVE3_EQ1,
        CUSTOM_AVE3_EQ2,
        CUSTOM_AVE3_EQ3,
        CUSTOM_AVE3_EQ4,
        CUSTOM_AVE3_EQ5,
        // One-button profiles
        STEREO3D,
        CONCERT,
        THEATRE,
        // Others
        FM_RX,
        NON_ECNS_VOIP,
        ADAPTIVE_VOICE,
        VOICE_PLAYBACK,
        MIDI_PLAYBACK,
        CTG_PLAYBACK,
        ADAPTIVE_RINGTONE,
        MUSIC_RINGTONE,
        MIDI_RINGTONE,
        VOICE_RINGTONE,
        KEYPRESS,
        CTO_AUDIO_MM_UPLINK_RECORD,
        CTO_AUDIO_MM_NUM_CONFIG
    }

    String TAG = "AudioEffectsService";

    /**
     * The value strings below are compared, ignoring case, against strings taken from the
     * fragments' value arrays. Some groups reuse the same text; for example, the headset off value
     * is the same in the profile, surround and equalizer groups. Each matching method checks only
     * its own group, so the overlap does not mix them up.
     */
    final String AUDIO_FX_KEY_HS = "motoAudioEffectConfigHS";
    final String AUDIO_FX_VAL_OFF_HS = "OffHS";
    final String AUDIO_FX_VAL_3D_STEREO_HS = "3DStereoHS";
    final String AUDIO_FX_VAL_HOME_THEATER_HS = "HomeTheaterHS";
    final String AUDIO_FX_VAL_LIVE_STAGE_HS = "LiveStageHS";
    final String AUDIO_FX_VAL_CUSTOM_HS = "CustomHS";

    final String AUDIO_FX_KEY_SP = "motoAudioEffectConfigSP";
    final String AUDIO_FX_VAL_OFF_SP = "OffSP";
    final String AUDIO_FX_VAL_3D_STEREO_SP = "3DStereoSP";
    final String AUDIO_FX_VAL_HOME_THEATER_SP = "HomeTheaterSP";
    final String AUDIO_FX_VAL_LIVE_STAGE_SP = "LiveStageSP";
    final String AUDIO_FX_VAL_CUSTOM_SP = "CustomSP";

    final String AUDIO_FX_AVE_KEY_HS = "motoSurroundConfigHS";
    final String AUDIO_FX_AVE_VAL_OFF_HS = "OffHS";
    final String AUDIO_FX_AVE_VAL_LIVE_HS = "LiveHS";
    final String AUDIO_FX_AVE_VAL_WIDE_HS = "WideHS";
    final String AUDIO_FX_AVE_VAL_AMBIENT_HS = "AmbientHS";

    final String AUDIO_FX_AVE_KEY_SP = "motoSurroundConfigSP";
    final String AUDIO_FX_AVE_VAL_OFF_SP = "OffSP";
    final String AUDIO_FX_AVE_VAL_LIVE_SP = "LiveSP";
    final String AUDIO_FX_AVE_VAL_WIDE_SP = "WideSP";
    final String AUDIO_FX_AVE_VAL_AMBIENT_SP = "AmbientSP";

    final String AUDIO_FX_EQ_KEY_HS = "motoEqualizerConfigHS";
    final String AUDIO_FX_EQ_VAL_OFF_HS = "OffHS";
    final String AUDIO_FX_EQ_VAL_EXTREME_BASS_HS = "ExtremeBassHS";
    final String AUDIO_FX_EQ_VAL_BASS_PUNCH_HS = "BassPunchHS";
    final String AUDIO_FX_EQ_VAL_BALANCED_HS = "BalancedHS";
    final String AUDIO_FX_EQ_VAL_BRILLIANT_TREBLE_HS = "BrilliantTrebleHS";
    final String AUDIO_FX_EQ_VAL_VOCALIZER_HS = "VocalizerHS";

    final String AUDIO_FX_EQ_KEY_SP = "motoEqualizerConfigSP";
    final String AUDIO_FX_EQ_VAL_OFF_SP = "OffSP";
    final String AUDIO_FX_EQ_VAL_EXTREME_BASS_SP = "ExtremeBassSP";
    final String AUDIO_FX_EQ_VAL_BASS_PUNCH_SP = "BassPunchSP";
    final String AUDIO_FX_EQ_VAL_BALANCED_SP = "BalancedSP";
    final String AUDIO_FX_EQ_VAL_BRILLIANT_TREBLE_SP = "BrilliantTrebleSP";
    final String AUDIO_FX_EQ_VAL_VOCALIZER_SP = "VocalizerSP";

    final String AUDIO_FX_EQ_KEY_MONO = "motoEqualizerConfigMONO";
    final String AUDIO_FX_EQ_VAL_OFF_MONO = "OffMONO";
    final String AUDIO_FX_EQ_VAL_EXTREME_BASS_MONO = "ExtremeBassMONO";
    final String AUDIO_FX_EQ_VAL_BASS_PUNCH_MONO = "BassPunchMONO";
    final String AUDIO_FX_EQ_VAL_BALANCED_MONO = "BalancedMONO";
    final String AUDIO_FX_EQ_VAL_BRILLIANT_TREBLE_MONO = "BrilliantTrebleMONO";
    final String AUDIO_FX_EQ_VAL_VOCALIZER_MONO = "VocalizerMONO";

    /**
     * Supplies both the AudioManager lookup and the default SharedPreferences on every getPreset
     * call.
     */
    private Context mCtx;

    public EffectWrapper(Context ctx) {
        mCtx = ctx;
    }

    /**
     * Builds a speaker preset for a given config without reading preferences or checking headset
     * routing, using the same 0x200 and 0x400 bases as getPreset. Example: CONCERT has ordinal 25
     * (0x19), giving 0x219 with a stereo speaker or 0x419 with a mono one. Every ordinal is below
     * 0x100, so the OR never touches the base bits.
     */
    public static short getSpeakerPresetForConfig(CTO_AUDIO_MM_CONFIG config) {
        if (AudioSettingHAL.hasStereoSpeaker()) {
            return (short) (0x200 | config.ordinal());
        } else {
            return (short) (0x400 | config.ordinal());
        }
    }

    /**
     * Either Bluetooth A2DP or a wired headset counts as a headset, so both share the wired-stereo
     * preferences and the 0x100 base in getPreset.
     */
    private boolean isHeadsetOn() {

        AudioManager audioManager = (AudioManager)mCtx.getSystemService(Context.AUDIO_SERVICE);

        return (audioManager.isBluetoothA2dpOn() || audioManager.isWiredHeadsetOn()) ;
    }

    public short getPreset() {

        short presetID = 0;
        CTO_AUDIO_MM_CONFIG conf;

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mCtx);

        // Effects count as enabled when the key was never written. When they are disabled, every
        // branch still returns its output's base with OFF (ordinal 0), giving 0x100, 0x200 or
        // 0x400.
        boolean isEnabled = sp.getBoolean("ae_enabled", true);

        // Headset routing is checked before the speaker type, so a device with a stereo speaker
        // still gets a 0x100 preset while a headset is on.
        if (isHeadsetOn()) {
            // when headset is ON
            if (isEnabled) {
                // Each stored value is an index into the WiredStereoFragment arrays and must lie
                // within their length; a missing key gives index 0.
                int pfIndex_hs = sp.getInt("ae_wired_stereo_profile", 0);
                int srIndex_hs = sp.getInt("ae_wired_stereo_surround", 0);
                int eqIndex_hs = sp.getInt("ae_wired_stereo_eq", 0);

                String profile_hs = WiredStereoFragment.mProfileValues[pfIndex_hs];
                String surround_hs = WiredStereoFragment.mSurroundValues[srIndex_hs];
                String eq_value_hs = WiredStereoFragment.mEqualizerValues[eqIndex_hs];

                // Any profile other than the custom one goes through getOneButton, and the
                // surround and equalizer choices are then ignored. Example: a custom profile with
                // "WideHS" surround and "BalancedHS" equalizer gives CUSTOM_AVE2 and 3, which
                // merge to CUSTOM_AVE2_EQ3, ordinal 16, for preset 0x110.
                if (!profile_hs.equalsIgnoreCase(AUDIO_FX_VAL_CUSTOM_HS)) {
                    conf = getOneButton(profile_hs);
                    presetID = (short) (0x100 | conf.ordinal());
                } else {
                    // Multiple knob setting
                    CTO_AUDIO_MM_CONFIG ave = getAve(surround_hs);
                    int eq = getEq(eq_value_hs);
                    conf = getConfigForEq(ave, eq);
                    presetID = (short) (0x100 | conf.ordinal());
                }
            } else {
                presetID = (short) (0x100 | CTO_AUDIO_MM_CONFIG.OFF.ordinal());
            }
        } else if (AudioSettingHAL.hasStereoSpeaker()) {
            // Stereo speaker
            if (isEnabled) {
                // Indices into the StereoSpeakerFragment arrays under the speaker keys, defaulting
                // to 0 and bounded by those arrays' lengths.
                int pfIndex_sp = sp.getInt("ae_stereo_speaker_profile", 0);
                int srIndex_sp = sp.getInt("ae_stereo_speaker_surround", 0);
                int eqIndex_sp = sp.getInt("ae_stereo_speaker_eq", 0);

                String profile_sp = StereoSpeakerFragment.mProfileValues[pfIndex_sp];
                String surround_sp = StereoSpeakerFragment.mSurroundValues[srIndex_sp];
                String eq_value_sp = StereoSpeakerFragment.mEqualizerValues[eqIndex_sp];

                // Same split as the headset branch, using the speaker spellings. For example,
                // "3DStereoSP" gives STEREO3D, ordinal 24, for preset 0x218.
                if (!profile_sp.equalsIgnoreCase(AUDIO_FX_VAL_CUSTOM_SP)) {
                    conf = getOneButton(profile_sp);
                    presetID = (short) (0x200 | conf.ordinal());
                } else {
                    // Multiple knob setting
                    CTO_AUDIO_MM_CONFIG ave = getAve(surround_sp);
                    int eq = getEq(eq_value_sp);
                    conf = getConfigForEq(ave, eq);
                    presetID = (short) (0x200 | conf.ordinal());
                }
            } else {
                presetID = (short) (0x200 | CTO_AUDIO_MM_CONFIG.OFF.ordinal());
            }
        } else {
            // Mono Speaker
            if (isEnabled) {
                // Mono output has no profile or surround choice, and its missing-key default is
                // index 1 rather than 0. Only the equalizer is merged, with OFF as the surround,
                // so the result is OFF or one of CUSTOM_EQ1..5 (ordinal 0 or 4..8).
                int eqIndex_mono = sp.getInt("ae_mono_speaker_eq", 1);
                String eq_value_mono = MonoSpeakerFragment.mEqualizerValues[eqIndex_mono];
                int eq = getEq(eq_value_mono);
                conf = getConfigForEq(CTO_AUDIO_MM_CONFIG.OFF, eq);
                presetID = (short) (0x400 | conf.ordinal());
            } else {
                presetID = (short) (0x400 | CTO_AUDIO_MM_CONFIG.OFF.ordinal());
            }
        }

        return presetID;
    }

    /**
     * Maps a one-button profile string, ignoring case and accepting either the headset or speaker
     * spelling. The off value and any unrecognized string both give OFF, so an unknown profile
     * silently yields no effect.
     */
    private CTO_AUDIO_MM_CONFIG getOneButton(String value) {
        if (value.equalsIgnoreCase(AUDIO_FX_VAL_OFF_HS) ||
            value.equalsIgnoreCase(AUDIO_FX_VAL_OFF_SP)) {
            return CTO_AUDIO_MM_CONFIG.OFF;
        } else if (value.equalsIgnoreCase(AUDIO_FX_VAL_3D_STEREO_HS) ||
                   value.equalsIgnoreCase(AUDIO_FX_VAL_3D_STEREO_SP)) {
            return CTO_AUDIO_MM_CONFIG.STEREO3D;
        } else if (value.equalsIgnoreCase(AUDIO_FX_VAL_HOME_THEATER_HS) ||
                   value.equalsIgnoreCase(AUDIO_FX_VAL_HOME_THEATER_SP)) {
            return CTO_AUDIO_MM_CONFIG.THEATRE;
        } else if (value.equalsIgnoreCase(AUDIO_FX_VAL_LIVE_STAGE_HS) ||
                   value.equalsIgnoreCase(AUDIO_FX_VAL_LIVE_STAGE_SP)) {
            return CTO_AUDIO_MM_CONFIG.CONCERT;
        } else {
            return CTO_AUDIO_MM_CONFIG.OFF;
        }
    }

    /**
     * Accepts either the headset or speaker spelling, ignoring case. The off value and any
     * unrecognized string give OFF, which getConfigForEq treats as no surround.
     */
    private CTO_AUDIO_MM_CONFIG getAve(String value) {
        if (value.equalsIgnoreCase(AUDIO_FX_AVE_VAL_OFF_HS) ||
            value.equalsIgnoreCase(AUDIO_FX_AVE_VAL_OFF_SP)) {
            return CTO_AUDIO_MM_CONFIG.OFF;
        } else if (value.equalsIgnoreCase(AUDIO_FX_AVE_VAL_LIVE_HS) ||
                   value.equalsIgnoreCase(AUDIO_FX_AVE_VAL_LIVE_SP)) {
            return CTO_AUDIO_MM_CONFIG.CUSTOM_AVE1;
        } else if (value.equalsIgnoreCase(AUDIO_FX_AVE_VAL_WIDE_HS) ||
                   value.equalsIgnoreCase(AUDIO_FX_AVE_VAL_WIDE_SP)) {
            return CTO_AUDIO_MM_CONFIG.CUSTOM_AVE2;
        } else if (value.equalsIgnoreCase(AUDIO_FX_AVE_VAL_AMBIENT_HS) ||
                   value.equalsIgnoreCase(AUDIO_FX_AVE_VAL_AMBIENT_SP)) {
            return CTO_AUDIO_MM_CONFIG.CUSTOM_AVE3;
        }

        return CTO_AUDIO_MM_CONFIG.OFF;
    }

    /**
     * Returns an equalizer number from 0 to 5 shared by all three outputs, matching headset,
     * speaker or mono spellings. Off and unrecognized strings both give 0, which getConfigForEq
     * reads as no equalizer.
     */
    private int getEq(String value) {
        if (value.equalsIgnoreCase(AUDIO_FX_EQ_VAL_OFF_HS) ||
            value.equalsIgnoreCase(AUDIO_FX_EQ_VAL_OFF_MONO) ||
            value.equalsIgnoreCase(AUDIO_FX_EQ_VAL_OFF_SP)) {
            return 0;
        } else if (value.equalsIgnoreCase(AUDIO_FX_EQ_VAL_EXTREME_BASS_HS) ||
                   value.equalsIgnoreCase(AUDIO_FX_EQ_VAL_EXTREME_BASS_MONO) ||
                   value.equalsIgnoreCase(AUDIO_FX_EQ_VAL_EXTREME_BASS_SP)) {
            return 1;
        } else if (value.equalsIgnoreCase(AUDIO_FX_EQ_VAL_BASS_PUNCH_HS) ||
                   value.equalsIgnoreCase(AUDIO_FX_EQ_VAL_BASS_PUNCH_MONO) ||
                   value.equalsIgnoreCase(AUDIO_FX_EQ_VAL_BASS_PUNCH_SP)) {
            return 2;
        } else if (value.equalsIgnoreCase(AUDIO_FX_EQ_VAL_BALANCED_HS) ||
                   value.equalsIgnoreCase(AUDIO_FX_EQ_VAL_BALANCED_MONO) ||
                   value.equalsIgnoreCase(AUDIO_FX_EQ_VAL_BALANCED_SP)) {
            return 3;
        } else if (value.equalsIgnoreCase(AUDIO_FX_EQ_VAL_BRILLIANT_TREBLE_HS) ||
                   value.equalsIgnoreCase(AUDIO_FX_EQ_VAL_BRILLIANT_TREBLE_MONO) ||
                   value.equalsIgnoreCase(AUDIO_FX_EQ_VAL_BRILLIANT_TREBLE_SP)) {
            return 4;
        } else if (value.equalsIgnoreCase(AUDIO_FX_EQ_VAL_VOCALIZER_HS) ||
                   value.equalsIgnoreCase(AUDIO_FX_EQ_VAL_VOCALIZER_MONO) ||
                   value.equalsIgnoreCase(AUDIO_FX_EQ_VAL_VOCALIZER_SP)) {
            return 5;
        }

        return 0;
    }

    /*
     *  Combines a surround (AVE) setting with an equalizer index (1..5).
     *  Custom AVE1 is "Live", custom AVE2 is "Wide", custom AVE3 is "Ambient";
     *  without a surround setting only the plain custom EQ config is used.
     * */
    private CTO_AUDIO_MM_CONFIG getConfigForEq(CTO_AUDIO_MM_CONFIG ave, int eq) {

        // An eq above 5 skips the merge and returns ave unchanged; getEq never produces such a
        // value. Within range, each surround family accepts its plain or already-combined
        // constants and replaces them. So CUSTOM_AVE1_EQ2 merged with eq 4 gives CUSTOM_AVE1_EQ4,
        // and eq 0 falls back to the plain CUSTOM_AVEn.
        if (eq<=5) {
            switch (ave) {
                case CUSTOM_AVE1:
                case CUSTOM_AVE1_EQ1:
                case CUSTOM_AVE1_EQ2:
                case CUSTOM_AVE1_EQ3:
                case CUSTOM_AVE1_EQ4:
                case CUSTOM_AVE1_EQ5:
                    switch (eq) {
                        case 1 : ave = CTO_AUDIO_MM_CONFIG.CUSTOM_AVE1_EQ1; break;
                        case 2 : ave = CTO_AUDIO_MM_CONFIG.CUSTOM_AVE1_EQ2; break;
                        case 3 : ave = CTO_AUDIO_MM_CONFIG.CUSTOM_AVE1_EQ3; break;
                        case 4 : ave = CTO_AUDIO_MM_CONFIG.CUSTOM_AVE1_EQ4; break;
                        case 5 : ave = CTO_AUDIO_MM_CONFIG.CUSTOM_AVE1_EQ5; break;
                        default: ave = CTO_AUDIO_MM_CONFIG.CUSTOM_AVE1; break;
                    }
                    break;
                case CUSTOM_AVE2:
                case CUSTOM_AVE2_EQ1:
                case CUSTOM_AVE2_EQ2:
                case CUSTOM_AVE2_EQ3:
                case CUSTOM_AVE2_EQ4:
                case CUSTOM_AVE2_EQ5:
                    switch (eq) {
                        case 1 : ave = CTO_AUDIO_MM_CONFIG.CUSTOM_AVE2_EQ1; break;
                        case 2 : ave = CTO_AUDIO_MM_CONFIG.CUSTOM_AVE2_EQ2; break;
                        case 3 : ave = CTO_AUDIO_MM_CONFIG.CUSTOM_AVE2_EQ3; break;
                        case 4 : ave = CTO_AUDIO_MM_CONFIG.CUSTOM_AVE2_EQ4; break;
                        case 5 : ave = CTO_AUDIO_MM_CONFIG.CUSTOM_AVE2_EQ5; break;
                        default: ave = CTO_AUDIO_MM_CONFIG.CUSTOM_AVE2; break;
                    }
                    break;
                case CUSTOM_AVE3:
                case CUSTOM_AVE3_EQ1:
                case CUSTOM_AVE3_EQ2:
                case CUSTOM_AVE3_EQ3:
                case CUSTOM_AVE3_EQ4:
                case CUSTOM_AVE3_EQ5:
                    switch (eq) {
                        case 1 : ave = CTO_AUDIO_MM_CONFIG.CUSTOM_AVE3_EQ1; break;
                        case 2 : ave = CTO_AUDIO_MM_CONFIG.CUSTOM_AVE3_EQ2; break;
                        case 3 : ave = CTO_AUDIO_MM_CONFIG.CUSTOM_AVE3_EQ3; break;
                        case 4 : ave = CTO_AUDIO_MM_CONFIG.CUSTOM_AVE3_EQ4; break;
                        case 5 : ave = CTO_AUDIO_MM_CONFIG.CUSTOM_AVE3_EQ5; break;
                        default: ave = CTO_AUDIO_MM_CONFIG.CUSTOM_AVE3; break;
                    }
                    break;
                // OFF and every config outside the three surround families, one-button ones
                // included, end up here. They are dropped in favour of the plain equalizer config,
                // or OFF when eq is 0 or negative.
                default:
                    switch (eq) {
                        case 1 : return CTO_AUDIO_MM_CONFIG.CUSTOM_EQ1;
                        case 2 : return CTO_AUDIO_MM_CONFIG.CUSTOM_EQ2;
                        case 3 : return CTO_AUDIO_MM_CONFIG.CUSTOM_EQ3;
                        case 4 : return CTO_AUDIO_MM_CONFIG.CUSTOM_EQ4;
                        case 5 : return CTO_AUDIO_MM_CONFIG.CUSTOM_EQ5;
                        default: return CTO_AUDIO_MM_CONFIG.OFF;
                    }
            }
        }

        // Reached after a surround branch has replaced ave, or with ave unchanged when eq exceeded
        // 5.
        return ave;
    }

}
