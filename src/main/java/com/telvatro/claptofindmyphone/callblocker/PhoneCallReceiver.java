/*
 * Ends calls from blocked numbers while the phone rings or goes off-hook, and opens
 * OutgoingActivity with the caller's number once the line is idle. onReceive routes each
 * phone-state broadcast by its state extra. callBlocking silences ring and vibration, then decides
 * from the "isenabled" preference or the stored list. It ends the call through a reflected
 * ITelephony handle and restores the audio settings it saved on entry.
 */
package com.telvatro.claptofindmyphone.callblocker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.telvatro.claptofindmyphone.OutgoingActivity;

import java.lang.reflect.Method;

public class PhoneCallReceiver extends BroadcastReceiver {
	private boolean laststate;
	SharedPreferences sp;
	Boolean block_number = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Get the current Phone State
		String state = intent.getStringExtra("state");
		Log.d("Receiving state", "" + state);
		String incomingNumber = intent.getStringExtra("incoming_number");

		// If phone state "Rininging"
		if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
			callBlocking(context, incomingNumber);
		}

		// If incoming call is received
		if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
			callBlocking(context, incomingNumber);

		}

		// If phone is Idle
		if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
			// Idle broadcasts without a caller number are ignored.
			if (incomingNumber != null && incomingNumber.length() > 0) {
				Log.d("state", "CALL_STATE_IDLE0");
				// The new-task flag is needed because a receiver context has no activity task to
				// start in.
				context.startActivity(new Intent(context, OutgoingActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("_PHONE_NUMBER", incomingNumber));	
				
				}
		}

	}

	private void callBlocking(Context context, String incomingNumber) {
		Log.d("state", "CALL_STATE_RINGING1");
		sp = context.getSharedPreferences("call_setings", Context.MODE_PRIVATE);
		// Get the boring audio manager of the system
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// Below API 23 the mute state cannot be read, so it is taken as false and the restore
		// unmutes the ring stream.
		final boolean ringMuted = Build.VERSION.SDK_INT >= 23 && audioManager.isStreamMute(AudioManager.STREAM_RING);
		final int vibrateRinger = audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
		final int vibrateNotification = audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION);
		// Silencing happens before the block decision, so the phone stays quiet while the list is
		// read.
		audioManager.setStreamMute(AudioManager.STREAM_RING, true);
		audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
				AudioManager.VIBRATE_SETTING_OFF);
		audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
				AudioManager.VIBRATE_SETTING_OFF);
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// getITelephony is looked up by name and made accessible. If that fails, the exception
			// skips blocking, but the restore below still runs.
			Method getITelephonyMethod = Class.forName(tm.getClass().getName())
					.getDeclaredMethod("getITelephony");
			getITelephonyMethod.setAccessible(true);
			ITelephony iTelephony = (ITelephony) getITelephonyMethod.invoke(tm);

			// Check the stored list unless every call is to be blocked
			block_number = false;
			// With isenabled true, every call is blocked without reading the list. Otherwise only
			// rows whose columnName()[2] column holds "1" are compared.
			if(!sp.getBoolean("isenabled", false)){
				Log.d("state", " not blocked");
				DatabaseClass dc = new DatabaseClass(context);
				dc.open();
				Cursor cr = dc.getData();
				int numberIndex = cr.getColumnIndex(dc.columnName()[0]);
				int callsIndex = cr.getColumnIndex(dc.columnName()[2]);
				cr.moveToFirst();
				while (cr.isAfterLast() == false) {
					if (cr.getString(callsIndex).equals("1")) {
						// PhoneNumberUtils.compare ignores formatting such as separators.
						if (PhoneNumberUtils.compare(incomingNumber,
								cr.getString(numberIndex))) {
							block_number = true;
							break;
						} else
							block_number = false;
					}
					cr.moveToNext();
				}
				cr.close();
				dc.close();
				Log.d("val", "" + block_number);
			}else{
				Log.d("state", "blocked");
				block_number = true;
			}
			if (block_number) {
				// The ring stream stays muted while endCall runs and is set back right after, and
				// again below in case this block is skipped.
				audioManager.setStreamMute(AudioManager.STREAM_RING, true);
				iTelephony.endCall();
				audioManager.setStreamMute(AudioManager.STREAM_RING, ringMuted);
			}
		} catch (Exception e) {
			// Many things can go wrong with reflection calls
		}
		// Runs whether or not the call was ended or an exception occurred, and puts back the mute
		// state and both vibrate settings captured on entry.
		audioManager.setStreamMute(AudioManager.STREAM_RING, ringMuted);
		audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
				vibrateRinger);
		audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
				vibrateNotification);
	}

}
