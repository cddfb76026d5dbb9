package standin.phone;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Stands in for the phone's clock where Robolectric's differs from a device's: SystemClock.sleep
 * blocks the calling thread for that long, as it does on a phone (Robolectric's only moves its
 * clock on, which would make every wait in background code, such as the SDK's command timeouts,
 * end at once). Like Android's, it sleeps through interrupts and keeps the interrupt set.
 * Registered for all tests in robolectric.properties; the rest is Robolectric's paused clock.
 */
@Implements(SystemClock.class)
public class PhoneClock extends ShadowPausedSystemClock {
    @Implementation
    protected static void sleep(long ms) {
        long end = System.nanoTime() + ms * 1000000L;
        boolean interrupted = false;
        for (long left = ms; left > 0; left = (end - System.nanoTime()) / 1000000L) {
            try {
                Thread.sleep(left);
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
