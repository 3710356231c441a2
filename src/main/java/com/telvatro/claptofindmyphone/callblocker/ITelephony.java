package com.telvatro.claptofindmyphone.callblocker;

/**
 * The telephony service as PhoneCallReceiver calls it. The device hands it in through
 * TelephonyManager's getITelephony(); the app does not implement it.
 */
public interface ITelephony {
	/**
	 * Called on whatever getITelephony() returns; the boolean is that service's result.
	 */
	boolean endCall();
}
