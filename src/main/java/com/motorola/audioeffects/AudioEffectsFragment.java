/*
 * Base class for the tab fragments, drawing a read-only five-band equalizer made of seek bars
 * whose positions come from fixed preset tables. In onActivityCreated, equalizerBandsInit first
 * wires up the band views, then the subclass's onLoadData runs, and only after both does
 * mInitialized become true, which the activity and subclasses check before acting on user input. A
 * band value v in dB is shown as progress v + 10 on a 0 to 20 scale, so the range is -10 to +10
 * dB.
 */
package com.motorola.audioeffects;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.motorola.audioeffects.seekbar.SeekBar;

public abstract class AudioEffectsFragment extends Fragment {
    // Resource ids to the EQ
    private static final int[][] EQViewElementIds = new int[][]{
        {R.id.EQBand0TextView, R.id.EQBand0SeekBar},
        {R.id.EQBand1TextView, R.id.EQBand1SeekBar},
        {R.id.EQBand2TextView, R.id.EQBand2SeekBar},
        {R.id.EQBand3TextView, R.id.EQBand3SeekBar},
        {R.id.EQBand4TextView, R.id.EQBand4SeekBar},
    };

    // 'Default' equalizer settings
    private static final int[][] mEqualizerData = new int[][] {
        {7, 7, 3, 0, 0},
        {4, 7, 0, 3, 4},
        {5, 3, -2, 3, 5},
        {0, 0, 2, 4, 5},
        {0, 0, 3, 5, 3},
        {0, 0, 0, 0, 0}   // 5='OFF'
    };

    // Equalizer array for profile based usecase
    private static final int[][] mEqualizerDataForProfile = new int[][] {
        {4, 7, 0, 3, 4},
        {2, 5, -2, 1, 2},
        {7, 7, 3, 0, 0}
    };

    private static final String[] mBandText = {"", "", "", "", ""};

    /**
     * Stays false while onLoadData runs, so selection callbacks fired during loading can be told
     * apart from user choices.
     */
    protected boolean mInitialized = false;
    // Device id (0: wired stereo, 1: speaker, 2: mono speaker).
    protected int mDevice = -1;
    protected boolean mEnabled = false;
    private final SeekBar[] mEqualizerSeekBar = new SeekBar[5];

    public AudioEffectsFragment() {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The bands must exist before onLoadData, because loading calls onAudioEffectsEnabled,
        // which updates the seek bars.
        equalizerBandsInit();
        onLoadData();
        mInitialized = true;
    }

    public boolean hasInitializedCompleted() {
        return mInitialized;
    }

    protected void equalizerBandsInit() {
        View eqcontainer = getView();
        if (eqcontainer == null) {
            Log.e("AudioEffectsFragment", "eqcontainer == null");
        } else {
            for (int i = 0; i < 5; i++) {
                ((TextView)eqcontainer.findViewById(EQViewElementIds[i][0])).setText(mBandText[i]);
                mEqualizerSeekBar[i] = (SeekBar)eqcontainer.findViewById(EQViewElementIds[i][1]);
                mEqualizerSeekBar[i].setMax(20); // 21 steps between -10dB and 10dB
                mEqualizerSeekBar[i].setClickable(false);
                // The bars only display a preset and cannot be dragged or clicked.
                mEqualizerSeekBar[i].setSeekable(false);
            }

            ((TextView)eqcontainer.findViewById(R.id.maxLevelText)).setText(" 10 dB");
            ((TextView)eqcontainer.findViewById(R.id.centerLevelText)).setText("  0 dB");
            ((TextView)eqcontainer.findViewById(R.id.minLevelText)).setText("-10 dB");

            resetEqualizer();
        }
    }

    /**
     * Index selects a row of mEqualizerData. For example, index 1 holds {4, 7, 0, 3, 4} dB and
     * sets progress 14, 17, 10, 13, 14. An index outside 0 to 5 is logged and leaves the bars
     * unchanged.
     */
    protected void updateEqualizerUI(int index) {
        if ((index < 0) || (index >= mEqualizerData.length)) {
            Log.e("AudioEffectsFragment", "invalid index");
            return;
        }

        for (int i = 0; i < 5; i++) {
            mEqualizerSeekBar[i].setProgress(mEqualizerData[index][i] + 10);
        }
    }

    // Common 'Profile' processor
    protected void updateEqualizerUIForProfile(int pfIndex) {
        if ((pfIndex < 0) || (pfIndex >= mEqualizerDataForProfile.length)) {
            Log.e("AudioEffectsFragment", "invalid pfIndex");
            return;
        }

        for (int i = 0; i < 5; i++) {
            // For example, pfIndex 1 holds {2, 5, -2, 1, 2} and gives progress 12, 15, 8, 11, 12.
            mEqualizerSeekBar[i].setProgress(mEqualizerDataForProfile[pfIndex][i] + 10);
        }
    }

    protected void resetEqualizer() {
        // The last row is all zeros, so every bar goes to progress 10, the 0 dB center line.
        updateEqualizerUI(mEqualizerData.length - 1); // reset to 'OFF' setting
    }

    protected abstract void onLoadData();
    public abstract void onAudioEffectsEnabled(boolean isEnabled);
}
