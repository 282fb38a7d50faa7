/*
 * Robolectric tests drive AudioEffectsActivity through its action bar tabs, on/off switch and
 * spinners. Each test checks three results: the five band seek bars, the parameters the HAL wrote
 * to a shadow AudioManager, and the default shared preferences. setUp resets the HAL singleton, so
 * each test's first activity supplies the AudioManager the HAL writes to. open() sets up an
 * activity and drains the main looper before any assertion runs. Later activities in the same test
 * still report to that first AudioManager, which is why mHal is captured only once.
 */
package com.motorola.audioeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;

import com.motorola.audioeffects.seekbar.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;

@RunWith(RobolectricTestRunner.class)
public class AudioEffectsActivityTest {
    /**
     * Ordered band 0 to band 4, matching the order of the values given to assertCurve.
     */
    private static final int[] BARS = { R.id.EQBand0SeekBar, R.id.EQBand1SeekBar,
            R.id.EQBand2SeekBar, R.id.EQBand3SeekBar, R.id.EQBand4SeekBar };

    private SharedPreferences mPrefs;
    /** The HAL's AudioManager: that of the first activity opened in the test. */
    private ShadowAudioManager mHal;

    @Before
    public void setUp() throws Exception {
        // Without this reset the HAL would still hold the AudioManager from the previous test, so
        // every getParameter check here would read a shadow that nothing writes to.
        AudioSettingHALTest.resetHal();
        mPrefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * A null headset leaves the extra out, so the activity falls back to the saved tab or the
     * routing; true opens tab 0 and false opens tab 1, as the tab test shows.
     */
    private ActivityController<AudioEffectsActivity> open(Boolean headset) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioEffectsActivity.class);
        if (headset != null) {
            intent.putExtra("headset", headset);
        }
        ActivityController<AudioEffectsActivity> controller =
                Robolectric.buildActivity(AudioEffectsActivity.class, intent).setup();
        // Spinner selection callbacks are delivered through the main looper, so idling lets the
        // initial selections reach the HAL before the caller asserts.
        idle();
        // Only the first activity's AudioManager is kept, because that is the one the HAL
        // singleton was built with.
        if (mHal == null) {
            mHal = shadowOf(controller.get().getSystemService(AudioManager.class));
        }
        return controller;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setSelection does not run the selection listener at once, so idling here makes the save and
     * the HAL write happen before the next assertion.
     */
    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        idle();
    }

    /**
     * progress must hold at least five values, and value i is compared with band i's bar.
     */
    private static void assertCurve(View screen, int... progress) {
        for (int i = 0; i < 5; i++) {
            assertEquals(progress[i], ((SeekBar) screen.findViewById(BARS[i])).getProgress());
        }
    }

    private static ActionBar bar(ActivityController<AudioEffectsActivity> controller) {
        return controller.get().getActionBar();
    }

    @Test
    public void opensWithTwoTabsTheSwitchOnAndTheSpeakerScreen() {
        Activity activity = open(null).get();
        ActionBar actionBar = activity.getActionBar();

        assertEquals(2, actionBar.getTabCount());
        assertEquals(activity.getString(R.string.wired_stereo), actionBar.getTabAt(0).getText());
        assertEquals(activity.getString(R.string.speaker_mono), actionBar.getTabAt(1).getText());
        assertEquals(1, actionBar.getSelectedNavigationIndex());
        assertTrue(((Switch) actionBar.getCustomView()).isChecked());
        assertEquals(1, ((Spinner) activity.findViewById(R.id.eqMonoSpeaker))
                .getSelectedItemPosition());
        // The default mono equalizer position drives both this curve and the BassPunchMONO value
        // sent to the HAL.
        assertCurve(activity.getWindow().getDecorView(), 14, 17, 10, 13, 14);
        assertEquals("BassPunchMONO", mHal.getParameter("motoEqualizerConfigMONO"));
    }

    @Test
    public void theTabComesFromTheSavedTabThenTheHeadsetExtraThenTheRouting() {
        assertEquals(0, bar(open(true)).getSelectedNavigationIndex());
        assertEquals(1, bar(open(false)).getSelectedNavigationIndex());

        // Both earlier opens passed an extra; this one passes none, so the wired headset routing
        // alone picks tab 0.
        RuntimeEnvironment.getApplication().getSystemService(AudioManager.class)
                .setWiredHeadsetOn(true);
        ActivityController<AudioEffectsActivity> controller = open(null);
        assertEquals(0, bar(controller).getSelectedNavigationIndex());

        // The routing still reports a wired headset, so finding tab 1 after recreate shows that
        // the saved tab wins over the routing.
        bar(controller).setSelectedNavigationItem(1);
        controller.recreate();
        idle();
        assertEquals(1, bar(controller).getSelectedNavigationIndex());
    }

    @Test
    public void theSwitchTurnsEffectsOffAndOnAndIsKeptOff() {
        // Stored before the activity opens, so it starts with effects off.
        mPrefs.edit().putBoolean("ae_enabled", false).commit();
        Activity activity = open(null).get();
        Switch toggle = (Switch) activity.getActionBar().getCustomView();
        Spinner eq = activity.findViewById(R.id.eqMonoSpeaker);
        View screen = activity.getWindow().getDecorView();

        assertFalse(toggle.isChecked());
        assertFalse(eq.isEnabled());
        // With effects off, all bars show 10 and the HAL gets the Off value.
        assertCurve(screen, 10, 10, 10, 10, 10);
        assertEquals("OffMONO", mHal.getParameter("motoEqualizerConfigMONO"));

        // No idle is needed after toggling, because the preference, the spinner state, the bars
        // and the HAL are all updated before setChecked returns.
        toggle.setChecked(true);
        assertTrue(mPrefs.getBoolean("ae_enabled", false));
        assertTrue(eq.isEnabled());
        assertCurve(screen, 14, 17, 10, 13, 14);
        assertEquals("BassPunchMONO", mHal.getParameter("motoEqualizerConfigMONO"));

        toggle.setChecked(false);
        assertFalse(mPrefs.getBoolean("ae_enabled", true));
        assertFalse(eq.isEnabled());
        assertCurve(screen, 10, 10, 10, 10, 10);
        assertEquals("OffMONO", mHal.getParameter("motoEqualizerConfigMONO"));
    }

    @Test
    public void theWiredScreenSendsAProfileOrTheCustomKnobsAndKeepsThem() {
        Activity activity = open(true).get();
        Spinner profile = activity.findViewById(R.id.pfWiredStereo);
        Spinner surround = activity.findViewById(R.id.srWiredStereo);
        Spinner eq = activity.findViewById(R.id.eqWiredStereo);
        View screen = activity.getWindow().getDecorView();

        // Position 1 is a fixed profile: only the effect key is sent, the surround key is never
        // written, and both knob spinners are disabled.
        select(profile, 1);
        assertEquals("HomeTheaterHS", mHal.getParameter("motoAudioEffectConfigHS"));
        assertNull(mHal.getParameter("motoSurroundConfigHS"));
        assertFalse(surround.isEnabled());
        assertFalse(eq.isEnabled());
        assertCurve(screen, 12, 15, 8, 11, 12);

        // Position 3 is the custom profile: it enables both knobs, and all three keys reach the
        // HAL.
        select(profile, 3);
        assertTrue(surround.isEnabled());
        assertTrue(eq.isEnabled());
        select(surround, 1);
        select(eq, 2);
        assertEquals("CustomHS", mHal.getParameter("motoAudioEffectConfigHS"));
        assertEquals("WideHS", mHal.getParameter("motoSurroundConfigHS"));
        assertEquals("BalancedHS", mHal.getParameter("motoEqualizerConfigHS"));
        assertCurve(screen, 15, 13, 8, 13, 15);
        assertEquals(3, mPrefs.getInt("ae_wired_stereo_profile", -1));
        assertEquals(1, mPrefs.getInt("ae_wired_stereo_surround", -1));
        assertEquals(2, mPrefs.getInt("ae_wired_stereo_eq", -1));

        // A new activity on the same preferences restores all three wired positions from the saved
        // ints.
        Activity reopened = open(true).get();
        assertEquals(3, ((Spinner) reopened.findViewById(R.id.pfWiredStereo))
                .getSelectedItemPosition());
        assertEquals(1, ((Spinner) reopened.findViewById(R.id.srWiredStereo))
                .getSelectedItemPosition());
        assertEquals(2, ((Spinner) reopened.findViewById(R.id.eqWiredStereo))
                .getSelectedItemPosition());
    }

    @Test
    public void theMonoScreenSavesAndSendsItsEqualizer() {
        Activity activity = open(false).get();

        // A single selection both saves the position and sends the matching MONO value.
        select((Spinner) activity.findViewById(R.id.eqMonoSpeaker), 0);
        assertEquals(0, mPrefs.getInt("ae_mono_speaker_eq", -1));
        assertEquals("ExtremeBassMONO", mHal.getParameter("motoEqualizerConfigMONO"));
        assertCurve(activity.getWindow().getDecorView(), 17, 17, 13, 10, 10);
    }

    @Test
    public void theStereoSpeakerScreenSendsAndSavesTheSpeakerKnobs() {
        Activity activity = open(false).get();
        // The two tabs show only the wired and mono screens, so the stereo speaker fragment is
        // added by hand; commitNow attaches it synchronously, so getView() is non-null below.
        StereoSpeakerFragment fragment = new StereoSpeakerFragment();
        activity.getFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        idle();
        View screen = fragment.getView();

        // Each select idles, so all three SP keys and preferences are written before the
        // assertions; positions 3, 2 and 4 map to Custom, Ambient and Vocalizer.
        select((Spinner) screen.findViewById(R.id.pfStereoSpeaker), 3);
        select((Spinner) screen.findViewById(R.id.srStereoSpeaker), 2);
        select((Spinner) screen.findViewById(R.id.eqStereoSpeaker), 4);
        assertEquals("CustomSP", mHal.getParameter("motoAudioEffectConfigSP"));
        assertEquals("AmbientSP", mHal.getParameter("motoSurroundConfigSP"));
        assertEquals("VocalizerSP", mHal.getParameter("motoEqualizerConfigSP"));
        assertEquals(3, mPrefs.getInt("ae_stereo_speaker_profile", -1));
        assertEquals(2, mPrefs.getInt("ae_stereo_speaker_surround", -1));
        assertEquals(4, mPrefs.getInt("ae_stereo_speaker_eq", -1));
    }

    @Test
    public void theBandBarsTakeNoTouch() {
        SeekBar band = open(null).get().findViewById(R.id.EQBand0SeekBar);
        long now = SystemClock.uptimeMillis();
        // Down and up land at the same point at the bar's right end; an unchanged 14 afterwards
        // shows the touch was dropped.
        float x = band.getWidth() - 1;
        float y = band.getHeight() / 2f;

        band.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        band.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(14, band.getProgress());
    }
}
