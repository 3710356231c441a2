/*
 * Full-screen alarm: creating it marks the "servicerun" preference true, stops SecurityService,
 * loops a siren at the music stream's maximum volume and flashes a red and blue background. With
 * no saved pin and "setpin" false, tapping the STOP image ends the alarm. Otherwise the pin typed
 * into the field must match the saved pin when OK is pressed. A successful exit calls
 * finishAffinity, opens MobileAntiTheftActivity and releases the player. The Back key is swallowed
 * and the volume keys are intercepted, so the siren cannot be silenced from the device.
 */
package com.telvatro.claptofindmyphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class Alarm extends Activity{
    /**
     * Created and started in onCreate. Set to null after release, so any later use must first
     * check isPlaying.
     */
    MediaPlayer mp;
    /**
     * True from siren start until the first successful release; it keeps a second stop path from
     * touching the released player.
     */
    boolean isPlaying;
    private EditText DEACTIVATEPIN;
    private Button OK;
    private ImageView  POLICELIGHTS;
    private ImageView STOP;
    TextView ALERTMESSAGE;
    private Animation zoomin;
    String savedPin;
    Typeface tf;
    /**
     * Passed as both channel volumes to the player each time volume-up is pressed.
     */
    private static final int MAX_VOLUME = 100;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_alarm);
    // The font from assets is applied only to the alert message text.
    tf=Typeface.createFromAsset(this.getAssets(),"fonts/Blood Thirst.ttf");
    zoomin = AnimationUtils.loadAnimation(this, R.anim.zoomin);
    SharedPreferences sharedPreferences = this.getSharedPreferences("servicerun",Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putBoolean("isservicerun", true);
    // commit writes synchronously, so "isservicerun" is already stored before the service is
    // stopped and the siren begins.
    editor.commit();

    DEACTIVATEPIN = findViewById(R.id.alarm_edittext);
    OK = findViewById(R.id.alarm_buttonok);
    STOP = findViewById(R.id.stop);
    STOP.startAnimation(zoomin);
        DEACTIVATEPIN.setImeOptions(EditorInfo.IME_ACTION_DONE);

    stopService(new Intent(this,SecurityService.class));
        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        SharedPreferences pinPreferences = Alarm.this.getSharedPreferences("one", Context.MODE_PRIVATE);
        // "zero" is the default that stands for "no pin saved": a missing "pin" key yields "zero"
        // and leaves the STOP image visible.
        savedPin = pinPreferences.getString("pin", "zero");
        Log.d("alarm_anti", "onCreate: " + savedPin);
        if (savedPin.equals("zero")){
            STOP.setVisibility(View.VISIBLE);

        }else {
            STOP.setVisibility(View.GONE);
            DEACTIVATEPIN.setVisibility(View.VISIBLE);
        }



        // MediaPlayer.create returns an already prepared player, so start can follow directly.
        // Looping keeps the siren going until a stop path releases it.
        mp = MediaPlayer.create(getApplicationContext(),R.raw.siren);
        mp.setLooping(true);
        mp.start();
        // Raises the music stream, the stream MediaPlayer plays on by default, to its maximum.
        // Flag 0 shows no volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
         isPlaying =true;
        POLICELIGHTS = findViewById(R.id.imageview_police);
        ALERTMESSAGE =findViewById(R.id.textview_alertmessage);
                ALERTMESSAGE.setTypeface(tf);
                final SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this);
        final boolean key = pre.getBoolean("setpin",false);
        // The "setpin" flag, from a different preferences file than the pin itself, or a saved pin
        // shows the pin entry with its OK button.
        if (key || !savedPin.equals("zero")){
            STOP.setVisibility(View.GONE);
            DEACTIVATEPIN.setVisibility(View.VISIBLE);
            OK.setVisibility(View.VISIBLE);
            OK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String userInput = DEACTIVATEPIN.getText().toString();
                        // The keyboard is hidden only for input of four or more characters. The
                        // match check below runs for every length.
                        if (userInput.length() >= 4) {
                            InputMethodManager inputManager = (InputMethodManager) Alarm.this
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);

                            inputManager.hideSoftInputFromWindow(
                                    Alarm.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
// Exact string match. On a mismatch only a toast appears, and the siren keeps playing.
if (userInput.equals(savedPin)){
                    // finishAffinity closes this activity and those below it in the task before
                    // the main screen is launched, so Back cannot return to the alarm.
                    finishAffinity();
                    Intent intent = new Intent(Alarm.this, MobileAntiTheftActivity.class);
                    startActivity(intent);

                    //for stop playing siren
                    if (isPlaying) {
                        // Stop, reset and release must run in this order, and mp is set to null
                        // afterwards; the isPlaying flag keeps a second tap from touching the
                        // released player.
                        try {
                            mp.stop();
                            mp.reset();
                            mp.release();
                            mp = null;
                            isPlaying = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else {
                    Toast.makeText(getApplicationContext(), "Password not matched...plz enter correct password", Toast.LENGTH_SHORT).show();
                }
            }
            });
        }
      // The alert message comes from the default preferences; "No alert Message" is shown when
      // none is stored.
      String alerty= pre.getString("alerty","No alert Message");
        ALERTMESSAGE.setText(alerty);
        // This listener performs no pin check. It is reachable only while STOP is visible, which
        // is when no pin is saved and "setpin" is false.
        STOP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

finishAffinity();
                Intent intent =new Intent(Alarm.this,MobileAntiTheftActivity.class);
                startActivity(intent);

                //for stop playing siren
                if (isPlaying) {
                    try {
                        mp.stop();
                        mp.reset();
                        mp.release();
                        mp = null;
                        isPlaying = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Two 250 ms frames give one red-to-blue cycle every 500 ms, and setOneShot(false) repeats
        // it indefinitely.
        final AnimationDrawable drawable = new AnimationDrawable();
        final Handler handler = new Handler();
        drawable.addFrame(new ColorDrawable(Color.RED), 250);
        drawable.addFrame(new ColorDrawable(Color.BLUE), 250);
        drawable.setOneShot(false);

        POLICELIGHTS.setBackgroundDrawable(drawable);

        // Starting is posted to the handler instead of called inline, so it runs after onCreate
        // returns and the view is attached.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                drawable.start();
            }
        },2);

}

    @Override
    public void onBackPressed() {
        // An empty handler consumes Back, so the alarm cannot be dismissed that way.
        return;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        // Both volume keys return true for press and release alike, so neither event reaches the
        // system volume control. Only the press shows the toast.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (action == KeyEvent.ACTION_DOWN) {
                    // This only resets the player's own volume and leaves the stream volume
                    // unchanged.
                    mp.setVolume(MAX_VOLUME, MAX_VOLUME);
                    Toast.makeText(this, "Volume Keys Are Disabled For Security",Toast.LENGTH_SHORT).show();
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_DOWN) {
                    Toast.makeText(this, "Volume Keys Are Disabled For Security",Toast.LENGTH_SHORT).show();
                }
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Attaches a click handler to the pin field itself. Unlike the OK path, it rereads the pin
     * from the "one" preferences at click time.
     */
    public void pintostop(){
        DEACTIVATEPIN .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Pin= DEACTIVATEPIN.getText().toString();
                //get password
                final SharedPreferences mSharedPreferences = getSharedPreferences("one", Context.MODE_PRIVATE);
                // With no pin saved, rest is null and Pin.equals(null) is false, so every input is
                // rejected.
                String rest = mSharedPreferences.getString("pin",null);
                if (Pin.equals(rest)){
                    finishAffinity();
                    Intent intent =new Intent(Alarm.this,MobileAntiTheftActivity.class);
                    startActivity(intent);

                    //for stop playing siren
                    if (isPlaying) {
                        try {
                            mp.stop();
                            mp.reset();
                            mp.release();
                            mp = null;
                            isPlaying = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    Toast.makeText(getApplicationContext(), "Password not matched...please Enter correct password", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

}
