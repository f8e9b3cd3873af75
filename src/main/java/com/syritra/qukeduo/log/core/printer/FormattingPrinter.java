/*
 * Prefixes each message with a month, day and time stamp and the priority name, then passes the
 * line to a FileLogger sink.
 */
package com.syritra.qukeduo.log.core.printer;

import com.syritra.qukeduo.log.core.LogUtils;
import com.syritra.qukeduo.log.core.api.LogPrinter;
import com.syritra.qukeduo.log.core.api.LogSink;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * standard log printer, to append log time and priority
 *
 */
public class FormattingPrinter implements LogPrinter {

    /**
     * A single Date, reset to the current time and reused on each call.
     */
    private final Date timestamp;
    private final SimpleDateFormat dateFormat;
    private final LogSink sink;


    public FormattingPrinter() {
        timestamp = new Date();
        // Uses Chinese month and day markers in the stamp.
        dateFormat = new SimpleDateFormat("MM月dd日 HH:mm:ss", Locale.CHINA);
        sink = new FileLogger();
    }

    @Override
    public void println(int priority, String tag, String message) {
        timestamp.setTime(System.currentTimeMillis());

        // Line layout: stamp, a space, the priority name, a full-width colon, the message, then a
        // newline.
        StringBuilder builder = new StringBuilder(dateFormat.format(timestamp))
                .append(" ")
                .append(LogUtils.priorityName(priority))
                .append("：")
                .append(message)
                .append('\n');
        sink.println(priority, tag, builder.toString());
    }
}
