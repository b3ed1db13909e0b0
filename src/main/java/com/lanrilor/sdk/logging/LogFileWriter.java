/*
 * Buffers LogEntry objects in a shared in-memory queue and appends them to awlog.txt in the app's
 * files directory. While AwLogger reports enabled, it also writes entries at or above fileLevel to
 * awlog_timed.txt. enqueue hands a snapshot of a full queue to an AsyncTask, while writePending
 * writes the queue synchronously on the calling thread. Both paths reopen the files for each
 * batch, close them afterwards and then cut awlog.txt down to its last 1 MiB. All state is static,
 * and getInstance must run with a Context before anything is written.
 */
package com.lanrilor.sdk.logging;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lanrilor.util.IoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * Helper utility that writes the log file
 */
public class LogFileWriter {
	
	private static Context context = null;
	
	private static boolean writing = false;
	
	private static LogFileWriter me = null;
	
	private static final int maxCachedLogs = 50;
	
	public static final long maxFileSize = 1024 * 1024;

	private static Vector<LogEntry> pendingEntries = new Vector<LogEntry>(maxCachedLogs);
	
	private static LogEntry[] pendingBatch = null;
	
	/**
	 * Minimum Log priority copied to the timed file; openTimedFile overwrites it with the level it
	 * is given.
	 */
	private static int fileLevel = Log.DEBUG;
	
	public static OutputStreamWriter mainWriter = null;
	
	public static OutputStreamWriter timedWriter = null;

	public static void setFileLevel(int level) {
		fileLevel = level;
	}

	static void reopenFile() {
		openMainFile();
	}

	private void reset() {
		me = null;
	}

	private static void openMainFile() {
		try {
			if (context == null)
				return;
			FileOutputStream fos = context.openFileOutput("awlog.txt", Context.MODE_APPEND);
			mainWriter = new OutputStreamWriter(fos);
			if (AwLogger.isEnabled()) {
				openTimedFile(fileLevel);
			}
		} catch (FileNotFoundException ex) {
			Log.e("LanriLorSDK", "Error in creating the Log file!", ex);
		}
	}
	
	public static boolean isInitialized() {
		return me != null;
	}
	
	protected LogFileWriter(Context context) {
		LogFileWriter.context = context.getApplicationContext();
	}
	
	/**
	 * The queue is copied and cleared under one lock on the Vector, so entries added by other
	 * threads meanwhile wait and go into the next batch rather than being written twice or
	 * dropped.
	 */
	public void writePending() {
		if (!isInitialized() || pendingEntries.isEmpty())
			return;
		LogEntry[] entries = new LogEntry[0];
		synchronized (pendingEntries) {
			entries = pendingEntries.toArray(entries);
			pendingEntries.clear();
		}
		writing = true;
		try {
			openMainFile();
			for (LogEntry e : entries) {
				mainWriter.write(e.toString());
				mainWriter.flush();
				// With fileLevel at WARN (5), an ERROR (6) entry is copied to the timed file and
				// an INFO (4) entry is not.
				if (AwLogger.isEnabled() && fileLevel <= e.getLevel()) {
					timedWriter.write(e.toString());
					timedWriter.flush();
				}
			}
			mainWriter.close();
			mainWriter = null;
			if (AwLogger.isEnabled()) {
				timedWriter.close();
				timedWriter = null;
			}
			truncate(maxFileSize);
		} catch (IOException e) {
			Log.e("LanriLorSDK", "writeCachedLogsToFile : Error in writing to log file!", e);
			IoUtils.closeQuietly(mainWriter);
			mainWriter = null;
			if (AwLogger.isEnabled()) {
				IoUtils.closeQuietly(timedWriter);
				timedWriter = null;
			}
		}
		writing = false;
	}
	
	public static synchronized LogFileWriter getInstance(Context context) {
		if (me == null)
			me = new LogFileWriter(context);
		return me;
	}
	
	public boolean isWriting() {
		return writing;
	}
	
	/**
	 * With 50 entries queued, the 51st call runs flushAsync, which moves all 50 to a background
	 * task and empties the queue, then adds the new entry as the first of the next batch.
	 */
	public boolean enqueue(LogEntry entry) {
		boolean result = false;
		if (pendingEntries.size() < maxCachedLogs)
			result = pendingEntries.add(entry);
		else {
			flushAsync();
			result = pendingEntries.add(entry);
		}
		return result;
	}
	
	private class WriteLogTask extends AsyncTask<LogEntry, Void, String> {
		
		private OutputStreamWriter main = null;
		
		private OutputStreamWriter timed = null;
		
		/**
		 * The writers are copied into the task's own fields so that onPostExecute, which runs
		 * later on the main thread, closes the streams this batch used even if another flush has
		 * since reopened the static ones.
		 */
		@Override
		protected String doInBackground(LogEntry... entries) {
			try {
				writing = true;
				reopenFile();
				main = mainWriter;
				timed = timedWriter;
				for (LogEntry e : entries) {
					mainWriter.write(e.toString());
					mainWriter.flush();
					if (AwLogger.isEnabled() && fileLevel <= e.getLevel()) {
						timedWriter.write(e.toString());
						timedWriter.flush();
					}
				}
			} catch (IOException ex) {
				Log.e("LanriLorSDK", "Error in writing to log file!", ex);
				return null;
			}
			return "SUCCESS";
		}
		
		@Override
		protected void onPostExecute(String result) {
			try {
				main.flush();
				main.close();
				if (AwLogger.isEnabled()) {
					timed.close();
				}
				truncate(maxFileSize);
			} catch (IOException e) {
				Log.e("LanriLorSDK", "Error in writing to log file!", e);
			}
			writing = false;
			if (result == null) {
				Log.e("LanriLorSDK", "Error in writing to log file!");
			}
		}
	}
	
	public void flushAsync() {
		if (!isInitialized() || pendingEntries.isEmpty())
          return;
		pendingBatch = new LogEntry[0];
		synchronized (pendingEntries) {
			pendingBatch = pendingEntries.toArray(pendingBatch);
			pendingEntries.clear();
		}
		writing = true;
		me.new WriteLogTask().execute(pendingBatch);
	}
  
  public static void truncate(long maxBytes)
  {
    if (context == null) return;
    File file = new File(context.getFilesDir() + File.separator + "awlog.txt");
    
    // Only the part beyond maxBytes is cut from the front. A 1,200,000-byte file with maxBytes
    // 1,048,576 gives truncatePos 151,424, so the last 1,048,576 bytes are copied to offset 0 and
    // the length is set to 1,048,576, keeping the newest lines.
    long truncatePos = Math.max(file.length() - maxBytes, 0);
    if (truncatePos > 0)
    {
      RandomAccessFile rf = null;
      
      try
      {
        
        rf = new RandomAccessFile(file, "rwd");
        
        
        // The whole buffer, including its 10 extra bytes, is written back, and setLength then
        // trims the file to maxBytes; "rwd" mode writes content changes to storage synchronously.
        byte[] buffer = new byte[(int)(maxBytes + 10)];
        
        
        rf.seek(truncatePos);
        rf.read(buffer, 0, (int)maxBytes);
        rf.seek(0);
        rf.write(buffer);
        rf.setLength(maxBytes);
        rf.close();
      } catch (FileNotFoundException ex) {
        Log.e("LanriLorSDK", "Error in finding to log file!", ex);
      } catch (IOException ex) {
        Log.e("LanriLorSDK", "Error in writing to log file!", ex);
      } catch (IndexOutOfBoundsException ex) {
        Log.e("LanriLorSDK", "Error in reading the log file for truncating!", ex);
      } finally {
        IoUtils.closeQuietly(rf);
      }
    }
  }
	
	public static void openTimedFile(int level)
	{
		try
		{
			if (context == null) return;
			setFileLevel(level);
			// MODE_PRIVATE replaces any existing content, so each open starts awlog_timed.txt
			// empty. The previous timed writer is closed before the new one takes its place.
			FileOutputStream fos = context.openFileOutput("awlog_timed.txt", Context.MODE_PRIVATE);
			IoUtils.closeQuietly(timedWriter);
			timedWriter = new OutputStreamWriter(fos);
		} catch (FileNotFoundException ex) {
			Log.e("LanriLorSDK", "Error in creating the Log file!", ex);
		}
	}
}
