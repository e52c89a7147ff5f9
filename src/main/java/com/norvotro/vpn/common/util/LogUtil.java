/*
 * Holds a log directory path and a formatter buffer for each thread, while the logging methods
 * have empty bodies and do nothing.
 */
package com.norvotro.vpn.common.util;

import java.util.Formatter;

public class LogUtil {
    /**
     * Read once when the class loads, so it reflects the external storage path at the first use of
     * LogUtil.
     */
    private static final String logDir = StoragePaths.getAppDirectory();

    /**
     * Pairs a StringBuilder with a Formatter that writes into it, so formatted text accumulates in
     * the builder.
     */
    private static class LogFormatBuffer {
        private StringBuilder builder;
        private Formatter formatter;

        public LogFormatBuffer() {
            this.builder = new StringBuilder();
            this.formatter = new Formatter(builder);
        }
    }

    /**
     * Each thread gets its own buffer through initialValue on its first get(), since neither
     * Formatter nor StringBuilder may be shared across threads without locking.
     */
    private static final ThreadLocal<LogFormatBuffer> formatters = new ThreadLocal<LogFormatBuffer>() {
        protected LogFormatBuffer createBuffer() {
            return new LogFormatBuffer();
        }

        @Override
        protected LogFormatBuffer initialValue() {
            return createBuffer();
        }

    };

    public static void logDebug(String s) {
    }

    public static void logError(String s) {
    }

    public static LogListener listener = null;

    public static interface LogListener {

    }
}
