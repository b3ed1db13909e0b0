/*
 * Drains the shared LogEntry queue into the log file, appending, and then rolls the file over once
 * its size reaches the configured limit. Rollover shifts the numbered backups up by one, dropping
 * the highest, and renames the live file to the ".1" backup, so the next run starts a new file.
 * RollingLogger creates this task and schedules it, run only calls persistQueue, and
 * getLogFilePath and getLogDir come from RollingLogTask.
 */
package com.lanrilor.log.rolling;

import android.content.Context;
import android.util.Log;

import com.lanrilor.util.IoUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Queue;

public class PersistLogTask extends RollingLogTask {

    private static final String TAG = "PersistLogTask";
    private final Queue<LogEntry> queue;
    protected RollingLogConfig config = null;

    public PersistLogTask(final Queue<LogEntry> queue, final Context ctx, final RollingLogConfig config) {
        super(ctx);
        this.queue = queue;
        this.config = config;
    }

    private void ensureDirectory(final File dir) {
        if (!dir.exists()) {
            dir.mkdir();
        }
    }


    /**
     * Compares the file length in bytes with getMaxRollingFileSize: with the default 350000, a
     * file of 351200 bytes is rolled over and one of 349999 is not. Exceptions are logged and not
     * rethrown.
     */
    private void rolloverIfNeeded() {

        try {
            final File logFile = new File(getLogFilePath());
            final long currentLogFileSize = logFile.length();

            if (currentLogFileSize >= config.getMaxRollingFileSize()) {
                Log.d(TAG, "Rollover started while persisting rolling log ");
                rollOver();
            }

        } catch (Exception e) {
            Log.e(TAG, "Exception while Rolling rollOver log " + e);
        }

    }

    private void persistQueue() {

        Log.d(TAG, "Persist rolling log started ");

        // An empty queue returns here, so no rollover check happens on this run either.
        if (queue.isEmpty()) {
            Log.d(TAG, "Skip persist rolling log. Queue is empty!");
            return;
        }

        ensureDirectory(getLogDir());

        // can throw I/O exception
        File logFile = null;
        FileWriter fw = null;
        BufferedWriter writer = null;

        try {
            logFile = new File(getLogFilePath());
            if (!logFile.exists()) {
                logFile.createNewFile();
            }

            Log.d(TAG, "Persist rolling log in file " + logFile.getName());
            fw = new FileWriter(logFile, true);
            writer = new BufferedWriter(fw);
            LogEntry entry;

            // poll removes each entry as it is written, and entries added by other threads during
            // the loop are written in the same pass. Messages are written as they are, with no
            // separator added here.
            while ((entry = queue.poll()) != null) {
                //buffer queue.
                writer.write(entry.getMessage());
            }

            Log.d(TAG, "Persist rolling log successful, file: " + logFile.getName() + " size: " + logFile.length());

        } catch (Exception e) {
            Log.e(TAG, "Exception while persisting rolling log " + e);
        } finally {

            // The BufferedWriter is closed first so that its buffer is flushed into the FileWriter
            // before that is closed.
            IoUtils.closeQuietly(writer);
            IoUtils.closeQuietly(fw);
        }

        //The queue should be persisted to file before any rollover operation
        rolloverIfNeeded();
    }


    /**
     * Returns true when the backups were shifted or there was nothing to shift; with maxBackups of
     * 0 or less, no files are touched. Example with 3: ".3" is deleted, then ".2" becomes ".3" and
     * ".1" becomes ".2", which leaves ".1" free.
     */
    private boolean shiftBackups() {

        boolean shiftSuccess = true;

        final int maxBackups = config.getMaxBackupFiles();

        if (maxBackups > 0) {

            // Delete the oldest backup log file
            File oldest = new File(getLogFilePath() + "." + maxBackups);
            if (oldest.exists()) {
                // A failed delete ends the shift here, because the loop below runs only while
                // shiftSuccess is true; the same holds for a failed rename inside the loop.
                shiftSuccess = oldest.delete();
            }

            // Rename backups: Backup "file.txt.1" changes to "file.txt.2" continuously
            for (int i = maxBackups - 1; i >= 1 && shiftSuccess; i--) {
                final File f = new File(getLogFilePath() + "." + i);
                if (f.exists()) {
                    final File f2 = new File(getLogFilePath() + "." + (i + 1));
                    Log.d(TAG, "Renaming rolling logfile " + f.getName() + "" + f2.getName());
                    shiftSuccess = f.renameTo(f2);
                }
            }

        }

        return shiftSuccess;
    }


    protected void rollOver() {
        // The live file is renamed only when shiftBackups succeeded. After a failed shift, the
        // size check triggers rollover again on a later persist.
        if (shiftBackups()) {
            final File f2 = new File(getLogFilePath() + ".1");
            final File file = new File(getLogFilePath());
            boolean renameResult = file.renameTo(f2);
            Log.d(TAG, "Renaming rolling log file " + file.getName() + "" + f2.getName() + " success ? " + renameResult);
        }
    }


    @Override
    public void run() {

        persistQueue();

    }

}
