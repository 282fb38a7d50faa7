/*
 * Speaker tab for the mono speaker, device 2, where a spinner of presets drives both the equalizer
 * display and the HAL. A spinner position is used directly as the row index into mEqualizerData
 * for display and into mEqualizerValues for the HAL name, and it is saved as "ae_mono_speaker_eq".
 * The static applySettings does not depend on the UI and is also called by AudioEffectsService, so
 * the screen and the service send identical parameters.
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

public class MonoSpeakerFragment extends AudioEffectsFragment {
    /**
     * Index 5 is the off preset, matching the all-zero last row of the display table.
     */
    static String[] mEqualizerValues = { // the key word
        "ExtremeBassMONO",    // 0
        "BassPunchMONO",      // 1
        "BalancedMONO",       // 2
        "BrilliantTrebleMONO",// 3
        "VocalizerMONO",      // 4
        "OffMONO"             // 5
    };
    private Spinner mEqualizerSpinner;

    public MonoSpeakerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
        if (Log.isLoggable("MonoSpeakerFragment", Log.DEBUG)) {
            Log.v("MonoSpeakerFragment", "onCreateView");
        }
        // Matches the device index AudioSettingHAL uses for the mono row.
        mDevice = 2;

        View view = inflater.inflate(R.layout.monospeaker_fragment, container, false);

        mEqualizerSpinner = (Spinner) view.findViewById(R.id.eqMonoSpeaker);
        // Set the adapter, which takes an array of presets
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.eq_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mEqualizerSpinner.setAdapter(adapter);

        // The spinner also reports programmatic selections. onEqualizerSelected ignores them until
        // initialization is done and while the spinner is disabled.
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
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        int index = sp.getInt("ae_mono_speaker_eq", 1);
        // Restores the saved preset, or preset 1 if none has been saved.
        mEqualizerSpinner.setSelection(index);

        boolean isEnabled = sp.getBoolean("ae_enabled", true);
        // Makes the display, the spinner state and the HAL match the saved enabled flag when the
        // tab opens.
        onAudioEffectsEnabled(isEnabled);
    }

    @Override
    public void onAudioEffectsEnabled(boolean isEnabled) {
        if (Log.isLoggable("MonoSpeakerFragment", Log.DEBUG)) {
            Log.v("MonoSpeakerFragment", "onAudioEffectsEnabled:" + isEnabled);
        }
        mEnabled = isEnabled;

        // A disabled spinner also stops onEqualizerSelected from saving or applying a selection.
        mEqualizerSpinner.setEnabled(isEnabled);
        if (mEnabled) {
            // When disabled, the bars show flat 0 dB, but the spinner keeps its position so that
            // re-enabling restores it.
            updateEqualizerUI(mEqualizerSpinner.getSelectedItemPosition());
        } else {
            resetEqualizer();
        }

        applySettings();
    }

    private void onEqualizerSelected(int pos) {
        if (mInitialized && mEqualizerSpinner.isEnabled()) {
            if (Log.isLoggable("MonoSpeakerFragment", Log.DEBUG)) {
                Log.v("MonoSpeakerFragment", "onEqualizerSelected:" + pos);
            }

            updateEqualizerUI(pos);

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("ae_mono_speaker_eq", pos);
            editor.commit();

            applySettings();
        }
    }

    /**
     * Sends the current mEnabled flag with the spinner's position, so a disabled state is sent as
     * OffMONO whatever preset is chosen.
     */
    private void applySettings() {
        applySettings(mEnabled, mEqualizerSpinner.getSelectedItemPosition());
    }

    public static void applySettings(boolean enabled, int eqPos) {
        if (Log.isLoggable("MonoSpeakerFragment", Log.DEBUG)) {
            Log.v("MonoSpeakerFragment", "applySettings:" + enabled + ", " + eqPos);
        }

        // Does nothing until AudioSettingHAL.init has run. Enabled with eqPos 1 sends
        // "motoEqualizerConfigMONO=BassPunchMONO;".
        if (AudioSettingHAL.getInstance() != null) {
            // eqPos indexes the table directly, so it must be between 0 and 5. It comes from
            // either the spinner position or the saved preference.
            String equalizer = mEqualizerValues[eqPos];
            AudioSettingHAL.getInstance().updateHALAudioSettings(2, enabled, null, null, equalizer);
        }
    }
}
