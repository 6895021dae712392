/*
 * Accumulates timestamped log lines in one in-memory buffer. When a call brings the buffer to at
 * least BUFFERSIZE characters, it keeps the newest text. Callers append with log, read everything
 * with getString and empty it with clear.
 */
package com.calsavex.ads;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.StringDecoder;

public class MessageLogger {

	public static final String TAG = StringDecoder.decode("");

    private StringBuffer buffer;
    private DateFormat dateFormat;
    public static final int INFO = 0;
    public static final int DEBUG = 1;
    public static final int ERROR = 2;
    public static final int COLLECT_REPORT = 3;

    /**
     * Trim limit in characters; after trimming, the buffer is slightly longer because a marker is
     * added in front.
     */
    public static final int BUFFERSIZE = 40000;

    public MessageLogger() {
    	buffer =  new StringBuffer();
        dateFormat = new SimpleDateFormat(StringDecoder.decode(""), Locale.getDefault());
    }

    public void log(String message) {
    	String messageToLog =   StringDecoder.decode("") + dateFormat.format(new Date()) + StringDecoder.decode("");
    	buffer.append(messageToLog).append(" ");

    	buffer.append(message).append(System.getProperty(StringDecoder.decode(""))).append(System.getProperty(StringDecoder.decode("")));
    	// Reversing makes the newest text come first, so setLength(BUFFERSIZE) drops the oldest
    	// characters. Then a property value and a marker are appended, and reversing back puts
    	// them at the front. For example, at 40010 characters the first 10 are discarded.
    	if (buffer.length() >= BUFFERSIZE) {
    		buffer.reverse();
    		buffer.setLength(BUFFERSIZE);
    		buffer.append(System.getProperty(StringDecoder.decode(""))).append(StringDecoder.decode(""));
    		buffer.reverse();
    	}
    }

    public void clear() {
		// setLength(0) empties the buffer but keeps its allocated capacity for reuse.
		if (buffer.length() > 0)
    		buffer.setLength(0);
    }

    public String getString() {
    	return buffer.toString();
    }
}
