package io.sentry;

import io.sentry.protocol.SentryStackFrame;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a thread's stack trace into protocol frames.
 */
public final class SentryStackTraceFactory {
    /**
     * One frame per element, oldest call first. Frames of io.sentry. classes are left out unless
     * includeSentryFrames is set; null when no frame remains.
     */
    public List<SentryStackFrame> getStackFrames(StackTraceElement[] elements, boolean includeSentryFrames) {
        List<SentryStackFrame> frames = new ArrayList<>();
        // Walks backwards because a stack trace array puts the most recent call at index 0.
        for (int index = elements.length - 1; index >= 0; index--) {
            StackTraceElement element = elements[index];
            // The prefix also matches subpackages such as io.sentry.android.core, so their frames
            // are skipped too.
            if (!includeSentryFrames && element.getClassName().startsWith("io.sentry.")) {
                continue;
            }
            SentryStackFrame frame = new SentryStackFrame();
            frame.module = element.getClassName();
            frame.function = element.getMethodName();
            frame.filename = element.getFileName();
            // getLineNumber is negative when unknown (-2 for native methods); it is stored as is.
            frame.lineno = element.getLineNumber();
            frames.add(frame);
        }
        return frames.isEmpty() ? null : frames;
    }
}
