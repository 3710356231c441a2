/*
 * Keeps the SMS and call receivers registered for as long as this service runs. onCreate removes
 * sticky broadcasts aimed at each receiver class, then registers new instances for the
 * SMS-received and phone-state actions. onDestroy unregisters both. onBind returns null, so
 * clients cannot bind to it.
 */
package com.telvatro.claptofindmyphone.services;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.telvatro.claptofindmyphone.callblocker.PhoneCallReceiver;
import com.telvatro.claptofindmyphone.callblocker.MessageReceiver;

public class MyService extends Service {

	private static final String SMS_ACTION = "android.provider.Telephony.SMS_RECEIVED";
	private static final String CALL_ACTION = "android.intent.action.PHONE_STATE";
	private MessageReceiver smsReceiver;
	private PhoneCallReceiver callReceiver;

	@Override
	public void onCreate() {
		super.onCreate();

		this.removeStickyBroadcast(new Intent(MyService.this,
				PhoneCallReceiver.class));
		this.removeStickyBroadcast(new Intent(MyService.this,
				MessageReceiver.class));

		IntentFilter smsFilter = new IntentFilter();
		smsFilter.addAction(SMS_ACTION);

		smsReceiver = new MessageReceiver();
		this.registerReceiver(smsReceiver, smsFilter);

		IntentFilter callFilter = new IntentFilter();
		callFilter.addAction(CALL_ACTION);

		callReceiver = new PhoneCallReceiver();
		this.registerReceiver(callReceiver, callFilter);

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both receivers are created in onCreate, so each is unregistered once here.
		this.unregisterReceiver(callReceiver);
		this.unregisterReceiver(smsReceiver);
	}

}
