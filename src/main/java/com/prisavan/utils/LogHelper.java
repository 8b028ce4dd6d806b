/*
 * Writes messages to Android logcat when debugEnabled is set, and also appends warn and error
 * messages to a text file under the app's external files folder, one file per day. verbose, debug
 * and info only reach logcat, while warn and error always go to writeLog as well. writeLog builds
 * the line, sets the shared logSubDir, appends to the day's file and then calls deleteOldLogs.
 * deleteOldLogs reads logSubDir, so it has to run after writeLog has set it.
 */
package com.prisavan.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import org.xutils.x;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class LogHelper {

    /**
     * When false, nothing reaches logcat, yet warn and error still write their file lines.
     */
    public static boolean debugEnabled;// 是否开启Log日志输出
    /**
     * This is not the number of files kept: deleteOldLogs keeps 3 * retainCount, so 15 files with
     * the default.
     */
    private static int retainCount = 5;
    /**
     * writeLog sets this on every call before deleteOldLogs reads it, so the cleanup scans the
     * folder that was just written to.
     */
    private static String logSubDir;
    private static String logFileSuffix = ".txt";// 日志文件后缀
    @SuppressLint({"SdCardPath", "SimpleDateFormat"})
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Day files are named yyyyMMdd plus the suffix, and such names sort in date order.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    /**
     * 日志等级：verbose
     */
    public static void verbose(String classTag, String msg) {

        if (debugEnabled) {
            // TextUtils.isEmpty is true for null as well as "", so both get the placeholder, but
            // only for logcat.
            if (TextUtils.isEmpty(msg)) {
                msg = "msg is null";
            }
            Log.v(classTag, msg);
        }
    }

    /**
     * 日志等级：debug
     */
    public static void debug(String classTag, String msg) {

        if (debugEnabled) {
            if (TextUtils.isEmpty(msg)) {
                msg = "msg is null";
            }
            Log.d(classTag, msg);
        }
    }

    /**
     * 日志等级：info
     */
    public static void info(String classTag, String msg) {

        if (debugEnabled) {
            if (TextUtils.isEmpty(msg)) {
                msg = "msg is null";
            }
            Log.i(classTag, msg);
        }
    }

    /**
     * 日志等级：warn
     */
    public static void warn(String classTag, String msg) {
        if (debugEnabled) {
            if (TextUtils.isEmpty(msg)) {
                msg = "msg is null";
            }
            Log.w(classTag, msg);
        }
        // The file line is written whatever debugEnabled is. With debug on, an empty msg has
        // already become the placeholder. With debug off, a null msg is written as "null" by the
        // string concatenation in writeLog.
        writeLog("warn的日志", classTag, msg);
    }

    /**
     * 日志等级：error
     */
    public static void error(String classTag, String msg) {
        if (debugEnabled) {
            if (TextUtils.isEmpty(msg)) {
                msg = "msg is null";
            }
            Log.e(classTag, msg);
        }
        writeLog("error的日志", classTag, msg);
    }

    /**
     * 日志写入外部存储
     */
    private static void writeLog(String level, String classTag, String msg) {
        Date date = new Date();
        String dateStr = dateFormat.format(date);
        String timeStr = timeFormat.format(date);
        // Each line reads time, level label, tag and message, separated by single spaces.
        String log = timeStr + " " + level + " " + classTag + " " + msg;
        // 获取相应程序模块下的SD卡存储路径
        switch ("com.prisavan_security") {
            case "com.prisavan_junioraccountant":
                logSubDir = "/junioraccountantlog/";
                break;
            case "com.prisavan_security":
                logSubDir = "/securitylog/";
                break;
            case "com.prisavan_registaccountant":
                logSubDir = "/registaccountantlog/";
                break;
            case "com.prisavan_abuilding":
                logSubDir = "/abuildinglog/";
                break;
            case "com.prisavan_erjian":
                logSubDir = "/erjianlog/";
                break;
            case "com.prisavan_teacher":
                logSubDir = "/teacherlog/";
                break;
            case "com.prisavan_institute":
                logSubDir = "/institutelog/";
                break;
            case "com.prisavan_meconomist":
                logSubDir = "/meconomistlog/";
                break;
            case "com.prisavan_maccounting":
                logSubDir = "/maccountinglog/";
                break;
            case "com.prisavan_bank":
                logSubDir = "/banklog/";
                break;
            case "com.prisavan_futures":
                logSubDir = "/futureslog/";
                break;
            case "com.prisavan_bankrecruit":
                logSubDir = "/bankrecruitlog/";
                break;
            case "bcom.prisavan_health":
                logSubDir = "/healthlog/";
                break;
            case "cn.manufacturing_cost":
                logSubDir = "/costlog/";
                break;
            case "bkw_fire_control":
                logSubDir = "/controllog/";
                break;
            case "com.bkquestionbank_abuilding":
                logSubDir = "/bktkabuilding/";
                break;
            case "cn.bkw_cpa":
                logSubDir = "/bktkcpa/";
                break;
            case "cn.bkw_fire_control":
                logSubDir = "/bkcontrol/";
                break;
            case "com.prisavan_abuildingtfw":
                logSubDir = "/abuildingtfw/";
                break;
            case "com.cqwgquestionbank_firetfw":
                logSubDir = "/firetfw/";
                break;
            case "com.prisavan_registaccountanttfw":
                logSubDir = "/registaccountanttfw/";
                break;
            case "com.prisavan_fire":
                logSubDir = "/firelog/";
                break;
            default:
                logSubDir = "/ytklog/";
                break;
        }
        String logFileDir = x.app().getExternalFilesDir("") + logSubDir;
        File logDir = new File(logFileDir);
        if (!logDir.exists())
            logDir.mkdirs();
        // The date goes into the name, so every write on the same day appends to the same file.
        File logFile = new File(logFileDir, dateStr + logFileSuffix); // 每天记录单独的日志文件

        // An IOException drops only this line, and the file is closed all the same. The old-log
        // cleanup below still runs.
        try (FileWriter fileWriter = new FileWriter(logFile, true);
             BufferedWriter bw = new BufferedWriter(fileWriter)) {
            bw.write(log);
            bw.newLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 在写入日志之后，检查并清理已有日志目录下过期的日志文件
        deleteOldLogs();
    }

    /**
     * 删除过期日志文件
     */
    private static void deleteOldLogs() {
        String directoryName = x.app().getExternalFilesDir("") + logSubDir;
        File directory = new File(directoryName);

        if (directory.isDirectory()) {
            File[] files = directory.listFiles();
            ArrayList<String> fileNameList = new ArrayList<String>();
            // listFiles returns null when the folder can't be read. The list then stays empty and
            // nothing is deleted.
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    String fileName = files[i].getName();
                    // Only names ending in the log suffix are counted, so other files in the
                    // folder are neither counted nor deleted.
                    if (fileName != null && fileName.length() > 0
                            && fileName.endsWith(logFileSuffix))
                        fileNameList.add(fileName);
                }
            }
            if (fileNameList.size() > 0) {
                // Because the names are yyyyMMdd.txt, text order is date order, and the oldest
                // files come first.
                Collections.sort(fileNameList);
                // The bound is how many files go over the 15 kept. With 17 files, size is 2 and
                // the two oldest are deleted. With 15 or fewer, size is zero or negative and the
                // loop is skipped.
                for (int i = 0, size = (fileNameList.size() - 3 * retainCount); i < size; i++) {
                    String fileName = fileNameList.get(i);
                    File logFile = new File(directory, fileName);
                    // The result of delete is ignored. A file that fails to delete stays and is
                    // tried again on the next write.
                    logFile.delete();
                }
            }
        }
    }
}
