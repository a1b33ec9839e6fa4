/*
 * Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (firebase-crashlytics, not
 * served to this build). There is no crash backend: log lines are kept in a bounded buffer,
 * each recorded exception becomes a pending report carrying the lines logged before it, and
 * sendUnsentReports writes the pending reports to the log and clears them.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    /**
     * Caps the buffer at 64 lines; the SDK bounds its log by size, keeping the most recent 64 KB.
     */
    private static final int MAX_LOG_LINES = 64;

    private static FirebaseCrashlytics instance;

    private final ArrayDeque<String> logLines = new ArrayDeque<>();
    private final List<Report> unsentReports = new ArrayList<>();

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public synchronized void log(String message) {
        if (logLines.size() == MAX_LOG_LINES) {
            logLines.removeFirst();
        }
        logLines.addLast(message);
        Log.d(TAG, message);
    }

    public synchronized void recordException(Throwable throwable) {
        if (throwable == null) {
            Log.w(TAG, "A null value was passed to recordException. Ignoring.");
            return;
        }
        unsentReports.add(new Report(throwable, new ArrayList<>(logLines)));
        Log.e(TAG, "Recorded non-fatal exception", throwable);
    }

    public synchronized void sendUnsentReports() {
        for (Report report : unsentReports) {
            Log.e(TAG, "Report: " + report.throwable + ", log: " + report.log, report.throwable);
        }
        unsentReports.clear();
    }

    private static final class Report {
        final Throwable throwable;
        final List<String> log;

        Report(Throwable throwable, List<String> log) {
            this.throwable = throwable;
            this.log = log;
        }
    }
}
