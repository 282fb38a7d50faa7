/*
 * Lets the user choose a profile, surround effect and equalizer preset for device 0 through three
 * spinners, persists each choice under an "ae_wired_stereo_" key and forwards the combination to
 * AudioSettingHAL. onCreateView inflates the layout and connects each spinner to a handler.
 * onLoadData restores the stored positions and the shared "ae_enabled" flag. Each handler saves
 * its pick and calls applySettings, which turns the current spinner positions into strings through
 * the static arrays. The surround and equalizer spinners are unlocked here only for profile
 * position 3 while effects are enabled.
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

public class WiredStereoFragment extends AudioEffectsFragment {

    /**
     * Indexed by the position chosen in the spinner built from R.array.profile_array, so the
     * orders must match. Positions 0 to 2 are presets and 3 is custom; position 2 is sent as
     * "LiveStageHS".
     */
    static String[] mProfileValues = { "3DStereoHS", "HomeTheaterHS", "LiveStageHS",
            "CustomHS" };
    /**
     * Indexed by surround spinner position; position 0 is sent as "LiveHS" and 3 as "OffHS".
     */
    static String[] mSurroundValues = { "LiveHS", "WideHS", "AmbientHS", "OffHS" };
    /**
     * Six entries indexed by equalizer spinner position; position 4 is sent as "VocalizerHS".
     */
    static String[] mEqualizerValues = { "ExtremeBassHS", "BassPunchHS", "BalancedHS",
            "BrilliantTrebleHS", "VocalizerHS", "OffHS" };

    private Spinner mProfileSpinner;
    private Spinner mSurroundSpinner;
    private Spinner mEqualizerSpinner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (Log.isLoggable("WiredStereoFragment", Log.DEBUG)) {
            Log.v("WiredStereoFragment", "onCreateView");
        }

        // Set before inflating; applySettings passes the same device number, 0, to the HAL.
        mDevice = 0;

        View view = inflater.inflate(R.layout.wiredstereo_fragment, container, false);

        /* profile */
        mProfileSpinner = (Spinner) view.findViewById(R.id.pfWiredStereo);
        // createFromResource makes a new adapter on each call, so the reused variable still gives
        // every spinner a separate adapter.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.profile_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mProfileSpinner.setAdapter(adapter);
        // Forwards the position only; the handler's guard decides whether anything is saved.
        mProfileSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                onProfileSelected(pos);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        /* surround effect */
        mSurroundSpinner = (Spinner) view.findViewById(R.id.srWiredStereo);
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
        mEqualizerSpinner = (Spinner) view.findViewById(R.id.eqWiredStereo);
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
        // Absent keys give position 0 and effects enabled, which is the first-run state.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());

        /* update profile */
        int index = sp.getInt("ae_wired_stereo_profile", 0);
        mProfileSpinner.setSelection(index);

        /* update surround effect */
        index = sp.getInt("ae_wired_stereo_surround", 0);
        mSurroundSpinner.setSelection(index);

        /* update equalizer */
        index = sp.getInt("ae_wired_stereo_eq", 0);
        mEqualizerSpinner.setSelection(index);

        boolean isEnabled = sp.getBoolean("ae_enabled", true);
        // Run last so the lock state and the HAL call reflect all three restored selections.
        onAudioEffectsEnabled(isEnabled);
    }

    @Override
    public void onAudioEffectsEnabled(boolean isEnabled) {
        if (Log.isLoggable("WiredStereoFragment", Log.DEBUG)) {
            Log.v("WiredStereoFragment", "onAudioEffectsEnabled:" + isEnabled);
        }

        // Must be set before applySettings reads it at the end of this method.
        mEnabled = isEnabled;

        mProfileSpinner.setEnabled(isEnabled);

        // Profile positions 0 to 2 keep surround and equalizer locked and show that preset's
        // equalizer. Position 3 unlocks them and redraws from the equalizer spinner's current
        // pick.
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
            // When effects are turned off, the equalizer is reset, yet the HAL still receives the
            // current positions with enabled=false.
            mSurroundSpinner.setEnabled(false);
            mEqualizerSpinner.setEnabled(false);
            resetEqualizer();
        }

        /* update settings */
        applySettings();
    }

    private void onProfileSelected(int pos) {
        // Events arriving before initialization or while the profile spinner is disabled are
        // dropped without saving.
        if (!mInitialized || !mProfileSpinner.isEnabled())
            return;

        if (Log.isLoggable("WiredStereoFragment", Log.DEBUG)) {
            Log.v("WiredStereoFragment", "onProfileSelected:" + pos);
        }

        // Positions beyond 2 all count as custom and are saved as 3.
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
        // commit completes the write before applySettings runs.
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("ae_wired_stereo_profile", pos);
        editor.commit();

        /* update settings */
        applySettings();
    }

    private void onSurroundSelected(int pos) {
        // Only acted on while the surround spinner is enabled, that is for the custom profile with
        // effects on.
        if (!mInitialized || !mSurroundSpinner.isEnabled())
            return;

        if (Log.isLoggable("WiredStereoFragment", Log.DEBUG)) {
            Log.v("WiredStereoFragment", "onSurroundSelected:" + pos);
        }

        /* save selection */
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("ae_wired_stereo_surround", pos);
        editor.commit();

        /* update settings */
        applySettings();
    }

    private void onEqualizerSelected(int pos) {
        // Here the pick is logged before the equalizer UI is refreshed.
        if (!mInitialized || !mEqualizerSpinner.isEnabled())
            return;

        if (Log.isLoggable("WiredStereoFragment", Log.DEBUG)) {
            Log.v("WiredStereoFragment", "onEqualizerSelected:" + pos);
        }

        /* update UI */
        updateEqualizerUI(pos);

        /* save selection */
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("ae_wired_stereo_eq", pos);
        editor.commit();

        /* update settings */
        applySettings();
    }

    /**
     * Reads the live spinner positions rather than the stored preferences.
     */
    private void applySettings() {
        applySettings(mEnabled,
                mProfileSpinner.getSelectedItemPosition(),
                mSurroundSpinner.getSelectedItemPosition(),
                mEqualizerSpinner.getSelectedItemPosition());
    }

    /**
     * Static so stored positions can be applied without this fragment. It does nothing when no HAL
     * instance exists. For example, (false, 3, 1, 2) sends "CustomHS", "WideHS" and "BalancedHS"
     * with enabled=false for device 0.
     */
    public static void applySettings(boolean enabled, int pfPos, int srPos, int eqPos) {
        if (Log.isLoggable("WiredStereoFragment", Log.DEBUG)) {
            Log.v("WiredStereoFragment", "applySettings:" + enabled +
                ", " + pfPos + ", " + srPos + ", " + eqPos);
        }

        if (AudioSettingHAL.getInstance() == null)
            return;

        String pf = mProfileValues[pfPos];
        String sr = mSurroundValues[srPos];
        String eq = mEqualizerValues[eqPos];

        /* update settings for the wired headset device */
        AudioSettingHAL.getInstance().updateHALAudioSettings(
                0, enabled, pf, sr, eq);
    }

}
