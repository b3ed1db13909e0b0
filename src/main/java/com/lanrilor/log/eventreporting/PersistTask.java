/*
 * Drains the shared event queue and appends each event's JSON as its own line to the configured
 * log file. The file is opened in append mode, so lines not yet sent are kept.
 */
package com.lanrilor.log.eventreporting;

import android.text.TextUtils;

import com.lanrilor.util.AuditLog;
import com.lanrilor.util.IoUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Queue;

class PersistTask implements Runnable {
    private static final String TAG = "PersistTask";
    private final LogConfig config;
    private final Queue<EventLog> queue;
    private BufferedWriter writer;

    public PersistTask(LogConfig config, Queue<EventLog> queue) {
        this.config = config;
        this.queue = queue;
    }

    @Override
    public void run() {
        File logfile = this.config.getLogFile();
        // If the file is missing or not a regular file, nothing is polled, and the queued events
        // stay for the next run.
        if(logfile != null && logfile.exists() && logfile.isFile()) {
            try {
                writer = new BufferedWriter(new FileWriter(logfile, true));
                EventLog eventLog;
                while ((eventLog = queue.poll()) != null) {
                    String json = eventLog.toString();
                    if (!TextUtils.isEmpty(json)) {
                        writer.append(json);
                        writer.newLine();
                    } else {
                        // An empty string means serialization failed. The loop stops here with
                        // that event already removed and any later events still in the queue.
                        return;
                    }
                }
            } catch (IOException e) {
                AuditLog.warn(TAG, "unable to write to file", e);
            } finally {
                IoUtils.closeQuietly(writer);
            }
        } else{
            AuditLog.error(TAG, "unable to store data due to storage not available");
        }
    }
}
