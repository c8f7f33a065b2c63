// Stand-in for the early xlog library (com.elvishew.xlog), whose API LogInfra calls and no served version has:
// only what LogInfra uses.
package com.elvishew.xlog.printer.file;

import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.formatter.log.DefaultLogFormatter;
import com.elvishew.xlog.printer.Printer;
import com.elvishew.xlog.printer.file.backup.FileSizeBackupStrategy;
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Appends each line to folder/&lt;generated name&gt;; a file the backup strategy picks is renamed to
 * "&lt;name&gt;.bak" (replacing an older backup) and a new one is started.
 */
public class FilePrinter implements Printer {
    private final String folder;
    private final DateFileNameGenerator fileNameGenerator;
    private final FileSizeBackupStrategy backupStrategy;
    private final DefaultLogFormatter logFormatter;

    FilePrinter(Builder builder) {
        folder = builder.folder;
        fileNameGenerator = builder.fileNameGenerator != null ? builder.fileNameGenerator : new DateFileNameGenerator();
        backupStrategy = builder.backupStrategy;
        logFormatter = builder.logFormatter != null ? builder.logFormatter : new DefaultLogFormatter();
    }

    @Override
    public synchronized void println(int logLevel, String tag, String msg) {
        File dir = new File(folder);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        File file = new File(dir, fileNameGenerator.generateFileName(logLevel, System.currentTimeMillis()));
        if (backupStrategy != null && file.exists() && backupStrategy.shouldBackup(file)) {
            File backup = new File(file.getPath() + ".bak");
            backup.delete();
            file.renameTo(backup);
        }
        try (Writer writer = new FileWriter(file, true)) {
            writer.write(logFormatter.format(LogLevel.shortName(logLevel), tag, msg));
            writer.write('\n');
        } catch (IOException e) {
            android.util.Log.w("FilePrinter", "cannot write " + file, e);
        }
    }

    public static class Builder {
        private final String folder;
        private DateFileNameGenerator fileNameGenerator;
        private FileSizeBackupStrategy backupStrategy;
        private DefaultLogFormatter logFormatter;

        public Builder(String folder) {
            this.folder = folder;
        }

        public Builder fileNameGenerator(DateFileNameGenerator generator) {
            fileNameGenerator = generator;
            return this;
        }

        public Builder backupStrategy(FileSizeBackupStrategy strategy) {
            backupStrategy = strategy;
            return this;
        }

        public Builder logFormatter(DefaultLogFormatter formatter) {
            logFormatter = formatter;
            return this;
        }

        public FilePrinter build() {
            return new FilePrinter(this);
        }
    }
}
