/*
 * Test helpers: useServer repoints the app and clears the cached Retrofit instance, halfAZip
 * serves a truncated sticker zip from a local server and calls useServer itself, and waitFor
 * alternates main-looper runs with short real sleeps until a condition holds.
 */
package com.dranemex.wastickerapps;

import android.os.Looper;

import com.dranemex.wastickerapps.api.RetrofitProvider;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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
            // The field is static, so the receiver is null; a missing field fails the test as an
            // AssertionError.
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Serves the first half of a zip of one sticker at every path, so reading it fails midway, and points the app at it. */
    public static HttpServer halfAZip() throws IOException {
        byte[] sticker = new byte[20000];
        // Seed 1 gives the same bytes every run, and random bytes barely compress, so cutting the
        // archive in half lands inside the entry's data.
        new Random(1).nextBytes(sticker);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("a.webp"));
            out.write(sticker);
        }
        // The zip stream is already closed here, so size() counts the whole archive, and the half
        // also drops its central directory.
        byte[] half = Arrays.copyOf(zip.toByteArray(), zip.size() / 2);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, half.length);
            ex.getResponseBody().write(half);
            ex.close();
        });
        server.start();
        useServer("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return server;
    }

    public static void waitFor(BooleanSupplier done) {
        // At most 200 rounds of 50 ms looper time plus 20 ms real sleep, about 4 s of real
        // waiting; a condition already true skips the loop entirely.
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
