/*
 * Helpers for turning any Throwable into an unchecked exception, testing whether a cause chain
 * contains given types, and rendering stack traces as strings. getStackTraceAsStringLimit wraps a
 * StringWriter in a WrappedPrintWriter and passes it to printStackTrace. That method prints the
 * top exception with at most ten frames and then hands the cause chain to printEnclosedStackTrace,
 * which prints only the header line of each cause. An identity set shared along that recursion
 * records exceptions already printed, so a cyclic cause chain stops.
 */
package com.pingan.openbank.api.sdk.exception;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class ExceptionUtil {


    /**
     * A RuntimeException is returned as is, so throw unchecked(e) never wraps twice. Checked
     * exceptions and Errors are wrapped in a new RuntimeException with e as its cause.
     */
    public static RuntimeException unchecked(Throwable e) {
        if (e instanceof RuntimeException) {
            return (RuntimeException) e;
        } else {
            return new RuntimeException(e);
        }
    }


    public static String getStackTraceAsString(Throwable e) {
        try {
            StringWriter stringWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(stringWriter));
            String s = stringWriter.toString();
            // If the rendered trace is empty, the exception's message is returned instead, and
            // that message may be null.
            return s == null || s.length() == 0 ? e.getMessage() : s;
        } catch (Exception e1) {
            return "StackTraceAsString error:" + e.getMessage();
        }
    }

    /**
     *  cause 是否为异常识里的其中一个
     */
    public static boolean isCausedBy(Exception ex, Class<? extends Exception>... causeExceptionClasses) {
        // The walk starts at the first cause, so ex itself is never tested against the classes.
        // With no classes given, the result is false.
        Throwable cause = ex.getCause();
        while (cause != null) {
            for (Class<? extends Exception> causeClass : causeExceptionClasses) {
                if (causeClass.isInstance(cause)) {
                    return true;
                }
            }
            cause = cause.getCause();
        }
        return false;
    }

    private static final StackTraceElement[] UNASSIGNED_STACK = new StackTraceElement[0];
    private static final String CAUSE_CAPTION = "Caused by: ";
    /**
     * This frame limit applies only to the top exception, because causes are printed as a single
     * header line with no frames.
     */
    private static final int MAIN_MAX_LINE = 10;
    private static final String LINE = "\n";

    public static String getStackTraceAsStringLimit(Throwable e) {
        try {
            StringWriter stringWriter = new StringWriter();
            WrappedPrintWriter wrappedPrintWriter = new WrappedPrintWriter(new PrintWriter(stringWriter));
            printStackTrace(wrappedPrintWriter, e);
            String s = stringWriter.toString();
            return s == null || s.length() == 0 ? e.getMessage() : s;
        } catch (Exception e1) {
            return "StackTraceAsStringLimit error:" + e.getMessage();
        }
    }

    private static void printStackTrace(WrappedPrintWriter s, Throwable e) {
        // The set compares by identity rather than equals, so distinct exceptions that compare
        // equal are each still printed.
        Set<Throwable> dejaVu =
                Collections.newSetFromMap(new IdentityHashMap<Throwable, Boolean>());
        dejaVu.add(e);

        // Print our stack trace
        synchronized (s.lock()) {
            s.println(e);
            StackTraceElement[] trace = getOurStackTrace(e);
            int line = 0;
            for (StackTraceElement traceElement : trace) {
                line++;
                // line also counts the frame that trips the limit, so after the loop line exceeds
                // 10 exactly when the trace had more than ten frames. For example, with 15 frames,
                // 10 are printed followed by "... 5 main more". With exactly 10 frames, no suffix
                // is printed.
                if(line > MAIN_MAX_LINE){
                    break;
                }
                s.println("\tat " + traceElement);
            }
            if(line > MAIN_MAX_LINE){
                s.println("\t... " + (trace.length - MAIN_MAX_LINE) + " main more");
            }
            Throwable ourCause = e.getCause();
            if (ourCause != null) {
                printEnclosedStackTrace(s, CAUSE_CAPTION, "", dejaVu, ourCause);
            }
        }


    }

    private static void printEnclosedStackTrace(WrappedPrintWriter s,
                                                String caption,
                                                String prefix,
                                                Set<Throwable> dejaVu,
                                                Throwable ourCause) {
        // The assert is checked only when the JVM runs with -ea. The one caller already holds this
        // lock inside printStackTrace's synchronized block.
        assert Thread.holdsLock(s.lock());
        // A cause seen earlier in the chain prints a marker and ends the recursion there.
        if (dejaVu.contains(ourCause)) {
            s.println("\t[CIRCULAR REFERENCE:" + ourCause + "]");
        } else {
            dejaVu.add(ourCause);

            // Print our stack trace
            s.println(prefix + caption + ourCause);

            // Recurse if we have a cause
            Throwable ourCause2 = ourCause.getCause();
            if (ourCause2 != null) {
                printEnclosedStackTrace(s, CAUSE_CAPTION, prefix, dejaVu, ourCause2);
            }
        }
    }

    private static synchronized StackTraceElement[] getOurStackTrace(Throwable e) {
        // A null e gives an empty array, so the frame loop prints nothing.
        if (e == null) {
            return UNASSIGNED_STACK;
        } else {
            return e.getStackTrace();
        }

    }

    /**
     * println appends \n itself rather than calling PrintWriter.println, so the output does not
     * depend on the platform line separator. lock() exposes the underlying writer as the monitor
     * that printStackTrace synchronizes on.
     */
    private static class WrappedPrintWriter {
        private final PrintWriter printWriter;
        WrappedPrintWriter(PrintWriter printWriter) {
            this.printWriter = printWriter;
        }
        Object lock() {
            return printWriter;
        }

        void println(Object o) {
            printWriter.print(o + LINE);
        }
    }
}
