package log;

import androidx.tracing.Trace;

public final class SafeLog {

    public static void beginSection(String sectionName) {
        Trace.beginSection(truncateSectionName(sectionName));
    }

    public static void beginAsyncSection(String sectionName, int cookie) {
        Trace.beginAsyncSection(truncateSectionName(sectionName), cookie);
    }

    // Labels are cut to 124 characters plus an ellipsis
    private static String truncateSectionName(String sectionName) {
        // 124 characters or more: first 124 plus "...", so 200 in gives 127.
        if (sectionName.length() >= 124) {
            return sectionName.substring(0, 124) + "...";
        }
        return sectionName;
    }

    public static void endSection() {
        Trace.endSection();
    }

    /**
     * Truncated the same way as beginAsyncSection, so equal inputs give equal labels.
     */
    public static void endAsyncSection(String sectionName, int cookie) {
        Trace.endAsyncSection(truncateSectionName(sectionName), cookie);
    }
}
