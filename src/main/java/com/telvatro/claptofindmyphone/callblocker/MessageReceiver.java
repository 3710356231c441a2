/*
 * Checks the sender of each incoming SMS against the stored block list and aborts the broadcast
 * when a matching row is flagged for SMS blocking. onReceive unpacks the PDUs, then for each
 * message opens DatabaseClass, scans every row and closes it again before deciding.
 */
package com.telvatro.claptofindmyphone.callblocker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

public class MessageReceiver extends BroadcastReceiver {
	/**
	 * Each row check rewrites this flag, so after a full scan with no match it holds false.
	 */
	Boolean block_number = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Retrieve the SMS message received
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			try {
				// retrieve the sms received
				Object[] objPdus = (Object[]) bundle.get("pdus");
				for (int i = 0; i < objPdus.length; i++) {
					SmsMessage currentMessage = SmsMessage
							.createFromPdu((byte[]) objPdus[i]);
					String phoneNumber = currentMessage
							.getDisplayOriginatingAddress();

					DatabaseClass dc = new DatabaseClass(context);
					dc.open();
					Cursor cr = dc.getData();
					int numberIndex = cr.getColumnIndex(dc.columnName()[0]);
					int smsIndex = cr.getColumnIndex(dc.columnName()[1]);
					cr.moveToFirst();
					while (cr.isAfterLast() == false) {
						if (cr.getString(smsIndex).equals("1")) {
							// A plus sign is added to the stored number before comparing, so a row
							// holding 441234 matches a sender shown as +441234.
							if (phoneNumber.equalsIgnoreCase("+"
									+ cr.getString(numberIndex))) {
								block_number = true;
								break;
							} else
								block_number = false;
						} else
							block_number = false;
						cr.moveToNext();
					}
					cr.close();
					dc.close();
					if (block_number) {
						// Stops receivers with lower priority from getting this ordered SMS
						// broadcast.
						abortBroadcast();
					}
				}
			} catch (Exception e) {
				Log.e("SmsReceiver", "Exception smsReceiver" + e);
			}
		}
	}
}
