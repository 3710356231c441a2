/*
 * Holds a runtime receiver for ACTION_POWER_DISCONNECTED for as long as the service lives,
 * registering it in onCreate and unregistering it in onDestroy. Each unplug event starts Alarm.
 */
package com.telvatro.claptofindmyphone;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Watches the charger while protection is on: unplugging it opens Alarm, which stops this service.
 */
public class SecurityService extends Service {
	private BroadcastReceiver powerReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		powerReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A service has no task of its own, so FLAG_ACTIVITY_NEW_TASK is required to start
				// an activity from it.
				startActivity(new Intent(SecurityService.this, Alarm.class)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		};
		this.registerReceiver(powerReceiver, new IntentFilter(Intent.ACTION_POWER_DISCONNECTED));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This pairs with the registration in onCreate; without it the receiver would outlive the
		// stopped service.
		this.unregisterReceiver(powerReceiver);
	}
}
