package com.sms.phone.sms_sending;

import android.app.PendingIntent;
import android.telephony.SmsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A stand-in for the phone's SMS service under Robolectric, registered for every run in
 * robolectric.properties. It keeps every SMS and when it went, where Robolectric's shadow keeps
 * only the last; a phone divides a text into parts of 160 characters (Robolectric has no SMS
 * service to ask).
 */
@Implements(SmsManager.class)
public class Sms extends ShadowSmsManager {
    static final List<String> sent = Collections.synchronizedList(new ArrayList<>());
    static final List<Long> times = Collections.synchronizedList(new ArrayList<>());

    @Implementation
    protected ArrayList<String> divideMessage(String text) {
        ArrayList<String> parts = new ArrayList<>();
        for (int i = 0; i < text.length(); i += 160) {
            parts.add(text.substring(i, Math.min(text.length(), i + 160)));
        }
        return parts;
    }

    @Implementation
    @Override
    protected void sendTextMessage(String to, String scAddress, String text, PendingIntent sentIntent,
            PendingIntent deliveryIntent) {
        times.add(System.nanoTime() / 1000000);
        sent.add(to + ": " + text);
    }

    @Implementation
    @Override
    protected void sendMultipartTextMessage(String to, String scAddress, ArrayList<String> parts,
            ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents) {
        times.add(System.nanoTime() / 1000000);
        sent.add(to + ": " + String.join("|", parts));
    }
}
