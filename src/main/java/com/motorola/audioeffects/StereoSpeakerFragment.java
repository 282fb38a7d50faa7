/*
 * Lets the user pick an audio profile, a surround effect and an equalizer preset for device 1 from
 * three spinners, saves each pick under its own preference key and sends the combined choice to
 * AudioSettingHAL. onCreateView builds the spinners and routes each one's selection to a handler.
 * onLoadData then restores the saved positions and the shared "ae_enabled" flag. Every change ends
 * in applySettings, which maps the three live spinner positions through the static value arrays to
 * the strings passed to the HAL. This class enables the surround and equalizer spinners only while
 * effects are on and the profile is at position 3.
 */
package com.motorola.audioeffects;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

public class StereoSpeakerFragment extends AudioEffectsFragment {

    /**
     * Looked up by the position chosen in the spinner built from R.array.profile_array, so both
     * must keep the same order. Positions 0 to 2 are fixed profiles and 3 is the custom entry;
     * position 1 is sent as "HomeTheaterSP".
     */
    static String[] mProfileValues = { "3DStereoSP", "HomeTheaterSP", "LiveStageSP",
            "CustomSP" };
    /**
     * Indexed by surround spinner position, built from R.array.surround_array; position 3 is sent
     * as "OffSP".
     */
    static String[] mSurroundValues = { "LiveSP", "WideSP", "AmbientSP", "OffSP" };
    /**
     * Six entries indexed by equalizer spinner position, built from R.array.eq_array; position 5
     * is sent as "OffSP".
     */
    static String[] mEqualizerValues = { "ExtremeBassSP", "BassPunchSP", "BalancedSP",
            "BrilliantTrebleSP", "VocalizerSP", "OffSP" };

    private Spinner mProfileSpinner;
    private Spinner mSurroundSpinner;
    private Spinner mEqualizerSpinner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (Log.isLoggable("StereoSpeakerFragment", Log.DEBUG)) {
            Log.v("StereoSpeakerFragment", "onCreateView");
        }

        // Set before the view is built; it is the same device number that applySettings passes to
        // the HAL.
        mDevice = 1;

        View view = inflater.inflate(R.layout.stereospeaker_fragment, container, false);

        /* profile */
        mProfileSpinner = (Spinner) view.findViewById(R.id.pfStereoSpeaker);
        // Each createFromResource call returns a new adapter, so reusing the local variable below
        // still gives each spinner its own adapter.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.profile_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mProfileSpinner.setAdapter(adapter);
        // The listener only forwards the position; onProfileSelected decides whether the event is
        // acted on.
        mProfileSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                onProfileSelected(pos);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        /* surround effect */
        mSurroundSpinner = (Spinner) view.findViewById(R.id.srStereoSpeaker);
        adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.surround_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSurroundSpinner.setAdapter(adapter);
        mSurroundSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                onSurroundSelected(pos);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        /* equalizer */
        mEqualizerSpinner = (Spinner) view.findViewById(R.id.eqStereoSpeaker);
        adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.eq_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mEqualizerSpinner.setAdapter(adapter);
        mEqualizerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                onEqualizerSelected(pos);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        return view;
    }

    @Override
    protected void onLoadData() {
        // Missing keys default to position 0, so a first run shows the first entry of each spinner
        // with effects on.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());

        /* update profile */
        int index = sp.getInt("ae_stereo_speaker_profile", 0);
        mProfileSpinner.setSelection(index);

        /* update surround effect */
        index = sp.getInt("ae_stereo_speaker_surround", 0);
        mSurroundSpinner.setSelection(index);

        /* update equalizer */
        index = sp.getInt("ae_stereo_speaker_eq", 0);
        mEqualizerSpinner.setSelection(index);

        boolean isEnabled = sp.getBoolean("ae_enabled", true);
        // Called after all three selections are set, so the surround and equalizer lock is worked
        // out from the restored profile, and the HAL receives the restored values.
        onAudioEffectsEnabled(isEnabled);
    }

    @Override
    public void onAudioEffectsEnabled(boolean isEnabled) {
        if (Log.isLoggable("StereoSpeakerFragment", Log.DEBUG)) {
            Log.v("StereoSpeakerFragment", "onAudioEffectsEnabled:" + isEnabled);
        }

        // Stored first because applySettings below reads mEnabled.
        mEnabled = isEnabled;

        mProfileSpinner.setEnabled(isEnabled);

        // With effects on, profile positions 0 to 2 lock surround and equalizer and show the
        // preset's equalizer. Position 3 unlocks both and shows the equalizer spinner's own
        // selection.
        if (isEnabled) {
            /* update UI for current enable/disable state */
            if (mProfileSpinner.getSelectedItemPosition() < 3) {
                mSurroundSpinner.setEnabled(false);
                mEqualizerSpinner.setEnabled(false);
                updateEqualizerUIForProfile(mProfileSpinner.getSelectedItemPosition());
            } else {
                mSurroundSpinner.setEnabled(true);
                mEqualizerSpinner.setEnabled(true);
                updateEqualizerUI(mEqualizerSpinner.getSelectedItemPosition());
            }
        } else {
            // With effects off, all three spinners end up disabled and the equalizer is reset.
            // applySettings still runs and sends enabled=false together with the current
            // positions.
            mSurroundSpinner.setEnabled(false);
            mEqualizerSpinner.setEnabled(false);
            resetEqualizer();
        }

        /* update settings */
        applySettings();
    }

    private void onProfileSelected(int pos) {
        // Ignores events before initialization and while effects are off. Nothing is saved or
        // applied for them.
        if (!mInitialized || !mProfileSpinner.isEnabled())
            return;

        if (Log.isLoggable("StereoSpeakerFragment", Log.DEBUG)) {
            Log.v("StereoSpeakerFragment", "onProfileSelected:" + pos);
        }

        // Any position above 2 is treated as custom and stored as 3. For example, 5 is saved as 3.
        if (pos < 3) {
            /* not custom: disable surround and equalizer */
            mSurroundSpinner.setEnabled(false);
            mEqualizerSpinner.setEnabled(false);
            updateEqualizerUIForProfile(pos);
        } else {
            /* custom: enable surround and equalizer */
            pos = 3;
            mSurroundSpinner.setEnabled(true);
            mEqualizerSpinner.setEnabled(true);
            updateEqualizerUI(mEqualizerSpinner.getSelectedItemPosition());
        }

        /* save selection */
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // commit writes synchronously, so the new value is stored before applySettings pushes it
        // to the HAL.
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("ae_stereo_speaker_profile", pos);
        editor.commit();

        /* update settings */
        applySettings();
    }

    private void onSurroundSelected(int pos) {
        // Surround picks count only while the spinner is enabled, which in this class means the
        // custom profile with effects on.
        if (!mInitialized || !mSurroundSpinner.isEnabled())
            return;

        if (Log.isLoggable("StereoSpeakerFragment", Log.DEBUG)) {
            Log.v("StereoSpeakerFragment", "onSurroundSelected:" + pos);
        }

        /* save selection */
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("ae_stereo_speaker_surround", pos);
        editor.commit();

        /* update settings */
        applySettings();
    }

    private void onEqualizerSelected(int pos) {
        // The equalizer UI is refreshed before the pick is saved and applied.
        if (!mInitialized || !mEqualizerSpinner.isEnabled())
            return;

        /* update UI */
        updateEqualizerUI(pos);

        if (Log.isLoggable("StereoSpeakerFragment", Log.DEBUG)) {
            Log.v("StereoSpeakerFragment", "onEqualizerSelected:" + pos);
        }

        /* save selection */
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("ae_stereo_speaker_eq", pos);
        editor.commit();

        /* update settings */
        applySettings();
    }

    /**
     * Uses the spinners' live positions, not the saved preferences.
     */
    private void applySettings() {
        applySettings(mEnabled,
                mProfileSpinner.getSelectedItemPosition(),
                mSurroundSpinner.getSelectedItemPosition(),
                mEqualizerSpinner.getSelectedItemPosition());
    }

    /**
     * Static, so it can push settings from stored positions without a fragment instance. It
     * returns without effect when there is no HAL instance. For example, (true, 0, 3, 5) sends
     * "3DStereoSP", "OffSP" and "OffSP" for device 1.
     */
    public static void applySettings(boolean enabled, int pfPos, int srPos, int eqPos) {
        if (Log.isLoggable("StereoSpeakerFragment", Log.DEBUG)) {
            Log.v("StereoSpeakerFragment", "applySettings:" + enabled +
                ", " + pfPos + ", " + srPos + ", " + eqPos);
        }

        if (AudioSettingHAL.getInstance() == null)
            return;

        String pf = mProfileValues[pfPos];
        String sr = mSurroundValues[srPos];
        String eq = mEqualizerValues[eqPos];

        /* update settings for the speaker device */
        AudioSettingHAL.getInstance().updateHALAudioSettings(
                1, enabled, pf, sr, eq);
    }

}
