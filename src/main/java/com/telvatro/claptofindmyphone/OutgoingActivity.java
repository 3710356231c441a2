package com.telvatro.claptofindmyphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telvatro.claptofindmyphone.callblocker.DatabaseClass;

/**
 * Shown after a call with its number ("_PHONE_NUMBER"); Block adds the number to the block list
 * for both calls and SMS.
 */
public class OutgoingActivity extends Activity {
    private TextView NUMBER;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outgoing);
        NUMBER = findViewById(R.id.outgoing_textviewnumber);
        // getStringExtra gives null when the extra is absent, and the TextView then shows empty
        // text.
        NUMBER.setText(getIntent().getStringExtra("_PHONE_NUMBER"));
        findViewById(R.id.outgoing_buttonblock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = NUMBER.getText().toString();
                // Stored without "+": MessageReceiver matches "+" + the stored number.
                if (number.startsWith("+")) {
                    number = number.substring(1);
                }
                DatabaseClass dc = new DatabaseClass(OutgoingActivity.this);
                dc.open();
                // "1", "1" blocks both SMS and calls. The table has no unique constraint, so
                // blocking a listed number adds a second row.
                dc.insert(number, "1", "1");
                dc.close();
                Toast.makeText(OutgoingActivity.this, number + " blocked", Toast.LENGTH_SHORT).show();
                // Finishing here returns the user to the previous screen once the number is
                // stored.
                finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // PhoneCallReceiver reuses this screen when it is on top (SINGLE_TOP): show the new number.
        super.onNewIntent(intent);
        NUMBER.setText(intent.getStringExtra("_PHONE_NUMBER"));
    }
}
