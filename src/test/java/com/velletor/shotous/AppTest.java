package com.velletor.shotous;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.parse.ParseTestReset;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the stand-ins that stubs/start.sh started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @After
    public void resetLibraries() throws ReflectiveOperationException {
        ParseTestReset.reset();
        // Picasso's singleton keeps the last test's application.
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
    }

    public interface Check {
        boolean holds() throws Exception;
    }

    /** waitFor with a condition that reads the server. */
    public static void waitUntil(Check check) {
        waitFor(() -> {
            try {
                return check.holds();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Runs the main looper until the condition holds, so that callbacks from Parse's and the
     * other background threads arrive.
     */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting");
            }
            // Advances the clock too, for delayed messages such as Picasso's batched results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
