package com.bralera.myvoicetalk;

import android.os.Looper;

import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

import backend.Backend;

/** What the tests and the run harness share: the backend replacement, and waiting on background work. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the backend replacement (once per JVM) and empties it. */
    public static void freshBackend() {
        try {
            Backend.start();
            Backend.reset();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (background threads post to it), at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Waits, without running the main looper, until the backend has answered n requests in all and
     * the background thread that made the last one has had time to read its reply: what that thread
     * posts stays queued, so a test sees what it did off the main thread.
     */
    public static void awaitAnsweredWithoutLooper(long n) {
        long end = System.currentTimeMillis() + 10_000;
        try {
            while (Backend.requests() < n && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            Thread.sleep(300);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
