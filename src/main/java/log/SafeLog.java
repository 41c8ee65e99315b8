package log;

import androidx.tracing.Trace;

public final class SafeLog {

    public static void logMessage(String message) {
        Trace.beginSection(truncateMessage(message));
    }

    public static void logMessageWithLevel(String message, int level) {
        Trace.beginAsyncSection(truncateMessage(message), level);
    }

    // Labels are cut to 124 characters plus an ellipsis
    private static String truncateMessage(String message) {
        // 124 characters or more: first 124 plus "...", so 200 in gives 127.
        if (message.length() >= 124) {
            return message.substring(0, 124) + "...";
        }
        return message;
    }

    public static void flushLog() {
        Trace.endSection();
    }

    /**
     * Truncated the same way as logMessageWithLevel, so equal inputs give equal labels.
     */
    public static void logEventWithLevel(String message, int level) {
        Trace.endAsyncSection(truncateMessage(message), level);
    }
}
