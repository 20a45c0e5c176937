/*
 * Writes log entries to logcat only when debugEnabled is set, and appends a timestamped entry with
 * tag, message, error and call stack to the app-private log.txt whenever a Context is given.
 * readLogFile returns that file as a ParseFile, while shouldUploadLog and markLogUploaded keep a
 * ten-minute gap between uploads through a timestamp in shared preferences. logErrorRemote saves
 * an exception as a UserLog record with saveEventually, skipping connection and timeout failures.
 */
package com.talrirex.mygap.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;

public class Logger {
    /**
     * Gates only the first logcat branch of log; the file-writing branch writes to logcat
     * regardless.
     */
    private static boolean debugEnabled = false;

    /**
     * The overloads without a Context skip the file, so only calls that pass a Context leave
     * anything in log.txt.
     */
    public static void log(String strTag, String strVal, Context context,
                           Throwable error) {
        if (debugEnabled) {
            if (error == null)
                Log.d(strTag, strVal);
            else
                Log.e(strTag, strVal, error);
        }

        if (context != null) {
            Log.d("Logger", "log.txt");

            StringBuilder sb = new StringBuilder();
            sb.append("\n");
            sb.append("time: " + Calendar.getInstance().getTime().toString());
            sb.append("\t, tag: " + strTag);
            sb.append("\t, message: " + strVal);

            if (error != null && error.getMessage() != null)
                sb.append("\t, error: " + error.getMessage());

            sb.append("\t, stack: " + getCallStack());

            Log.d("logger",sb.toString());
            writeLogFile(sb.toString(), context);

        }
    }

    public static void log(String strTag, String strVal) {
        log(strTag, strVal, null, null);
    }

    public static void log(String strTag, String strVal,
                           Context context) {
        log(strTag, strVal, context, null);
    }

    public static void log(String strTag, String strVal,
                           Throwable error) {
        log(strTag, strVal, null, error);
    }

    /**
     * MODE_APPEND keeps earlier entries, so log.txt grows with each logged call; a write failure
     * is only reported to logcat.
     */
    private static void writeLogFile(String body, Context context) {
        FileOutputStream fileOutput;
        try {
            fileOutput = context.openFileOutput("log.txt", context.MODE_APPEND);
            fileOutput.write(body.getBytes());
            fileOutput.flush();
            fileOutput.close();

        } catch (Exception e) {
            Log.e("LoggerException", "File write failed: " + e.toString());
        }
    }

    /**
     * Returns null when log.txt is missing or unreadable, otherwise its whole content in memory as
     * a ParseFile named log.txt. The missing-file case logs with a Context, which creates log.txt
     * for the next call.
     */
    public static ParseFile readLogFile(Context context) {
        FileInputStream iStream;
        try {
            iStream = context.openFileInput("log.txt");
            if (iStream == null)
                return null;
        } catch (Exception e) {
            log("Logger", "read file not found", context, e);
            return null;
        }

        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        try {
            while ((len = iStream.read(buffer)) != -1) {
                byteBuffer.write(buffer, 0, len);
                System.out.println("read " + len + " bytes,");
            }
            iStream.close();
            return new ParseFile("log.txt", byteBuffer.toByteArray());

        } catch (Exception ex) {
            log("Logger", ex.getMessage(), context, ex);
        }
        return null;

    }


    /**
     * Every frame is followed by a comma; the list begins with the stack-walking frames and this
     * method before reaching the callers.
     */
    public static String getCallStack() {
        StackTraceElement[] stackTraceElements = Thread.currentThread()
                .getStackTrace();
        if (stackTraceElements == null)
            return "";

        StringBuilder sb = new StringBuilder();
        for (StackTraceElement el : stackTraceElements) {
            sb.append(el.toString());

            sb.append(",");
        }

        return sb.toString();
    }


    /**
     * True when no upload was ever marked (stored -1) or more than 600,000 ms have passed since
     * markLogUploaded: marked at t, asking at t+600,000 gives false and at t+600,001 gives true.
     */
    public static boolean shouldUploadLog(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("LastTime",
                Context.MODE_PRIVATE);
        long lastRequestInMillis = prefs.getLong("logUpload", -1);
        long timeInterval = 10 * 60 * 1000L;// in milis
        if (lastRequestInMillis < 0)
            return true;
        long currTimeMillis = Calendar.getInstance().getTimeInMillis();
        if (currTimeMillis - lastRequestInMillis > timeInterval)
            return true;
        else
            return false;
    }


    /**
     * commit writes synchronously, so the timestamp is stored before the next shouldUploadLog
     * reads it.
     */
    public static void markLogUploaded(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("LastTime",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        long currTimeMillis = Calendar.getInstance().getTimeInMillis();
        editor.putLong("logUpload", currTimeMillis);
        editor.commit();
    }


    /**
     * Passes no Context, so the record carries no verNo.
     */
    public static void logError(Exception ex) {
        logErrorRemote(null, ex);
    }


    /**
     * Connection and timeout failures are dropped. The ACL gives read and write access to the
     * current user only, when one is logged in; a failed version lookup just leaves verNo out.
     * saveEventually queues the record and sends it when the network allows.
     */
    public static void logErrorRemote(Context context, Exception ex) {

        if (ex instanceof ParseException) {
            ParseException pex = (ParseException) ex;
            if (pex.getCode() == ParseException.CONNECTION_FAILED
                    || pex.getCode() == ParseException.TIMEOUT)
                return;//ignore network exceptions
        }
        ParseObject newObject = new ParseObject("UserLog");
        newObject.put("logStr", ex.getMessage() + "||" + getCallStack());

        if (ParseUser.getCurrentUser() != null) {
            newObject.put("user", ParseUser.getCurrentUser());

            ParseACL acl = new ParseACL(ParseUser.getCurrentUser());
            newObject.setACL(acl);
        }

        if (context != null) {
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0);
                newObject.put("verNo", pInfo.versionCode);
            } catch (Exception ex2) {

            }
        }

        newObject.saveEventually();

    }
}
