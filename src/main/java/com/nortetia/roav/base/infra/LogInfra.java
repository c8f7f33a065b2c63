package com.nortetia.roav.base.infra;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.formatter.log.DefaultLogFormatter;
import com.elvishew.xlog.formatter.message.json.DefaultJsonFormatter;
import com.elvishew.xlog.formatter.message.method.DefaultMethodFormatter;
import com.elvishew.xlog.formatter.message.throwable.DefaultThrowableFormatter;
import com.elvishew.xlog.formatter.message.xml.DefaultXmlFormatter;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.Printer;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.backup.FileSizeBackupStrategy;
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator;
import com.nortetia.roav.base.util.FileUtil;
import com.nortetia.roav.base.util.JsonUtil;

/**
 * Static log facade over XLog. init must run before any log call.
 */
public class LogInfra {
  private static String TAG;
  private static int LEVEL;
  private static String PATH;// 日志存放路径

  // 单个日志文件的最大大小
  private final static int MAX_LOG_SIZE_M = 4;// 单位：M

  public static String path () {
    return PATH;
  }

  /**
   * Uses the same generator as the file printer, so this name matches the file currently being
   * written.
   */
  public static String now_file_name() {
    DateFileNameGenerator dfng = new DateFileNameGenerator();
    return dfng.generateFileName(LEVEL, System.currentTimeMillis());
  }

  public static String yestoday_file_name() {
    DateFileNameGenerator dfng = new DateFileNameGenerator();
    // Shifts the time back 24*60*60*1000 = 86400000 ms, giving yesterday's date name.
    return dfng.generateFileName(LEVEL, System.currentTimeMillis()-24*60*60*1000);
  }

  /**
   * level is both the XLog threshold and the filter used by Log below.
   */
  public static void init(String tag, String path, int level) {
    TAG = tag;
    LEVEL = level;
    LogConfiguration config = new LogConfiguration.Builder()
            .tag(tag)
          .jsonFormatter(new DefaultJsonFormatter())
          .xmlFormatter(new DefaultXmlFormatter())
          .methodFormatter(new DefaultMethodFormatter())
          .throwableFormatter(new DefaultThrowableFormatter())
          .build();
    Printer androidPrinter = new AndroidPrinter();

    // PATH is set only when external storage exists and path is non-null. Otherwise it stays null,
    // and LogChecker treats that as having no files.
    if(FileUtil.getExternalStorageDir() != null && path != null) {
      PATH = path;
      Printer filePrinter = new FilePrinter
              .Builder(path)
              .fileNameGenerator(new DateFileNameGenerator())// 每天一个新日志
              .backupStrategy(new FileSizeBackupStrategy(MAX_LOG_SIZE_M*1024*1024))//备份策略
              .logFormatter(new DefaultLogFormatter())
              .build();

      XLog.init(level, config, androidPrinter, filePrinter);
      Log.i(TAG, path);
    }else {
      XLog.init(level, config, androidPrinter);
    }
  }

  public static class Log {
    private static boolean log(int level) {
      // Returns true when the message is below the configured level, and callers then return
      // early. For example, with LEVEL=INFO, d() is dropped.
      return LEVEL > level;
    }

    private static String tag(String tag, String content) {
      return "[" + tag +"]" + content;
    }

    /**
     * v and d go straight to android.util.Log, so they never reach the log file. i, w and e go
     * through XLog.
     */
    public static void v(String tag, String content) {
      if(log(LogLevel.VERBOSE)) return;
      android.util.Log.v(TAG + " " + tag, content);
    }

    public static void v(String tag, String content, Throwable tr) {
      if(log(LogLevel.VERBOSE)) return;
      android.util.Log.v(TAG + " " + tag, content, tr);
    }

    public static void d(String tag, String content) {
      if(log(LogLevel.DEBUG)) return;
      android.util.Log.d(TAG + " " + tag, content);
    }

    public static void d(String tag, String content, Throwable tr) {
      if(log(LogLevel.DEBUG)) return;
      android.util.Log.d(TAG + " " + tag, content, tr);
    }

    public static void i(String tag, String content) {
      if(log(LogLevel.INFO)) return;
      XLog.i(tag(tag, content));
    }

    /**
     * Serializes the object to JSON and appends its class name to the tag. o must be non-null.
     */
    public static void i(String tag, Object o) {
      if(log(LogLevel.INFO)) return;
      XLog.i(tag(tag+"-"+o.getClass().getSimpleName(), JsonUtil.toJson(o)));
    }

    public static void i(String tag, String content, Throwable tr) {
      if(log(LogLevel.INFO)) return;
      XLog.i(tag(tag, content), tr);
    }

    public static void w(String tag, String content) {
      if(log(LogLevel.WARN)) return;
      XLog.w(tag(tag, content));
    }

    public static void w(String tag, Throwable tr) {
      if(log(LogLevel.WARN)) return;
      XLog.w(tag, tr);
    }

    public static void w(String tag, String content, Throwable tr) {
      if(log(LogLevel.WARN)) return;
      XLog.w(tag(tag, content), tr);
    }

    public static void e(String tag, String content) {
      if(log(LogLevel.ERROR)) return;
      XLog.e(tag(tag, content));
    }

    public static void e(String tag, Throwable tr) {
      if(log(LogLevel.ERROR)) return;
      XLog.e(tag, tr);
    }

    public static void e(String tag, String content, Throwable tr) {
      if(log(LogLevel.ERROR)) return;
      XLog.e(tag(tag, content), tr);
    }

    public static void s() {
      if(log(LogLevel.INFO)) return;
      XLog.stack();
    }
  }
}
