/*
 * Hosts the audio effects screen as two action bar tabs, one for wired stereo and one for the
 * speaker, each shown by an AudioEffectsFragment subclass that AudioEffectsTabListener adds,
 * attaches or detaches by tag. A Switch in the action bar stores the shared "ae_enabled"
 * preference and passes the new state to the fragment of the selected tab once that fragment has
 * finished initializing. AudioSettingHAL.init runs before any tab exists, so the fragments can
 * reach the HAL singleton. The first selected tab comes from saved state if there is any,
 * otherwise from the "headset" intent extra, otherwise from whether a headset is connected.
 */
package com.motorola.audioeffects;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.Switch;

public class AudioEffectsActivity extends Activity {

    /**
     * Tag order must match the order the tabs are added, because onAudioEffectsEnabled uses the
     * selected tab index to pick the tag it looks up.
     */
    private String[] mTabTags = { "WiredStereoFragment", "SpeakerFragment"};

    private CompoundButton mToggleSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (Log.isLoggable("AudioEffectsActivity", Log.DEBUG)) {
            Log.v("AudioEffectsActivity", "onCreate");
        }

        super.onCreate(savedInstanceState);

        // Create the AudioSettingHAL
        AudioSettingHAL.init(this);

        // The HAL singleton is created just above, before any tab or fragment exists, because the
        // fragments' static applySettings does nothing while AudioSettingHAL.getInstance() is
        // null.
        ActionBar actionBar = getActionBar();

        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        actionBar.addTab(actionBar.newTab()
                .setText(R.string.wired_stereo)
                .setTabListener(new AudioEffectsTabListener<WiredStereoFragment>(
                                        this, mTabTags[0], WiredStereoFragment.class)));

        // AudioSettingHAL.hasStereoSpeaker returns false, so the mono branch is taken. Both
        // speaker variants share tag mTabTags[1], so the lookup by tab index works for either one.
        if (AudioSettingHAL.hasStereoSpeaker()) {
            actionBar.addTab(actionBar.newTab()
                    .setText(R.string.speaker_stereo)
                    .setTabListener(new AudioEffectsTabListener<StereoSpeakerFragment>(
                                            this, mTabTags[1], StereoSpeakerFragment.class)));
        } else {
            actionBar.addTab(actionBar.newTab()
                    .setText(R.string.speaker_mono)
                    .setTabListener(new AudioEffectsTabListener<MonoSpeakerFragment>(
                                            this, mTabTags[1], MonoSpeakerFragment.class)));
        }

        mToggleSwitch = new Switch(this);
        mToggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onAudioEffectsEnabled(isChecked);
            }
        });

        final int padding = getResources().getDimensionPixelSize(
                                                R.dimen.action_bar_switch_padding);
        mToggleSwitch.setPadding(0, 0, padding, 0);
        actionBar.setCustomView(mToggleSwitch, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL));

        actionBar.setDisplayOptions(actionBar.getDisplayOptions() | ActionBar.DISPLAY_SHOW_CUSTOM);

        // Tab 0 is wired stereo and tab 1 is the speaker. A restored index takes priority over the
        // intent extra, and the extra takes priority over the live headset check.
        if (savedInstanceState != null) {
            actionBar.setSelectedNavigationItem(savedInstanceState.getInt("tab", 0));
        } else {
            Intent intent = getIntent();
            if (intent.hasExtra("headset")) {
                actionBar.setSelectedNavigationItem(
                        intent.getBooleanExtra("headset", false) ? 0 : 1);
            } else {
                actionBar.setSelectedNavigationItem(isHeadsetOn() ? 0 : 1);
            }
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        boolean enabled = sp.getBoolean("ae_enabled", true);
        // CompoundButton calls its listener only when the state changes. Setting true on the new
        // Switch, which starts unchecked, therefore runs onAudioEffectsEnabled. Setting false does
        // not.
        mToggleSwitch.setChecked(enabled);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate so that recreating the activity keeps the same tab.
        outState.putInt("tab", getActionBar().getSelectedNavigationIndex());
    }

    private void onAudioEffectsEnabled(boolean isEnabled) {
        if (Log.isLoggable("AudioEffectsActivity", Log.DEBUG)) {
            Log.v("AudioEffectsActivity", "onAudioEffectsEnabled:" + isEnabled);
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("ae_enabled", isEnabled);
        editor.commit();

        int index = getActionBar().getSelectedNavigationIndex();
        AudioEffectsFragment fragment =
                (AudioEffectsFragment) getFragmentManager().findFragmentByTag(mTabTags[index]);
        // The fragment is null if its tab has not been added yet. hasInitializedCompleted stays
        // false until its onActivityCreated has built the seek bars and loaded data, and calling
        // into it earlier would touch views that are not set up.
        if ((fragment != null) && fragment.hasInitializedCompleted()) {
            fragment.onAudioEffectsEnabled(isEnabled);
        }
    }

    /**
     * A Bluetooth A2DP output counts as a headset here, the same as a wired one.
     */
    private boolean isHeadsetOn() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        return (audioManager.isBluetoothA2dpOn() || audioManager.isWiredHeadsetOn());
    }

    /**
     * Creates each tab's fragment the first time the tab is selected, then keeps that same
     * instance and only attaches or detaches it on later selections.
     */
    public static class AudioEffectsTabListener<T extends AudioEffectsFragment>
                                                                implements ActionBar.TabListener {
        private Fragment mFragment;
        private final Activity mActivity;
        private final String mTag;
        private final Class<T> mClass;
        private final Bundle mArgs;

        public AudioEffectsTabListener(Activity activity, String tag, Class<T> cls) {
            this(activity, tag, cls, null);
        }

        public AudioEffectsTabListener(Activity activity, String tag, Class<T> cls, Bundle args) {
            mActivity = activity;
            mTag = tag;
            mClass = cls;
            mArgs = args;

            // After the activity is recreated, the FragmentManager may already hold a fragment
            // with this tag. Detaching it leaves it hidden until onTabSelected attaches it, so
            // only the selected tab's fragment is shown.
            mFragment = mActivity.getFragmentManager().findFragmentByTag(mTag);
            if (mFragment != null && !mFragment.isDetached()) {
                FragmentTransaction ft = mActivity.getFragmentManager().beginTransaction();
                ft.detach(mFragment);
                ft.commit();
            }
        }

        /**
         * The fragment is added into android.R.id.content under mTag, which is the tag
         * onAudioEffectsEnabled searches for.
         */
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            if (mFragment == null) {
                Log.e(mTag, "onTabSelected: create fragment");
                mFragment = Fragment.instantiate(mActivity, mClass.getName(), mArgs);

                ft.add(android.R.id.content, mFragment, mTag);
            } else {
                ft.attach(mFragment);
            }
        }

        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            if (mFragment != null) {
                ft.detach(mFragment);
            }
        }

        /**
         * Reselecting the current tab leaves its fragment as it is.
         */
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }
    }
}
