package com.telvatro.claptofindmyphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.telvatro.claptofindmyphone.callblocker.DatabaseClass;
import com.telvatro.claptofindmyphone.services.MyService;
import com.telvatro.claptofindmyphone.stubs.TelephonyStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class CallBlockerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<MyService> blocker;

    @Before
    public void startBlocker() {
        // install() also resets endedCalls to zero, so counts never carry over between tests.
        TelephonyStandIn.install();
        // The controller is kept so the destroy test can tear the service down.
        blocker = Robolectric.buildService(MyService.class).create();
        DatabaseClass dc = new DatabaseClass(app);
        dc.open();
        // Numbers are stored without "+", the way OutgoingActivity stores them, while the
        // broadcasts carry the "+" form.
        dc.insert("15551234567", "1", "1");
        dc.insert("15550000000", "0", "0");
        dc.close();
    }

    private void phoneState(String state, String number) {
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE")
                .putExtra("state", state).putExtra("incoming_number", number));
        shadowOf(app.getMainLooper()).idle();
    }

    @Test
    public void listedCallIsEndedAndRingerRestored() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+15551234567");
        assertEquals(1, TelephonyStandIn.endedCalls);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Ending a listed call must not leave the ring stream muted.
        assertFalse(audio.isStreamMute(AudioManager.STREAM_RING));

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+15550000000");
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, "+15559999999");
        // Neither the "0"-flagged number ringing nor an off-hook state for an unlisted number ends
        // a call, so the count stays at 1.
        assertEquals(1, TelephonyStandIn.endedCalls);
    }

    @Test
    public void blockAllEndsAnyCall() {
        MobileAntiTheftActivity main = Robolectric.setupActivity(MobileAntiTheftActivity.class);
        // The checkbox starts unchecked, so one click sets isenabled to true and every ringing
        // number is ended.
        main.findViewById(R.id.main_checkboxblockall).performClick();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+15559999999");
        assertEquals(1, TelephonyStandIn.endedCalls);
    }

    @Test
    public void idleCallOffersToBlockTheNumber() {
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "+15557654321");
        Intent next = shadowOf(app).getNextStartedActivity();
        // The intent that the idle state started is replayed to build OutgoingActivity, just as it
        // would open on the device.
        Activity outgoing = Robolectric.buildActivity(OutgoingActivity.class, next).setup().get();
        assertEquals("+15557654321", ((TextView) outgoing.findViewById(R.id.outgoing_textviewnumber)).getText().toString());
        outgoing.findViewById(R.id.outgoing_buttonblock).performClick();
        assertTrue(outgoing.isFinishing());

        // After Block, the same number ringing is ended, so the entry stored without "+" matches
        // the "+" form in the broadcast.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+15557654321");
        assertEquals(1, TelephonyStandIn.endedCalls);
    }

    @Test
    public void listedSmsSenderIsAborted() {
        // The listed sender's broadcast is aborted before the final receiver, while the
        // "0"-flagged sender gets through.
        assertFalse(deliver("+15551234567"));
        assertTrue(deliver("+15550000000"));
    }

    @Test
    public void destroyUnregistersBothReceivers() {
        // MyService registers two receivers in onCreate, one for calls and one for SMS, and
        // destroy must remove both.
        assertEquals(2, shadowOf(app).getRegisteredReceivers().size());
        blocker.destroy();
        assertEquals(0, shadowOf(app).getRegisteredReceivers().size());
    }

    /** Sends an ordered SMS broadcast from sender; true when it reached its final receiver. */
    private boolean deliver(String sender) {
        // A one-element array lets the anonymous receiver set a result that this method can read.
        final boolean[] delivered = { false };
        app.sendOrderedBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] { smsDeliverPdu(sender) }), null, new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        delivered[0] = true;
                    }
                }, null, Activity.RESULT_OK, null, null);
        shadowOf(app.getMainLooper()).idle();
        return delivered[0];
    }

    /** A GSM SMS-DELIVER PDU with no SMSC, an international sender and no text. */
    private static byte[] smsDeliverPdu(String sender) {
        // "+15551234567" has 12 characters, an even count, so its 11 digits get an "F" to make
        // "15551234567F"; an odd length already leaves an even digit count.
        String digits = sender.substring(1) + (sender.length() % 2 == 0 ? "F" : "");
        StringBuilder hex = new StringBuilder("0004")
                .append(String.format("%02X91", sender.length() - 1));
        for (int i = 0; i < digits.length(); i += 2) {
            // Each digit pair is written swapped, so "15" becomes "51" and "7F" becomes "F7".
            hex.append(digits.charAt(i + 1)).append(digits.charAt(i));
        }
        hex.append("0000").append("62211202000000").append("00");
        byte[] pdu = new byte[hex.length() / 2];
        for (int i = 0; i < pdu.length; i++) {
            // Two hex characters make one byte; values above 7F become negative bytes through the
            // cast.
            pdu[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return pdu;
    }
}
