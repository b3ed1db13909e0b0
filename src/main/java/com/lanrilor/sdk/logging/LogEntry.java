package com.lanrilor.sdk.logging;

import android.os.Process;
import android.util.Log;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * Represents a single log entry.
 */
public class LogEntry {
	
	private String tag = "LanriLor";
	
	private long timestamp = 0;
	
	private int level = Log.DEBUG;
	
	private String message = null;
	
	private Throwable throwable = null;
	
	/**
	 * Constructor
	 * @param level log level
	 * @param tag tag name
	 * @param message Message
	 * @param throwable throwable whose stack trace is appended
	 */
	public LogEntry(int level, String tag, String message, Throwable throwable) {
		super();
		// The timestamp marks when the entry was created and queued, not when it reaches the file.
		this.timestamp = System.currentTimeMillis();
		this.tag = tag;
		this.level = level;
		this.message = message;
		this.throwable = throwable;
	}

	/**
	 * Constructor
	 * @param level log level
	 * @param tag tag name
	 * @param message Message
	 */
	public LogEntry(int level, String tag, String message) {
		super();
		this.timestamp = System.currentTimeMillis();
		this.tag = tag;
		this.level = level;
		this.message = message;
		this.throwable = null;
	}
		
	public int getLevel() {
		return level;
	}
	
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		// Any level not matched below is written as "D".
		String levelStr = "D";
		switch (level)
		{
		case Log.ASSERT:
			levelStr = "A";
			break;
		case Log.DEBUG:
			levelStr = "D";
			break;
		case Log.INFO:
			levelStr = "I";
			break;
		case Log.ERROR:
			levelStr = "E";
			break;
		case Log.VERBOSE:
			levelStr = "V";
			break;
		case Log.WARN:
			levelStr = "W";
			break;
		}
		// A line reads: date and time, then level letter, tag and process id. For example,
		// "E/MyTag(1234): text".
		sb.append(MessageFormat.format("{0,date,MM-dd} {0,time,HH:mm:ss.SSS}: ", new Date(timestamp)));
		sb.append(levelStr);
		sb.append("/");
		sb.append(tag);
		sb.append("(");
		sb.append(Process.myPid());
		sb.append("): ");
		sb.append(message);
		sb.append("\n");
		if (throwable != null)
		{
			// Only the stack frames are appended, joined into one bracketed line. The throwable's
			// own message is not included.
			sb.append(Arrays.toString(throwable.getStackTrace()));
			sb.append("\n");
		}
		return sb.toString();
	}
}
