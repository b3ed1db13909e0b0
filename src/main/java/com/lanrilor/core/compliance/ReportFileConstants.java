package com.lanrilor.core.compliance;

import org.jetbrains.annotations.NotNull;

/**
 * Constants related to report files.
 */
public final class ReportFileConstants {
    /**
     * This name is for the current report, which is kept apart from archiveFileName.
     */
    @NotNull
    public static final String currentReportFileName = "currentReport.txt";

    /**
     * Name of the archive report file.
     */
    @NotNull
    public static final String archiveFileName = "archive.txt";

    /**
     * Name of the directory where report files are stored.
     */
    @NotNull
    public static final String reportDirectoryName = "compliance_reports";

    /**
     * In int arithmetic, 30 × 86,400,000 = 2,592,000,000 overflows Integer.MAX_VALUE, so widen to
     * long before converting.
     */
    public static final int retentionDays = 30;

    /** The log tag for this class. */
    private static final String logTag = "ReportFileUtils";
}
