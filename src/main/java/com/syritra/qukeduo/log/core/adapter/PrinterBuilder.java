package com.syritra.qukeduo.log.core.adapter;

import com.syritra.qukeduo.log.core.api.LogPrinter;
import com.syritra.qukeduo.log.core.api.LogSink;

/**
 * Builds a printer that writes to logcat under its own tag; a message that carries a tag of its
 * own is written as "builderTag-messageTag".
 */
public class PrinterBuilder {
    private String tag;

    private PrinterBuilder() {
    }

    public static PrinterBuilder newBuilder() {
        return new PrinterBuilder();
    }

    public PrinterBuilder tag(String tag) {
        this.tag = tag;
        return this;
    }

    public LogPrinter build() {
        final String builtTag = tag;
        final LogSink sink = new LogcatPrinter();
        return new LogPrinter() {
            @Override
            public void println(int priority, String messageTag, String message) {
                String outTag = builtTag;
                if (builtTag == null) {
                    outTag = messageTag;
                } else if (messageTag != null && !messageTag.equals(builtTag)) {
                    outTag = builtTag + "-" + messageTag;
                }
                sink.println(priority, outTag, message);
            }
        };
    }
}
