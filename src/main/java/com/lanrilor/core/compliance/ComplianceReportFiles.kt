package com.lanrilor.core.compliance

import android.content.Context
import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException

private const val TAG = "ReportFileUtils"
private const val WORK_NAME = "compliance_reports"
private const val WORK_RESULT_FILE_NAME = "currentReport.txt"
private const val ARCHIVE_FILE_NAME = "archive.txt"
/**
 * The current file holds at most 29 lines. Older lines move to the archive.
 */
private const val REPORT_LIMIT = 29

class ComplianceReportFiles {
    private val context: Context = ComplianceManager.appContext!!

/**
 * Writes the given payload string to a file on the device's local storage.
 *
 * @param payload The compliance result information to be stored.
 */
fun writeReport(payload:String){
    // Blank payloads are ignored, so no empty file is created.
    if (payload.isBlank()) return
    val dir = File(context.filesDir, WORK_NAME)
    if(!dir.exists()){
        // creates the workDir
        dir.mkdirs()
    }

    val currentResultFile = File(dir,WORK_RESULT_FILE_NAME)
    currentResultFile.createNewFile()

    //get number of lines of current file
    BufferedReader(currentResultFile.inputStream().reader()).use {

        var numberOfResults = it.lineSequence().count();

        // Counted before appending. At 29 lines the file becomes the archive, and the append below
        // starts a new current file with one line.
        if(numberOfResults>=REPORT_LIMIT){
            val archive = File(dir,ARCHIVE_FILE_NAME)
            // delete the old archive file to replace it
            if(archive.exists()) archive.delete()

            // The File object still points to the current path, so appendText recreates the file
            // there.
            currentResultFile.renameTo(archive)
        }
    }

    // add new string to report file
    ComplianceLogger.debug(TAG,"write result to file")
    currentResultFile.appendText(payload+"\n")

}

/**
 * Reads the compliance report files and returns the result information as a list of strings.
 *
 * @return A list of compliance result information as strings.
 */
@Throws(FileNotFoundException::class)
fun readReportLines(): List<String> {
    val returnList = mutableListOf<String>()
    val dir = File(context.filesDir, WORK_NAME)

    val currentFile = File(dir,WORK_RESULT_FILE_NAME)

    // An empty list means there are no reports.
    if(!dir.exists()|| !currentFile.exists()) return returnList

    var currentReports = 0
    BufferedReader(currentFile.inputStream().reader()).use {

        ComplianceLogger.debug(TAG,"uses lines")
        it.lineSequence().forEach {
            returnList.add(it)
            currentReports+=1
        }
    }

    // With fewer than 28 current lines, as many archive lines as current lines are added, taken
    // from the start of the archive. For example, 10 current lines give 10 + 10 = 20 results. An
    // empty current file adds none.
    if(currentReports < REPORT_LIMIT - 1){
        val archive = File(dir,ARCHIVE_FILE_NAME)
        if(archive.exists()) {//additional reports are taken from the archive file
            BufferedReader(archive.inputStream().reader()).use {
                it.lineSequence().take(currentReports).forEach {
                    returnList.add(it)
                }
            }
        }
    }
    return returnList
}

fun clearReports(){
    val dir = File(context.filesDir, WORK_NAME)
    if(dir.exists()){
        ComplianceLogger.info(TAG,"Report folder exists")
        // Removing all existing files from WORK_NAME directory
        for(file in dir.listFiles())
            file.delete();
    }
    // Removing directory itself.
    dir.delete()
}

fun hasPendingReport(): Boolean {
    val workDir = File(context.filesDir, WORK_NAME)
    val complianceResultFile = File(workDir, WORK_RESULT_FILE_NAME)
    // An existing but empty current file still counts as pending.
    return workDir.exists() && complianceResultFile.exists()
}
}
