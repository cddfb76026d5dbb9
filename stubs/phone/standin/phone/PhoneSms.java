package standin.phone;

import android.app.Activity;
import android.app.PendingIntent;
import android.telephony.SmsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import standin.account.AccountServer;

/**
 * Stands in for the phone's radio as far as text messages go (the system side of SmsManager): a
 * message the app sends leaves from this phone's number and reaches the account stand-in
 * ({@link AccountServer#smsReceived}), and the app's sent-intent hears that it went out. A
 * Robolectric shadow, named in robolectric.properties. No app logic.
 */
@Implements(SmsManager.class)
public class PhoneSms extends ShadowSmsManager {
    /** The number of this phone's SIM. */
    public static final String NUMBER = "13912345678";

    @Override
    @Implementation
    protected void sendTextMessage(String destination, String scAddress, String text, PendingIntent sent,
            PendingIntent delivered) {
        super.sendTextMessage(destination, scAddress, text, sent, delivered);
        AccountServer.smsReceived(NUMBER, text);
        if (sent != null) {
            try {
                sent.send(Activity.RESULT_OK);
            } catch (PendingIntent.CanceledException e) {
                // the app no longer listens
            }
        }
    }
}
