package com.telvatro.claptofindmyphone.stubs;

import android.telephony.TelephonyManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Stand-in for the device's telephony service, which is not rebuilt here. install() hands
 * TelephonyManager's getITelephony() a proxy that implements both the framework's internal
 * ITelephony and the app's callblocker.ITelephony, so PhoneCallReceiver runs its own path to
 * endCall(); endedCalls counts the calls it ended. The app calls nothing else on it.
 */
public final class TelephonyStandIn {
    public static int endedCalls;

    private TelephonyStandIn() {
    }

    public static void install() {
        endedCalls = 0;
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getName().equals("endCall")) {
                    endedCalls++;
                    return true;
                }
                // Other methods give null, which throws NullPointerException where a primitive
                // return is declared.
                return null;
            }
        };
        Object telephony = Proxy.newProxyInstance(TelephonyStandIn.class.getClassLoader(),
                new Class<?>[] { com.android.internal.telephony.ITelephony.class,
                        com.telvatro.claptofindmyphone.callblocker.ITelephony.class }, handler);
        TelephonyManager.setupITelephonyForTest((com.android.internal.telephony.ITelephony) telephony);
    }
}
