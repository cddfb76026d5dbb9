package standin.phone;

import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the phone's toasts where Robolectric's keep too little for the screen: each time the
 * app shows a toast, the text it shows then is kept (the texts of its own view, else the text that
 * Toast.makeText or setText gave it), so a Toast object shown again with another text reads as it
 * was each time. Registered for all tests in robolectric.properties; the rest is Robolectric's toast.
 */
@Implements(Toast.class)
public class PhoneToast extends ShadowToast {
    private static final List<String> SHOWN = new ArrayList<String>();

    @Implementation
    @Override
    protected void show() {
        super.show();
        StringBuilder text = new StringBuilder();
        if (getView() != null) {
            Phone.texts(getView(), text);
        } else if (getTextOfLatestToast() != null) {
            text.append(getTextOfLatestToast());
        }
        synchronized (SHOWN) {
            SHOWN.add(text.toString().trim());
        }
    }

    /** The texts of the toasts shown since the last call, in the order shown. */
    static List<String> shown() {
        synchronized (SHOWN) {
            List<String> texts = new ArrayList<String>(SHOWN);
            SHOWN.clear();
            return texts;
        }
    }
}
