package com.dranemex.wastickerapps;

import android.os.Looper;

import com.dranemex.wastickerapps.api.RetrofitProvider;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper, with its delayed messages, until work done on other threads shows. */
public final class Screens {
    private Screens() {
    }

    /** Points the app at the server with this base address; the next request builds Retrofit anew. */
    public static void useServer(String baseUrl) {
        System.setProperty("sticker.server", baseUrl);
        try {
            Field instance = RetrofitProvider.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }
}
