package com.dortevex.hsv.speech.engine;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.dortevex.hsv.speech.util.NuanceLog;
import com.nortetia.roav.utils.file.IOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.Validate;

import rx.Observable;
import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;

public class FileManagerFactory {
    public static final String TAG = FileManagerFactory.class.getName();

    /**
     * Null until init is called and again after release; callers of getFileManager must handle
     * that.
     */
    static Observable<FileManager> fileManager;

    private static final String VOCON_ENGINE_ZIP_SUB_DIR = "vocon";
    private static final String FILE_NAME = "vocon" + ".zip";
    private static final String ASSETS_FILE_NAME = "vocon" + ".zip";


    private static final String VOCON_ENGINE_DATA_DIR_NAME = "vocon1";
    private static String VOCON_PATH;
    private static String VOCON_PATH_BASE;
    private static final String PROOERTIES_FILE = "vocon_version.properties";
    private static final String PRO_VERSION_KEY = "vocon_version";
    private static final String SP_VERSION_KEY = "version_key";
    private static final String SP_NAME = "NUANCE_SP";

    public static void init(Context context) {
        Validate.notNull(context);

        // The chain retries failures every 10 seconds with no limit, then caches, so the zip is
        // extracted and mounted at most once per successful init and every subscriber shares the
        // same FileManager.
        fileManager = createFileManager(context)
                .retryWhen((Observable<? extends Throwable> observable) ->
                        observable.flatMap((veillance) ->
                                        Observable.timer(10, TimeUnit.SECONDS))
                ).observeOn(AndroidSchedulers.mainThread()).cache();
    }

    static void release() {
        fileManager = null;
    }

    static Observable<FileManager> getFileManager() {
        return fileManager;
    }

    /**
     * Copies the asset zip into the files directory if needed, then mounts it; emits an error when
     * mounting fails so the retry in init runs again.
     */
    private static Observable<FileManager> createFileManager(Context context) {

        return Single.<FileManager>create((SingleSubscriber<? super FileManager> singleSubscriber) -> {
            FileManager fileManager = new FileManager(context, VOCON_ENGINE_DATA_DIR_NAME);
            // These static paths are set here and read by createFileFromInputStream, so
            // writeIfNeed must run after both assignments.
            VOCON_PATH = context.getFilesDir() + File.separator + FILE_NAME;
            VOCON_PATH_BASE = context.getFilesDir() + File.separator;
            writeIfNeed(context, new File(VOCON_PATH));
            final File[][] expansionLocations = {{new File(VOCON_PATH)}};
            for (File[] expansionFiles : expansionLocations) {
                boolean marked = false;
                for (File file : expansionFiles) {
                    if (file.isFile()) {
                        String path = file.getPath();
                        NuanceLog.i("loading vocon asset data from " + path);
                        FileManager.ExpansionStatus expansionStatus =
                                fileManager.mountExpansionFile(path, VOCON_ENGINE_ZIP_SUB_DIR);
                        if (expansionStatus.equals(FileManager.ExpansionStatus.OK)) {
                            marked = true;
                            break;
                        }
                        NuanceLog.e("Failed to load vocon asset from " + path);
                    } else {
                        NuanceLog.e("Not found " + file.getPath());
                    }
                }

                // Only an OK mount status counts; a missing file or a failed mount both end in an
                // error so that the subscriber retries.
                if (!marked) {
                    NuanceLog.e("failed to create FileManager, will retry again.");
                    singleSubscriber.onError(new RuntimeException());
                    return;
                }
            }


            singleSubscriber.onSuccess(fileManager);
        }).toObservable();
    }


    /**
     * Copies the asset zip when it is absent, or when the version stored in preferences differs
     * from the one in the bundled properties file.
     */
    private static void writeIfNeed(Context context, File file) {

        if (!file.exists()) {
            NuanceLog.i("VOCON_PATH file is not exit!");
            try {
                createFileFromInputStream(context.getAssets().open(ASSETS_FILE_NAME));
            }catch (IOException e){
                NuanceLog.wtf(e);
            }
        } else {
            try {
                SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
                String versionAPP = sharedPreferences.getString(SP_VERSION_KEY, "");
                Properties properties = new Properties();
                InputStream inputStream = context.getAssets().open(PROOERTIES_FILE);
                properties.load(inputStream);
                String version = properties.getProperty(PRO_VERSION_KEY);
                NuanceLog.i("version = " + version);
                // On first run the stored value is the empty string, so any non-empty bundled
                // version forces one copy.
                if (!versionAPP.equals(version)) {

                    createFileFromInputStream(context.getAssets().open(ASSETS_FILE_NAME));

                    // The version is saved only after the copy call returns, but a failed copy
                    // still records the new version, because createFileFromInputStream reports
                    // errors only through logs.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(SP_VERSION_KEY, version);
                    editor.apply();
                }
            } catch (Exception e) {
            }


        }

    }

    /**
     * Overwrites VOCON_PATH with the stream contents and always closes the input stream once it
     * gets past the null check; errors are only logged.
     */
    private static void createFileFromInputStream(InputStream inputStream) {
        if (null == inputStream) {
            NuanceLog.e("createFileFromInputStream, inputStream is null, can't create file");
            return;
        }

        File dir = new File(VOCON_PATH_BASE);
        if (!dir.exists() && !dir.mkdirs()) {
            NuanceLog.e("createFileFromInputStream, mkdirs error");
            return;
        }

        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(new File(VOCON_PATH));
        } catch (FileNotFoundException e) {
            NuanceLog.e("createFileFromInputStream, new FileOutputStream error");
            return;
        }

        try {
            byte[] buffer = new byte[1024];
            int readLen;
            // A read of 0 or -1 ends the copy.
            while ((readLen = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, readLen);
            }
        } catch (IOException e) {
            NuanceLog.e("createFileFromInputStream, write error");
        } finally {
            IOUtils.closeQuietly(outputStream);
            IOUtils.closeQuietly(inputStream);
        }
    }
}
