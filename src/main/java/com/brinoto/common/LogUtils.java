/*
 * Logs through android.util.Log with a caller prefix and can keep the same entries in a text file
 * on external storage. Every level method builds its text with generateMessage and passes it to
 * log. log prints the text and, while SAVE_TO_FILE is set, queues a LogEntry. startSaveLogs starts
 * a HandlerThread whose WriteHandler drains the shared queue into the file in batches.
 * stopSaveLogs ends that thread, writes whatever is left on the calling thread and forgets the
 * file.
 */
package com.brinoto.common;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class LogUtils {

    /**
     * Held weakly, so keeping it here never stops the Context from being collected.
     */
    public static void create(Context aContext) {
        sContext = new WeakReference<Context>(aContext);
    }

    public static void enableLog(boolean isEnabled) {
        DEFAULT_LOG_LEVEL = isEnabled ? VERBOSE : NOLOG;
    }

    public static void v(String aMsg) {
        log(VERBOSE, TAG, generateMessage(aMsg));
    }

    public static void v(String aTag, String aMsg) {
        log(VERBOSE, aTag, generateMessage(aMsg));
    }

    /**
     * A null or empty array makes bytesToSpaceHexString return null, and the message then shows
     * the text null.
     */
    public static void v(String aTag, byte []bytes) {
        log(VERBOSE, aTag, generateMessage(bytesToSpaceHexString(bytes)));
    }

    public static void v(String aTag, String aMsg, Object obj) {
        log(VERBOSE, aTag, generateMessage(aMsg + (obj != null ? obj.toString() : " null ")));
    }

    public static void v(String aTag, String aMsg, Throwable aThrowable) {
        log(VERBOSE, aTag, generateMessage(aMsg), aThrowable);
    }

    public static void i(String aMsg) {
        log(INFO, TAG, generateMessage(aMsg));
    }

    public static void i(String aTag, String aMsg) {
        log(INFO, aTag, generateMessage(aMsg));
    }

    public static void i(String aTag, byte []bytes) {
        log(INFO, aTag, generateMessage(bytesToSpaceHexString(bytes)));
    }

    public static void i(String aTag, String aMsg, Object obj) {
        log(INFO, aTag, generateMessage(aMsg + (obj != null ? obj.toString() : " null ")));
    }

    public static void i(String aTag, String aMsg, Throwable aThrowable) {
        log(INFO, aTag, generateMessage(aMsg), aThrowable);
    }

    public static void d(String aMsg) {
        log(DEBUG, TAG, generateMessage(aMsg));
    }

    public static void d(String aTag, String aMsg) {
        log(DEBUG, aTag, generateMessage(aMsg));
    }

    public static void d(String aTag, byte []bytes) {
        log(DEBUG, aTag, generateMessage(bytesToSpaceHexString(bytes)));
    }

    public static void d(String aTag, String aMsg, Object obj) {
        log(DEBUG, aTag, generateMessage(aMsg + (obj != null ? obj.toString() : " null ")));
    }

    public static void d(String aTag, String aMsg, Throwable aThrowable) {
        log(DEBUG, aTag, generateMessage(aMsg), aThrowable);
    }

    public static void e(String aMsg) {
        log(ERROR, TAG, generateMessage(aMsg));
    }

    public static void e(String aTag, String aMsg) {
        log(ERROR, aTag, generateMessage(aMsg));
    }

    public static void e(String aTag, byte []bytes) {
        log(ERROR, aTag, generateMessage(bytesToSpaceHexString(bytes)));
    }

    public static void e(String aTag, String aMsg, Object obj) {
        log(ERROR, aTag, generateMessage(aMsg + (obj != null ? obj.toString() : " null ")));
    }

    public static void e(String aTag, String aMsg, Throwable aThrowable) {
        log(ERROR, aTag, generateMessage(aMsg), aThrowable);
    }

    public static void w(String aMsg) {
        log(WARN, TAG, generateMessage(aMsg));
    }

    public static void w(String aTag, String aMsg) {
        log(WARN, aTag, generateMessage(aMsg));
    }

    public static void w(String aTag, byte []bytes) {
        log(WARN, aTag, generateMessage(bytesToSpaceHexString(bytes)));
    }

    public static void w(String aTag, String aMsg, Object obj) {
        log(WARN, aTag, generateMessage(aMsg + (obj != null ? obj.toString() : " null ")));
    }

    public static void w(String aTag, String aMsg, Throwable aThrowable) {
        log(WARN, aTag, generateMessage(aMsg), aThrowable);
    }

    private static void log(int aLogLevel, String aTag, String aMessage) {
        log(aLogLevel, aTag, aMessage, null);
    }

    private static boolean canLoggable(int aLevel) {
        return true;
    }

    /**
     * Output goes to logcat first. The file entry is built only afterwards, and only while
     * SAVE_TO_FILE is set. An unknown level prints as verbose.
     */
    private static void log(int aLogLevel, String aTag, String aMessage, Throwable aThrowable) {
        if (canLoggable(aLogLevel)) {
            switch (aLogLevel) {
                case VERBOSE:
                    android.util.Log.v(aTag, aMessage, aThrowable);
                    break;
                case DEBUG:
                    android.util.Log.d(aTag, aMessage, aThrowable);
                    break;
                case INFO:
                    android.util.Log.i(aTag, aMessage, aThrowable);
                    break;
                case WARN:
                    android.util.Log.w(aTag, aMessage, aThrowable);
                    break;
                case ERROR:
                    android.util.Log.e(aTag, aMessage, aThrowable);
                    break;
                default:
                    android.util.Log.v(aTag, aMessage, aThrowable);
                    break;
            }

            // The file text is the message plus the full stack trace after a tab. If building it
            // throws, that exception's message is appended to what was gathered so far.
            StringBuilder builder = new StringBuilder();
            try {
                if (null != aMessage) {
                    builder.append(aMessage);
                }

                if (null != aThrowable) {
                    builder.append("\t").append(android.util.Log.getStackTraceString(aThrowable));
                }
            } catch (Exception e) {
                builder.append(e.getMessage());
            }


            if (SAVE_TO_FILE) {
                LogEntry entry = new LogEntry();
                // The entry is stamped when it is logged, not when it is written, so the file's
                // times stay correct even though batches are written later.
                entry.time = System.currentTimeMillis();
                entry.logLevel = aLogLevel;
                entry.tag = aTag;
                entry.msg = builder.toString();
                collectLogEntry(entry);
            }
        }
    }

    /**
     * Prefixes msg with the caller's simple class name, method and source line, taken from a fixed
     * depth of the current stack, e.g. "[DataReceive.parseSleepData(Line:n)]: msg". The depth
     * counts every wrapper frame, so a call through Log.e names a different frame than a direct
     * LogUtils.e call does.
     */
    private static String generateMessage(String msg) {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        // A thread's own run() may sit fewer than five frames down; its outermost frame stands in then.
        StackTraceElement caller = trace[Math.min(5, trace.length - 1)];
        String tag = "[%s.%s(Line:%d)]";
        String callerClazzName = caller.getClassName();
        callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1);
        tag = String.format(tag, callerClazzName, caller.getMethodName(), caller.getLineNumber());
        tag += ": " + msg;
        return tag;
    }

    /**
     * Returns false and changes nothing when saving is already on; otherwise it turns saving on
     * and starts the writer.
     */
    public static boolean startSaveLogs() {
        if (SAVE_TO_FILE) {
            return false;
        }
        SAVE_TO_FILE = true;
        startWriterThread();
        return true;
    }

    public static void stopSaveLogs() {
        SAVE_TO_FILE = false;
        if (null != sLooper) {
            sLooper.quit();
        }
        sLooper = null;

        // Looper.quit discards any write messages still pending, so the rest of the queue is
        // written here, on the caller's thread.
        if (!sLogEntryQueue.isEmpty()) {
            writeLogEntryToFileByBatch(sLogEntryQueue.size());
        }
        // Cleared so that the next session names a new file from the time of its first write.
        sLogFile = null;
    }

    /**
     * The queue is unbounded, so put does not wait in practice. Each entry also posts a write
     * message, and entries logged before a handler exists wait for a later write.
     */
    private static void collectLogEntry(LogEntry entry) {
        try {
            sLogEntryQueue.put(entry);
            if (null != mWriteHandler) {
                mWriteHandler.sendEmptyMessage(LOGEX_WRITE_TOKEN);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses a running looper if there is one, but always makes a new handler. The first message
     * lets entries already queued be written once 20 are waiting.
     */
    private static void startWriterThread() {
        if (sLooper == null) {
            HandlerThread thread = new HandlerThread("LogExThread-" + prefix);
            thread.start();
            sLooper = thread.getLooper();
        }

        mWriteHandler = new WriteHandler(sLooper);
        mWriteHandler.sendEmptyMessage(LOGEX_WRITE_TOKEN);
    }

    static class WriteHandler extends Handler {
        public WriteHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs on the writer thread. Each message writes exactly 20 entries when at least 20
            // are queued, and smaller amounts stay queued unless sFlushNow is set. E.g. with 25
            // queued, one message writes a batch of 20 and leaves 5 for a later message or
            // stopSaveLogs.
            switch (msg.what) {
                case LOGEX_WRITE_TOKEN:
                    if (sLogEntryQueue.size() >= BATCH_SIZE) {
                        writeLogEntryToFileByBatch(BATCH_SIZE);
                    } else if (sFlushNow && !sLogEntryQueue.isEmpty()) {
                        writeLogEntryToFileByBatch(sLogEntryQueue.size());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reuses one shared Timestamp object; its only caller is the synchronized batch writer, so two
     * calls never overlap.
     */
    private static String getTimestamp(long aTime) {
        sTimestamp.setTime(aTime);
        return sTimestamp.toString();
    }

    /**
     * Synchronized, so the writer thread and stopSaveLogs never write batches at the same time.
     * With no mounted storage it returns, and the entries stay queued for a later try.
     */
    private static synchronized void writeLogEntryToFileByBatch(int aBatchSize) {
        if (!isSDCardAvailable()) {
            return;
        }

        BufferedWriter out = null;
        if (sLogFile == null) {
            // The log folder sits directly under the external storage root, and only that one
            // level is created.
            File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + LOG_DIR);
            if (!dir.exists()) {
                dir.mkdir();
            }
            try {
                // The name is the prefix, a dash, the current minute as yyyy-MM-dd-HH-mm, and
                // .txt; only a null prefix falls back to the bare millisecond count with no
                // extension. Sessions started within the same minute share one file.
                String filename = String.valueOf(System.currentTimeMillis());
                if (prefix != null) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
                    filename = prefix + "-" + sdf.format(new Date()) + ".txt";
                }
                sLogFile = new File(dir.getAbsolutePath() + File.separator + filename);

            } catch (Exception ex) {
                ex.printStackTrace();
                return;
            }
        }

        if (!sLogFile.exists()) {
            try {
                sLogFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }

        try {
            // The file is opened in append mode for each batch, so earlier batches and a
            // same-named earlier file are kept.
            out = new BufferedWriter(new FileWriter(sLogFile, true));

            // This synchronized method is the only place entries are removed, so the queue holds
            // at least N items and take never waits.
            int N = sLogEntryQueue.size() > aBatchSize ? aBatchSize : sLogEntryQueue.size();
            for (int i = 0; i < N; i++) {
                LogEntry entry = sLogEntryQueue.take();
                // Each line is the level letter, a tab, the Timestamp text, the tag in
                // parentheses, a tab, then the message.
                out.append(getLogLevel(entry.logLevel)
                        + "\t"
                        + getTimestamp(entry.time) + " (" + entry.tag
                        + ")\t" + entry.msg);
                out.newLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != out) {
                    out.close();
                }
            } catch (IOException e) {
            }
        }
    }

    public static boolean isSDCardAvailable() {
        // Only storage mounted read-write counts; a read-only mount reports a different state and
        // is skipped.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static String getLogLevel(int aLogLevel) {
        String s;
        switch (aLogLevel) {
            case VERBOSE:
                s = "V";
                break;
            case DEBUG:
                s = "D";
                break;
            case INFO:
                s = "I";
                break;
            case WARN:
                s = "W";
                break;
            case ERROR:
                s = "E";
                break;
            default:
                s = "V";
                break;
        }

        return s;
    }

    private static String getAppInfo() {
        if (null != sContext) {
            Context ct = sContext.get();
            if (null != ct) {
                StringBuilder builder = new StringBuilder();
                // android.os.Build
                builder.append("(MANUFACTURER:" + Build.MANUFACTURER + ")")
                        .append("\t(MODEL:" + Build.MODEL + ")")
                        .append("\t(VERSION.SDK_INT:" + Build.VERSION.SDK_INT + ")")
                        .append("\t(SDK versionName:" + 1.0 + ")")
                ;
            }
        }

        return null;
    }

    /**
     * 将一个字节转化成十六进制形式的字符串
     *
     * @param b byte
     * @return String
     */
    public static String byteToHexString(byte b) {
        StringBuilder stringBuilder = new StringBuilder("");

        // Masking maps negative bytes into 0..255 before formatting, e.g. (byte)0xAB is -85 and
        // becomes ab. A single digit gets a leading zero, so 10 prints as 0a.
        int v = b & 0xFF;
        String hv = Integer.toHexString(v);

        if (hv.length() < 2) {
            stringBuilder.append(0);
        }

        stringBuilder.append(hv);

        return stringBuilder.toString();
    }

    /**
     * 将字节数组转换为带下标的十六进制字符串，各字节之间用空格分隔
     */
    public static String bytesToSpaceHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");

        // A null or empty array returns null, not an empty string.
        if (null == src || src.length <= 0) {
            return null;
        }

        for (int i = 0; i < src.length; i++) {
            String hv = byteToHexString(src[i]);

            if (hv.length() < 2) {
                stringBuilder.append(0);
            }

            // Each byte is written as its index and two hex digits, followed by two spaces, e.g.
            // {0x01, (byte)0xAB} gives "[0]=01  [1]=ab  " with the trailing spaces kept.
            stringBuilder.append("[");
            stringBuilder.append(String.valueOf(i));
            stringBuilder.append("]=");
            stringBuilder.append(hv);
            stringBuilder.append("  ");
        }

        return stringBuilder.toString();
    }


    public static class LogEntry {
        public long time;
        public int logLevel;
        public String tag;
        public String msg;
    }

    /**
     * log levels
     */
    public static final int VERBOSE = 2;
    /**
     * These level numbers equal the android.util.Log constants of the same names, and NOLOG sits
     * just above ERROR.
     */
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int NOLOG = 7;

    /**
     * The default tag for the one-argument methods; through prefix it also names the writer thread
     * and the log file.
     */
    public static final String TAG = "JYOU";
    /**
     * The number of queued entries the writer waits for before it writes, and the most it writes
     * per message.
     */
    public static final int BATCH_SIZE = 20;
    public static final String LOG_DIR = "JYOU";
    private static final int LOGEX_WRITE_TOKEN = 1;

    private static String prefix = TAG;
    public static boolean SAVE_TO_FILE = false;
    public static int DEFAULT_LOG_LEVEL = VERBOSE; // default log level

    private static BlockingQueue<LogEntry> sLogEntryQueue = new LinkedBlockingQueue<LogEntry>();
    /**
     * When true, a write message empties the whole queue instead of waiting for a full batch.
     */
    private static boolean sFlushNow = false;

    private static WeakReference<Context> sContext;
    private static final Timestamp sTimestamp = new Timestamp(System.currentTimeMillis());
    private static Looper sLooper = null;
    private static WriteHandler mWriteHandler = null;

    private static File sLogFile;
}
