/*
 * Robolectric tests for the anti-theft path: the main screen saving the PIN and message and
 * starting SecurityService, the unplug broadcast opening Alarm, and Alarm's siren, lights, message
 * and PIN check. Preferences are seeded before an activity is set up because the screens read them
 * in onCreate. Robolectric gives each test a fresh application, so stores written by one test do
 * not reach the next.
 */
package com.telvatro.claptofindmyphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AntiTheftTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void registerSiren() {
        // The host's part: Robolectric plays a data source only once it knows its length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + app.getPackageName() + "/" + R.raw.siren), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void activateSavesWhatAlarmReadsAndStartsSecurityService() {
        MobileAntiTheftActivity main = Robolectric.setupActivity(MobileAntiTheftActivity.class);
        ((EditText) main.findViewById(R.id.main_edittextpin)).setText("1234");
        ((EditText) main.findViewById(R.id.main_edittextmessage)).setText("Stolen phone");
        main.findViewById(R.id.main_buttonactivate).performClick();

        // The "zero" default turns a missing key into a visible mismatch instead of an accidental
        // pass.
        assertEquals("1234", app.getSharedPreferences("one", Context.MODE_PRIVATE).getString("pin", "zero"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("setpin", false));
        assertEquals("Stolen phone", PreferenceManager.getDefaultSharedPreferences(app).getString("alerty", null));
        // Started services are queued in order, so discarding the first leaves SecurityService
        // from the click as the next one.
        shadowOf(app).getNextStartedService(); // MyService, started by onCreate
        assertEquals(SecurityService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void emptyPinAndMessageAreRemoved() {
        // Old values are stored first, so the test proves the click removes them rather than that
        // they were never set.
        app.getSharedPreferences("one", Context.MODE_PRIVATE).edit().putString("pin", "1234").commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("alerty", "Old").commit();
        MobileAntiTheftActivity main = Robolectric.setupActivity(MobileAntiTheftActivity.class);
        ((EditText) main.findViewById(R.id.main_edittextpin)).setText("");
        ((EditText) main.findViewById(R.id.main_edittextmessage)).setText("");
        main.findViewById(R.id.main_buttonactivate).performClick();

        assertFalse(app.getSharedPreferences("one", Context.MODE_PRIVATE).contains("pin"));
        // The default is true here, so the assertion passes only when setpin was actually written
        // as false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("setpin", true));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("alerty"));
    }

    @Test
    public void unpluggedChargerOpensAlarm() {
        // create() alone runs onCreate and registers the receiver; the service is never started or
        // bound.
        Robolectric.buildService(SecurityService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        // Idling the main looper delivers the queued broadcast before the started activity is
        // checked.
        shadowOf(app.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Alarm.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void alarmScreenSoundsLightsAndRefusesKeys() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("alerty", "Stolen phone").commit();
        Alarm alarm = Robolectric.setupActivity(Alarm.class);
        // Work that Alarm posts during setup runs here, before the siren and lights are checked.
        shadowOf(app.getMainLooper()).idle();

        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(alarm.mp).getState());
        assertTrue(alarm.mp.isLooping());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The music stream must sit at its maximum volume once the alarm is up.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Alarm stops SecurityService, so further unplug events open no new alarm while this one
        // is showing.
        assertEquals(SecurityService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        AnimationDrawable lights = (AnimationDrawable) alarm.findViewById(R.id.imageview_police).getBackground();
        assertTrue(lights.isRunning());
        // Frames 0 and 1 of the lights must be red then blue.
        assertEquals(Color.RED, ((ColorDrawable) lights.getFrame(0)).getColor());
        assertEquals(Color.BLUE, ((ColorDrawable) lights.getFrame(1)).getColor());
        assertEquals("Stolen phone", alarm.ALERTMESSAGE.getText().toString());
        assertEquals(alarm.tf, alarm.ALERTMESSAGE.getTypeface());

        // True from dispatchKeyEvent means the volume key was consumed rather than passed on.
        assertTrue(alarm.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals("Volume Keys Are Disabled For Security", ShadowToast.getTextOfLatestToast());
        alarm.onBackPressed();
        // Back is swallowed: the activity is still not finishing afterwards.
        assertFalse(alarm.isFinishing());
    }

    @Test
    public void stopImageSilencesSirenAndReturnsToMainScreen() {
        // No PIN is seeded, so the stop image is the way out of this alarm.
        Alarm alarm = Robolectric.setupActivity(Alarm.class);
        // The player is saved because stopping sets alarm.mp to null, and its final state is
        // checked on this reference.
        MediaPlayer siren = alarm.mp;
        alarm.findViewById(R.id.stop).performClick();

        assertNull(alarm.mp);
        // END is the state a MediaPlayer enters after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(siren).getState());
        assertEquals(MobileAntiTheftActivity.class.getName(),
                shadowOf(alarm).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pinStopsSirenOnlyWhenItMatches() {
        app.getSharedPreferences("one", Context.MODE_PRIVATE).edit().putString("pin", "1234").commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("setpin", true).commit();
        Alarm alarm = Robolectric.setupActivity(Alarm.class);
        MediaPlayer siren = alarm.mp;
        EditText pin = alarm.findViewById(R.id.alarm_edittext);
        // With setpin true the stop image is hidden, so only the PIN can silence the siren.
        assertEquals(View.GONE, alarm.findViewById(R.id.stop).getVisibility());
        shadowOf(alarm).setCurrentFocus(pin);

        pin.setText("4321");
        alarm.findViewById(R.id.alarm_buttonok).performClick();
        // A wrong PIN shows the mismatch toast and leaves the siren playing.
        assertEquals("Password not matched...plz enter correct password", ShadowToast.getTextOfLatestToast());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(siren).getState());

        pin.setText("1234");
        alarm.findViewById(R.id.alarm_buttonok).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(siren).getState());
        assertEquals(MobileAntiTheftActivity.class.getName(),
                shadowOf(alarm).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A PIN saved without the setpin flag must still show the OK button and accept that PIN.
     */
    @Test
    public void savedPinWithoutSetpinFlagStillHasItsOkButton() {
        app.getSharedPreferences("one", Context.MODE_PRIVATE).edit().putString("pin", "1234").commit();
        Alarm alarm = Robolectric.setupActivity(Alarm.class);
        MediaPlayer siren = alarm.mp;
        assertEquals(View.VISIBLE, alarm.findViewById(R.id.alarm_buttonok).getVisibility());

        EditText pin = alarm.findViewById(R.id.alarm_edittext);
        shadowOf(alarm).setCurrentFocus(pin);
        pin.setText("1234");
        alarm.findViewById(R.id.alarm_buttonok).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(siren).getState());
    }
}
