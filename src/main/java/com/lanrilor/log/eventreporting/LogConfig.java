package com.lanrilor.log.eventreporting;

import java.io.File;

public interface LogConfig {

    /**
     * A configurable value denoting the time interval that the send 
     * task should use to determine if the logs should be sent.
     * 
     * @return  Polling interval time in milliseconds.
     */
    long getSendInterval();

    /**
     * A configurable value denoting when the logs were last sent.
     * 
     * @return  Time of last log transaction in milliseconds.
     */
    long getLastSendTime();

    /**
     * The location on disk where the log file that builds up the eventual
     * JSON logs should be stored.
     * 
     * @return  Log file to store event data.
     */
    File getLogFile();

    /**
     * A configurable value denoting the maximum filesize (bytes) allowed
     * for storing the JSON log transaction data.
     * 
     * @return  Maximum size of the JSON log file in bytes.
     */
    int getMaxFileSize();
}
