/*
 * Sends each message to Android's logcat and, while file saving is on, also queues it for
 * appending to a text file on external storage. Every public v/d/i/w/e overload prefixes the
 * message with the caller's simple class name, method and line through generateMessage, then goes
 * to the four-argument log. That method writes to logcat and, when SAVE_TO_FILE is set, builds a
 * LogEntry that collectLogEntry queues before signalling a Handler on a background HandlerThread.
 * The handler writes entries in batches of BATCH_SIZE. startSaveLogs must run first to create that
 * thread, and stopSaveLogs writes any remainder on the calling thread.
 */
package com.brinoto.jyou.watch.utils;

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
    public static final String TAG = "JYOU";
    public static final String LOG_DIR = TAG;
    private static String prefix = TAG;
    /**
     * Read by log on every call and flipped by startSaveLogs and stopSaveLogs; messages logged
     * while it is false never reach the queue, even after saving starts.
     */
    public static boolean SAVE_TO_FILE = false;

    /**
     * The only message code WriteHandler acts on; each queued entry sends one, so the handler
     * re-checks the queue once per entry.
     */
    private static final int LOGEX_WRITE_TOKEN = 0x01;
    /**
     * Entries written per handler pass. The handler writes only once at least this many are
     * queued, so with 25 queued it writes 20, and the last 5 wait until 15 more arrive,
     * stopSaveLogs runs or sFlushNow is set.
     */
    public static final int BATCH_SIZE = 20;

    /**
     * The level values match android.util.Log's VERBOSE to ERROR; log and getLogLevel switch on
     * them, and any other value is treated as verbose.
     */
    public static final int VERBOSE = 2;

    public static final int DEBUG = 3;

    public static final int INFO = 4;

    public static final int WARN = 5;

    public static final int ERROR = 6;

    public static final int NOLOG = 7;

    public static int DEFAULT_LOG_LEVEL = VERBOSE;

    /**
     * Held weakly so this static field does not keep the Context alive; only getAppInfo reads it.
     */
    private static WeakReference<Context> sContext;

    /**
     * Shared by the logging threads that add entries and by writeLogEntryToFileByBatch, which
     * removes them; with no capacity limit, put does not wait.
     */
    private static BlockingQueue<LogEntry> sLogEntryQueue = new LinkedBlockingQueue<LogEntry>();

    /**
     * Set by the first batch write and cleared by stopSaveLogs, so each saving session builds its
     * file name again.
     */
    private static File sLogFile;

    /**
     * When true, the handler writes whatever is queued even below BATCH_SIZE.
     */
    private static boolean sFlushNow = false;

    /**
     * One reused instance that getTimestamp resets for each entry; it is reached only from the
     * synchronized batch writer, so two threads do not set it at once.
     */
    private static final Timestamp sTimestamp = new Timestamp(System.currentTimeMillis());

    /**
     * Non-null while the writer thread runs; startWriterThread reuses it, and stopSaveLogs quits
     * and clears it.
     */
    private static Looper sLooper = null;
    private static WriteHandler mWriteHandler = null;


    /**
     * Stores the context only for getAppInfo; logging and file saving work without this call.
     */
    public static void create(Context aContext) {

        sContext = new WeakReference<Context>(aContext);
    }

    public static void enableLog(boolean isEnabled) {
        DEFAULT_LOG_LEVEL = isEnabled ? LogUtils.VERBOSE : LogUtils.NOLOG;
    }

    public static void v(final String aMsg) {
        log(VERBOSE, TAG, generateMessage(aMsg));
    }

    public static void v(final String aTag, final String aMsg) {
        log(VERBOSE, aTag, generateMessage(aMsg));
    }

    /**
     * Byte-array overloads turn the array into text with the shared common helper, then take the
     * same path as a plain message.
     */
    public static void v(final String aTag, final byte[] bytes) {
        log(VERBOSE, aTag, generateMessage(com.brinoto.common.LogUtils.bytesToSpaceHexString(bytes)));
    }

    /**
     * The object's toString is appended right after aMsg with no separator, so ("Tag", "count=",
     * 3) logs "count=3", and a null object adds " null ".
     */
    public static void v(final String aTag, final String aMsg, final Object o) {
        log(VERBOSE, aTag, generateMessage(aMsg + (o != null ? o.toString() : " null ")));
    }

    /**
     * Throwable overloads pass the throwable on, so logcat prints its stack trace and the file
     * line carries it after a tab.
     */
    public static void v(final String aTag, final String aMsg, final Throwable aThrowable) {
        log(VERBOSE, aTag, generateMessage(aMsg), aThrowable);
    }

    public static void i(final String aMsg) {
        log(INFO, TAG, generateMessage(aMsg));
    }

    public static void i(final String aTag, final String aMsg) {
        log(INFO, aTag, generateMessage(aMsg));
    }

    public static void i(final String aTag, final byte[] bytes) {
        log(INFO, aTag, generateMessage(com.brinoto.common.LogUtils.bytesToSpaceHexString(bytes)));
    }

    public static void i(final String aTag, final String aMsg, final Object o) {
        log(INFO, aTag, generateMessage(aMsg + (o != null ? o.toString() : " null ")));
    }

    public static void i(final String aTag, final String aMsg, final Throwable aThrowable) {
        log(INFO, aTag, generateMessage(aMsg), aThrowable);
    }

    public static void d(final String aMsg) {
        log(DEBUG, TAG, generateMessage(aMsg));
    }

    public static void d(final String aTag, final String aMsg) {
        log(DEBUG, aTag, generateMessage(aMsg));
    }

    public static void d(final String aTag, final byte[] bytes) {
        log(DEBUG, aTag, generateMessage(com.brinoto.common.LogUtils.bytesToSpaceHexString(bytes)));
    }

    public static void d(final String aTag, final String aMsg, final Object o) {
        log(DEBUG, aTag, generateMessage(aMsg + (o != null ? o.toString() : " null ")));
    }

    public static void d(final String aTag, final String aMsg, final Throwable aThrowable) {
        log(DEBUG, aTag, generateMessage(aMsg), aThrowable);
    }

    public static void e(final String aMsg) {
        log(ERROR, TAG, generateMessage(aMsg));
    }

    public static void e(final String aTag, final String aMsg) {
        log(ERROR, aTag, generateMessage(aMsg));
    }

    public static void e(final String aTag, final byte[] bytes) {
        log(ERROR, aTag, generateMessage(com.brinoto.common.LogUtils.bytesToSpaceHexString(bytes)));
    }

    public static void e(final String aTag, final String aMsg, final Object o) {
        log(ERROR, aTag, generateMessage(aMsg + (o != null ? o.toString() : " null ")));
    }

    public static void e(final String aTag, final String aMsg, final Throwable aThrowable) {
        log(ERROR, aTag, generateMessage(aMsg), aThrowable);
    }

    public static void w(final String aMsg) {
        log(WARN, TAG, generateMessage(aMsg));
    }

    public static void w(final String aTag, final String aMsg) {
        log(WARN, aTag, generateMessage(aMsg));
    }

    public static void w(final String aTag, final byte[] bytes) {
        log(WARN, aTag, generateMessage(com.brinoto.common.LogUtils.bytesToSpaceHexString(bytes)));
    }

    public static void w(final String aTag, final String aMsg, final Object o) {
        log(WARN, aTag, generateMessage(aMsg + (o != null ? o.toString() : " null ")));
    }

    public static void w(final String aTag, final String aMsg, final Throwable aThrowable) {
        log(WARN, aTag, generateMessage(aMsg), aThrowable);
    }



    /**
     * Overloads without a throwable pass null, which android.util.Log accepts.
     */
    private static void log(int aLogLevel, String aTag, String aMessage) {
        log(aLogLevel, aTag, aMessage, null);
    }

    /**
     * Returns true for every level, so both the logcat branch and the file branch in log run on
     * each call.
     */
    private static boolean canLoggable(int aLevel) {
        return true;
    }

    private static void log(int aLogLevel, String aTag, String aMessage, Throwable aThrowable) {

        if (canLoggable(aLogLevel)) {
            // Any other value, NOLOG included, goes to verbose.
            switch (aLogLevel) {
                case LogUtils.DEBUG:
                    android.util.Log.d(aTag, aMessage, aThrowable);
                    break;
                case LogUtils.ERROR:
                    android.util.Log.e(aTag, aMessage, aThrowable);
                    break;
                case LogUtils.INFO:
                    android.util.Log.i(aTag, aMessage, aThrowable);
                    break;
                case LogUtils.VERBOSE:
                    android.util.Log.v(aTag, aMessage, aThrowable);
                    break;
                case LogUtils.WARN:
                    android.util.Log.w(aTag, aMessage, aThrowable);
                    break;
                default:
                    android.util.Log.v(aTag, aMessage, aThrowable);
                    break;
            }
        }

        if (canLoggable(aLogLevel)) {
            StringBuilder builder = new StringBuilder();
            try {
                // The file text is the message, then a tab and the full stack trace when a
                // throwable is given; a null message leaves just the tab and trace.
                if (aMessage != null) {
                    builder.append(aMessage);
                }
                if (aThrowable != null) {
                    builder.append("\t").append(android.util.Log.getStackTraceString(aThrowable));
                }
            } catch (Exception e) {
                builder.append(e.getMessage());
            }

            if (SAVE_TO_FILE) {
                LogEntry entry = new LogEntry();
                entry.time = System.currentTimeMillis();
                entry.logLevel = aLogLevel;
                entry.tag = aTag;
                entry.msg = builder.toString();
                collectLogEntry(entry);
            }
        }
    }



    private static String generateMessage(String msg) {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        // A thread's own run() may sit fewer than five frames down; its outermost frame stands in then.
        StackTraceElement caller = trace[Math.min(5, trace.length - 1)];
        String tag = "[%s.%s(Line:%d)]";
        String callerClazzName = caller.getClassName();
        // Keeps the text after the last dot; a name with no dot gives -1 + 1 = 0 and stays whole,
        // and a nested class keeps its $ part, such as Foo$1.
        callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1);
        tag = String.format(tag, callerClazzName, caller.getMethodName(), caller.getLineNumber());
        return tag + ": " + msg;
    }

    /**
     * Starts to write logs into file.
     */
    public static boolean startSaveLogs() {
        // Returns false and does nothing when saving is already on, so a second call starts no
        // second thread.
        boolean result = true;
        if (!SAVE_TO_FILE) {
            // The flag is set before the thread exists; entries logged in between are queued, and
            // the message sent by startWriterThread makes the handler check them.
            SAVE_TO_FILE = true;

            startWriterThread();
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Stops to write logs into file.
     */
    public static void stopSaveLogs() {

        // Clearing the flag first stops log from queuing new entries.
        SAVE_TO_FILE = false;
        if (sLooper != null) {
            // quit drops messages still pending on the writer thread, so the queue can still hold
            // entries here.
            sLooper.quit();
        }
        sLooper = null;

        // Writes every remaining entry on the calling thread; the method is synchronized, so it
        // waits for any batch the writer thread is still writing.
        if (!sLogEntryQueue.isEmpty()) {
            writeLogEntryToFileByBatch(sLogEntryQueue.size());
        }

        sLogFile = null;

    }

    /**
     * The handler is signalled only once startWriterThread has created it; entries queued before
     * then wait for its first message.
     */
    private static void collectLogEntry(LogEntry entry) {
        try {
            sLogEntryQueue.put(entry);

            if (mWriteHandler != null) {
                mWriteHandler.sendEmptyMessage(LOGEX_WRITE_TOKEN);
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private static void startWriterThread() {
        // After stopSaveLogs clears sLooper, a new HandlerThread is started; getLooper waits until
        // that thread's looper is ready.
        if (sLooper == null) {
            HandlerThread thread = new HandlerThread("LogExThread-" + prefix);
            thread.start();
            sLooper = thread.getLooper();
        }

        mWriteHandler = new WriteHandler(sLooper);
        // This first message lets the handler check entries that were queued before it existed.
        mWriteHandler.sendEmptyMessage(LOGEX_WRITE_TOKEN);
    }

    static class WriteHandler extends Handler {
        public WriteHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case LOGEX_WRITE_TOKEN:

                    // At most one batch is written per message, so a burst of entries is drained
                    // across the messages each of them sent.
                    if (sLogEntryQueue.size() >= BATCH_SIZE) {
                        writeLogEntryToFileByBatch(BATCH_SIZE);
                    } else {
                        if (sFlushNow && !sLogEntryQueue.isEmpty()) {
                            writeLogEntryToFileByBatch(sLogEntryQueue.size());
                        }
                    }

                    break;
            }

        }
    }

    private static String getTimestamp(long aTime) {
        sTimestamp.setTime(aTime);
        return sTimestamp.toString();
    }

    /**
     * One queued record: the time in epoch milliseconds, a level constant, the tag and the full
     * message text.
     */
    public static class LogEntry {
        public long time;
        public int logLevel;
        public String tag;
        public String msg;
    }

    /**
     * Synchronized because both the writer thread and stopSaveLogs call it. As the only code that
     * removes entries, it cannot see the queue shrink below N during the loop, so take does not
     * wait.
     */
    private static synchronized void writeLogEntryToFileByBatch(int aBatchSize) {
        // Without mounted external storage nothing is written, and the entries stay queued.
        if (isSDCardAvailable()) {

            try {
                if (sLogFile == null) {

                    File logDir = new File(Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + File.separator + LogUtils.LOG_DIR);

                    if (!logDir.exists()) {
                        logDir.mkdir();
                    }

                    // The name has minute precision, so two sessions started in the same minute
                    // share one file, and append mode keeps both.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
                    String filename = String.valueOf(System.currentTimeMillis());

                    if (prefix != null) {
                        filename = prefix + "-" + sdf.format(new Date()) + ".txt";
                    }

                    sLogFile = new File(logDir.getAbsolutePath() + File.separator + filename);
                }

                // Recreated if the file was deleted while its path was still held.
                if (!sLogFile.exists()) {
                    sLogFile.createNewFile();
                }

            } catch (IOException e) {
                e.printStackTrace();
                // When the file cannot be created, the entries stay queued for the next call.
                return;
            }

            BufferedWriter bw = null;
            try {
                // Opened in append mode and closed after each batch, so every batch is added to
                // the end of the file.
                bw = new BufferedWriter(new FileWriter(sLogFile, true));
                int N;
                // N is the smaller of the queue size and the batch size; for example, 7 queued
                // with a batch size of 20 writes 7.
                if (sLogEntryQueue.size() > aBatchSize) {
                    N = aBatchSize;
                } else {
                    N = sLogEntryQueue.size();
                }
                for (int i = 0; i < N; i++) {

                    LogEntry entry = sLogEntryQueue.take();
                    // Line format is level letter, tab, timestamp, " (tag)", tab, message. The
                    // timestamp is when the message was logged.
                    bw.append(getLogLevel(entry.logLevel)
                            + "\t"
                            + getTimestamp(entry.time)
                            + " (" + entry.tag + ")"
                            + "\t" + entry.msg);
                    bw.newLine();
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                if (bw != null) {
                    try {
                        bw.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }


    /**
     * True only when external storage is in the mounted, writable state.
     */
    public static boolean isSDCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }

    /**
     * The single letter that starts each file line; unknown levels print V, just as log sends them
     * to verbose.
     */
    private static String getLogLevel(int aLogLevel) {
        switch (aLogLevel) {
            case LogUtils.DEBUG:
                return "D";
            case LogUtils.ERROR:
                return "E";
            case LogUtils.INFO:
                return "I";
            case LogUtils.VERBOSE:
                return "V";
            case LogUtils.WARN:
                return "W";
            default:
                return "V";
        }
    }

    private static String getAppInfo() {
        if (sContext != null) {
            Context ct = sContext.get();
            if (ct != null) {
                StringBuilder builder = new StringBuilder();
                builder.append("(MANUFACTURER:" + Build.MANUFACTURER + ")")
                        .append("\t(MODEL:" + Build.MODEL + ")")
                        .append("\t(VERSION.SDK_INT:" + android.os.Build.VERSION.SDK_INT + ")")
                        .append("\t(SDK versionName:" + "5.1.1" + ")");
            }
        }

        return null;
    }
}
