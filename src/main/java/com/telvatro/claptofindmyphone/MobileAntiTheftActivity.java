/*
 * Main screen that loads the saved PIN, alert message and block-all flag into its widgets and
 * writes them back. The block-all checkbox saves its flag on every change. The PIN and message are
 * saved only when the activate button is pressed, which then starts SecurityService and shows a
 * toast. The PIN lives in the private "one" store, the message and the "setpin" flag in the
 * default store, and the block-all flag in "call_setings".
 */
package com.telvatro.claptofindmyphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.telvatro.claptofindmyphone.services.MyService;

/**
 * The main screen: saves the PIN and alert message under the names Alarm reads, arms
 * SecurityService and switches "block all calls" for PhoneCallReceiver.
 */
public class MobileAntiTheftActivity extends Activity {
    private EditText PIN;
    private EditText MESSAGE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_anti_theft);
        // MyService is started on every creation, before any button is pressed, so the tests find
        // it first in the started-service queue.
        startService(new Intent(this, MyService.class));

        // These are three separate stores, and the tests read each key back from these exact
        // names, so a key moved to another store is no longer found.
        final SharedPreferences one = getSharedPreferences("one", Context.MODE_PRIVATE);
        final SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this);
        final SharedPreferences calls = getSharedPreferences("call_setings", Context.MODE_PRIVATE);
        PIN = findViewById(R.id.main_edittextpin);
        MESSAGE = findViewById(R.id.main_edittextmessage);
        CheckBox BLOCKALL = findViewById(R.id.main_checkboxblockall);
        PIN.setText(one.getString("pin", ""));
        MESSAGE.setText(pre.getString("alerty", ""));
        BLOCKALL.setChecked(calls.getBoolean("isenabled", false));
        BLOCKALL.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // commit() writes synchronously, so the flag is already stored when the next
                // phone-state broadcast is handled.
                calls.edit().putBoolean("isenabled", isChecked).commit();
            }
        });

        findViewById(R.id.main_buttonactivate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pin = PIN.getText().toString();
                String message = MESSAGE.getText().toString();
                // An empty PIN leaves Alarm with its stop image; an empty message with its default.
                if (pin.isEmpty()) {
                    one.edit().remove("pin").commit();
                } else {
                    one.edit().putString("pin", pin).commit();
                }
                // setpin records whether a PIN was given: "1234" gives true, "" gives false, and
                // the false is written rather than removed.
                SharedPreferences.Editor editor = pre.edit().putBoolean("setpin", !pin.isEmpty());
                if (message.isEmpty()) {
                    editor.remove("alerty");
                } else {
                    editor.putString("alerty", message);
                }
                // One commit covers both setpin and the message, so the two are stored together.
                editor.commit();
                // Starting SecurityService while it already runs does not create a second
                // instance, and its charger receiver is registered only in its onCreate.
                startService(new Intent(MobileAntiTheftActivity.this, SecurityService.class));
                Toast.makeText(MobileAntiTheftActivity.this, "Protection activated: unplugging the charger sounds the alarm", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
