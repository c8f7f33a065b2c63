package com.ixnotec.dragon.toolkit.file;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Environment;
import android.util.Pair;

import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.TreeSet;
import java.util.regex.Pattern;

/**
 * Manages access to application assets and files. Can be used for: - Fetching read-only files, which are either stored
 * as Android assets or internal (read + write) files. - Fetching read-write files. - Finding and deleting files.
 */
public class FileManager
{
    /**
     * Used when opening files to indicate that you intend to read the file.
     */
    public static final int MODE_READ = 0;

    /**
     * Used when opening files to indicate that you intend to write the file.
     */
    public static final int MODE_WRITE = 1;

    private final Context context;
    private final String assetPath;
    private final String assetExtension;
    /**
     * Snapshot of the asset names under assetPath that end in assetExtension, taken once in the
     * constructor. Names keep their extension. An IOException while listing leaves the set empty,
     * so no packaged asset is found later.
     */
    private final TreeSet<String> assetFiles;
    private final String internalPath;
    private final String externalPath;

    /**
     * Keyed by the expansion file path given to mountExpansionFile. Insertion order matters:
     * lookups walk it backwards, so the most recently mounted file wins. Putting an existing key
     * again replaces its entry but keeps its original position.
     */
    private final LinkedHashMap<String, ExpansionEntry> expansionEntries;

    /**
     * List of internal errors occurred while interacting with Android
     */
    public enum ExpansionStatus
    {
        OK, FILE_NOT_FOUND, DIR_NOT_FOUND, FILE_CORRUPTED, SDCARD_ERROR, UNPACKING_ERROR, UNKNOWN_ERROR,
    };

    /**
     * The context and the mounted expansion files are left out here and in equals. Two managers
     * over the same paths therefore compare equal whatever they have mounted. Keep both methods on
     * the same fields.
     */
    @Override
    public final int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + (this.assetExtension == null ? 0 : this.assetExtension.hashCode());
        result = prime * result + (this.assetPath == null ? 0 : this.assetPath.hashCode());
        result = prime * result + (this.assetFiles == null ? 0 : this.assetFiles.hashCode());
        result = prime * result + (this.externalPath == null ? 0 : this.externalPath.hashCode());
        result = prime * result + (this.internalPath == null ? 0 : this.internalPath.hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final FileManager other = (FileManager) obj;
        if (this.assetExtension == null)
        {
            if (other.assetExtension != null)
            {
                return false;
            }
        }
        else if (!this.assetExtension.equals(other.assetExtension))
        {
            return false;
        }
        if (this.assetPath == null)
        {
            if (other.assetPath != null)
            {
                return false;
            }
        }
        else if (!this.assetPath.equals(other.assetPath))
        {
            return false;
        }
        if (this.assetFiles == null)
        {
            if (other.assetFiles != null)
            {
                return false;
            }
        }
        else if (!this.assetFiles.equals(other.assetFiles))
        {
            return false;
        }
        if (this.externalPath == null)
        {
            if (other.externalPath != null)
            {
                return false;
            }
        }
        else if (!this.externalPath.equals(other.externalPath))
        {
            return false;
        }
        if (this.internalPath == null)
        {
            if (other.internalPath != null)
            {
                return false;
            }
        }
        else if (!this.internalPath.equals(other.internalPath))
        {
            return false;
        }
        return true;
    }

    /**
     * Constructs a FileManager instance that looks in the application's assets for read-only files only.
     * @param context
     *            The application context.
     * @param assetExtension
     *            The file extension to be used when looking in the application's assets. All files looked up using that
     *            file manager will have this extension. May be an empty string.
     * @param assetPath
     *            The path from which assets are fetched.
     */
    public FileManager(Context context, String assetExtension, String assetPath)
    {
        this(context, assetExtension, assetPath, null, null);
    }

    /**
     * Constructs a FileManager instance that looks in the application's internal file directory, but not in the
     * application's assets.
     * @param context
     *            The application context.
     * @param internalFilePath
     *            The path to be appended to the application's internal file directory.
     */
    public FileManager(Context context, String internalFilePath)
    {
        this(context, null, null, internalFilePath, null);
    }

    /**
     * Constructs a FileManager instance that looks in the application's internal file directory for reading and
     * writing, or in the application's assets for reading only.
     * @param context
     *            The application context.
     * @param assetExtension
     *            The file extension to be used when looking in the application's assets. All files looked up using that
     *            file manager will have this extension. May be an empty string.
     * @param assetPath
     *            The path from which assets are fetched.
     * @param internalFilePath
     *            The path to be appended to the application's internal file directory.
     */
    public FileManager(Context context, String assetExtension, String assetPath, String internalFilePath)
    {
        this(context, assetExtension, assetPath, internalFilePath, null);
    }

    /**
     * @param context
     *            The application context.
     * @param assetExtension
     *            The file extension to be used when looking in the application's assets. All files looked up using that
     *            file manager will have this extension. May be an empty string.
     * @param assetPath
     *            The path from which assets are fetched.
     * @param internalFilePath
     *            The path within the application's internal file directory (for reading and writing).
     * @param externalFilePath
     *            The path within the external file directory (for reading).
     * @note The internal and external file paths should not start with a '/'
     */
    public FileManager(Context context, String assetExtension, String assetPath, String internalFilePath,
            String externalFilePath)
    {
        Preconditions.checkNotNull("context", context);
        Preconditions.checkAnyNotNull("assetExt, assetPath, internalFilePath and externalFilePath", new Object[] {
                assetExtension, assetPath, internalFilePath, externalFilePath });

        if (internalFilePath == null)
        {
            this.internalPath = null;
        }
        else
        {
            // An empty internal path means the files directory itself. Any other value is appended
            // below it after a separator.
            if (internalFilePath.length() == 0)
            {
                this.internalPath = context.getFilesDir().toString();
            }
            else
            {
                this.internalPath = context.getFilesDir() + File.separator + internalFilePath;
            }
        }

        if (externalFilePath == null)
        {
            this.externalPath = null;
        }
        else
        {
            // An empty external path means the external storage root. Any other value is used as
            // given, not resolved against external storage.
            if (externalFilePath.length() == 0)
            {
                this.externalPath = Environment.getExternalStorageDirectory().toString();
            }
            else
            {
                this.externalPath = externalFilePath;
            }
        }

        // Only the application context is kept, so the manager does not hold on to an Activity
        // passed in.
        this.context = context.getApplicationContext();
        // A null extension becomes empty, and every name ends with the empty string, so in that
        // case all assets at the path are kept.
        this.assetExtension = (assetExtension != null) ? assetExtension : "";
        this.assetPath = assetPath;

        // Determine the set of assets at the given path which end in the given extension.
        this.assetFiles = new TreeSet<String>();

        // Without an asset path the set stays empty and asset lookups are skipped.
        if (assetPath != null)
        {
            try
            {
                String[] assetList = context.getAssets().list(assetPath);
                for (String asset : assetList)
                {
                    if (asset.endsWith(this.assetExtension))
                    {
                        assetFiles.add(asset);
                    }
                }
            }
            catch (IOException e)
            {
                Logger.error(this, "Error listing assets in " + assetPath, e);
            }
        }
        this.expansionEntries = new LinkedHashMap<String, ExpansionEntry>();
    }

    /**
     * We need this wrapper object to keep a reference to the zip file which contains the requested file as well as the
     * path within that file.
     */
    private final class ExpansionEntry
    {
        ExpansionEntry(FileZip zip, String subPath)
        {
            this.zip = zip;
            this.subPath = subPath;
        }

        final FileZip zip;
        final String subPath;
    }

    /**
     * Return an AssetFileDescriptor for the given filename (including the path within the asset directory) and with any
     * additional extension that must be appended specified.
     * 
     * If the file does not exist, this method will return null.
     */
    protected AssetFileDescriptor getAssetFile(String path, String extensionOverride)
    {
        // Build list of files.
        ArrayList<ExpansionEntry> files = new ArrayList<ExpansionEntry>();
        // Copied into a list so the mounts can be walked newest first.
        for (String key : this.expansionEntries.keySet())
        {
            files.add(this.expansionEntries.get(key));
        }
        for (int i = files.size() - 1; i >= 0; i--)
        {
            if (files.get(i).zip != null)
            {
                // Removes the subdirectory prefix wherever it appears, then adds it back once, so
                // callers may pass the path with or without it. Example: with subPath "voice",
                // both "voice/a.bin" and "a.bin" look up "voice/a.bin". extensionOverride is not
                // applied to expansion entries.
                String fileName = path.replace(files.get(i).subPath + File.separator, "");
                AssetFileDescriptor ret = files.get(i).zip.getAssetFileDescriptor(files.get(i).subPath + File.separator
                        + fileName);
                if (ret != null)
                {
                    return ret;
                }
            }
        }

        if (assetPath != null)
        {
            String filename = path + extensionOverride;
            // Only names in the construction-time snapshot are tried, and the name must carry the
            // extension.
            if (assetFiles.contains(filename))
            {
                // An empty asset path means the asset root, so no separator is prepended.
                String fullPath = assetPath.length() == 0 ? filename : assetPath + File.separator + filename;
                try
                {
                    // openFd throws for assets stored compressed in the package. That case is
                    // logged and ends as null.
                    AssetFileDescriptor fd = this.context.getAssets().openFd(fullPath);
                    if (fd != null)
                    {
                        return fd;
                    }
                    else
                    {
                        Logger.error(this, "Unexpected error opening asset file " + filename);
                    }
                }
                catch (IOException e)
                {
                    Logger.error(this, "Exception opening asset file " + filename, e);
                }
            }
        }
        return null;
    }

    /**
     * Returns a File object for the given path and filename and access mode (read or write) or returns null if the mode
     * is read and the file does not exist or could not be created due to an IO error. If mode is write, then the parent
     * directories will be created if required.
     * 
     * If the path is null, this method will return null.
     */
    protected File getRealFile(String path, String filename, int mode)
    {
        if (path == null)
        {
            return null;
        }

        // A missing file in read mode gives null. In write mode only the directory named by path
        // is created, then an empty file inside it.
        File file = new File(path, filename);
        if (!file.exists())
        {
            if (mode == MODE_WRITE)
            {
                try
                {
                    if (!createDirectories(new File(path)))
                    {
                        Logger.warn(this, "Target folder: " + path + " is not a directory." + "  Cannot create "
                                + filename);
                        return null;
                    }
                    file.createNewFile();
                }
                catch (IOException e)
                {
                    Logger.error(this, "File " + path + File.separator + filename + " could not be created: " + e);
                    return null;
                }
            }
            else
            {
                return null;
            }
        }
        return file;
    }

    /**
     * Create the given directory, creating parent directories if needed.
     * @return true if the directory was created, false for any problem, including inability to create any of the
     *         directories involved.
     */
    private boolean createDirectories(File path)
    {
        if (path == null)
        {
            return false;
        }
        // Also succeeds when the directory already exists. A regular file at this path is not a
        // directory, so mkdir fails and false is returned.
        if (path.isDirectory())
        {
            return true;
        }
        File parentDir = path.getParentFile();
        // Reached for the filesystem root or a relative single-element path.
        if (parentDir == null)
        {
            // Can't be created.
            return false;
        }
        // Parents are created first, from the top down.
        if (parentDir.isDirectory() || createDirectories(parentDir))
        {
            return path.mkdir();
        }
        return false;
    }

    /**
     * Lookup order is external (read only), then internal, then mounted expansion files and
     * packaged assets (read only). In write mode only the internal path is used, and a missing
     * file there is created empty. Returns null when nothing matches, or in write mode when there
     * is no internal path.
     */
    FileJni getFileJni(String filename, int mode)
    {
        // Try external path first, for reading only.
        if (mode == MODE_READ)
        {
            File file = getRealFile(this.externalPath, filename, mode);
            if (file != null)
            {
                return new FileJni(file);
            }
        }

        // Try the internal path, which will be for reading or writing.
        File file = getRealFile(this.internalPath, filename, mode);
        if (file != null)
        {
            return new FileJni(file);
        }

        // Try assets (read-only).
        AssetFileDescriptor assetFile = null;
        if (mode == MODE_READ)
        {
            assetFile = getAssetFile(filename, this.assetExtension);
        }

        if (assetFile == null)
        {
            return null;
        }
        return new FileJni(assetFile);
    }

    /**
     * Return OK or a specific error code (file not found, directory not found, unable to access sd card, or unable to
     * unpack the file)
     */
    public ExpansionStatus getExpansionFileStatus(String dir)
    {
        Preconditions.checkStringArg("fileName", dir);

        // The zip is opened only to check that it parses. It is not stored, so nothing is mounted.
        ExpansionStatus status = getDirectoryStatus(dir);
        if (status == ExpansionStatus.OK)
        {
            Pair<FileZip, ExpansionStatus> result = openExpansionZip(dir);
            status = result.second;
        }
        return status;
    }

    /**
     * Adds an expansion file (obb) with the given directory which then becomes the default file to use to lookup for
     * file.
     * @return OK or a specific error code (file not found, directory not found, unable to access sd card, or unable to
     *         unpack the file)
     */
    public ExpansionStatus mountExpansionFile(String expansionFilePath)
    {
        return mountExpansionFile(expansionFilePath, "");
    }

    /**
     * @deprecated use <code>mountExpansionFile(String expansionFilePath, String subdirectory)</code> with the path and
     *             file name joined by the file separator.
     */
    @Deprecated
    public ExpansionStatus mountExpansionFile(String dir, String fileName, String subdirectory)
    {
        Preconditions.checkNotNull("path", dir);
        Preconditions.checkStringArg("fileName", fileName);

        // Same as the two-argument form, with the directory and file name joined by a separator.
        return mountExpansionFile(dir + File.separator + fileName, subdirectory);
    }

    /**
     * Adds the existing subdirectory of an expansion file (obb) with given argument as the default directory for file
     * lookup.
     * @return OK or a specific error code (file not found, directory not found, unable to access sd card, or unable to
     *         unpack the file)
     */
    public ExpansionStatus mountExpansionFile(String expansionFilePath, String subdirectory)
    {
        Preconditions.checkStringArg("fileName", expansionFilePath);
        Preconditions.checkNotNull("subPath", subdirectory);

        FileZip file = null;

        // Check files
        ExpansionStatus errorStatus = getDirectoryStatus(expansionFilePath);
        if (errorStatus == ExpansionStatus.OK)
        {
            Pair<FileZip, ExpansionStatus> result = openExpansionZip(expansionFilePath);
            file = result.first;
            errorStatus = result.second;
        }

        if (errorStatus == ExpansionStatus.OK)
        {
            // Registered only on OK. The new entry takes precedence over earlier mounts in
            // lookups. If this path was already mounted, it instead keeps its old position.
            this.expansionEntries.put(expansionFilePath, new ExpansionEntry(file, subdirectory));
        }

        return errorStatus;
    }

    /**
     * @param dir
     *            expansion dir name
     * @param mainFileName
     *            expansion file name
     * @deprecated use <code>unmountExpansionFile(String expansionFilePath)</code>
     */
    @Deprecated
    public void unmountExpansionFile(String dir, String mainFileName)
    {
        Preconditions.checkNotNull("path", dir);
        Preconditions.checkStringArg("fileName", mainFileName);

        unmountExpansionFile(dir + File.separator + mainFileName);
    }

    /**
     * @param expansionFilePath
     *            expansion file path
     */
    public void unmountExpansionFile(String expansionFilePath)
    {
        Preconditions.checkStringArg("fileName", expansionFilePath);

        // Matching uses the exact path string given when mounting. A differently spelled path to
        // the same file is not found.
        if (this.expansionEntries.remove(expansionFilePath) == null)
        {
            Logger.warn(this, "Unable to unmount " + expansionFilePath);
        }
    }

    /**
     * Opens an output stream for the given filename. The filename can include a path within the internal file
     * directory. Any directories which do not exist will be created before creating the file. If the file cannot be
     * opened (e.g. as a result of a write error) then the method will return null.
     * @param fileName
     *            The name of the file.
     * @return the file output stream or null if unable to open.
     */
    public FileOutputStream openFileForWriting(String fileName)
    {
        Preconditions.checkState(this, (this.internalPath != null),
                "File manager isn't configured with an internal file path");
        Preconditions.checkNotNull("fileName", fileName);

        // The parent is at least the internal directory. For "a/b.txt" the directory "a" is
        // created first.
        File file = new File(this.internalPath, fileName);
        if (createDirectories(file.getParentFile()))
        {
            try
            {
                // An existing file is truncated. Exceptions are logged without their cause and
                // give null.
                return new FileOutputStream(file);
            }
            catch (Exception e)
            {
                Logger.error(this, "Unable to open output stream for file " + fileName);
            }
        }
        return null;
    }

    /**
     * Same as openFileForWriting but in UTF-8 charset.
     * @param fileName
     *            The name of the file.
     * @return the writer or null if unable to open.
     * @see openFileForWriting
     */
    public Writer openFileForWritingChar(String fileName)
    {
        Preconditions.checkState(this, (this.internalPath != null),
                "File manager isn't configured with an internal file path");
        Preconditions.checkNotNull("fileName", fileName);

        File file = new File(this.internalPath, fileName);
        if (createDirectories(file.getParentFile()))
        {
            try
            {
                // Wraps the same kind of stream as openFileForWriting in a UTF-8 writer. Closing
                // the writer closes the file.
                return new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            }
            catch (Exception e)
            {
                Logger.error(this, "Unable to open output stream for file " + fileName);
            }
        }
        return null;
    }

    /**
     * Open an input stream for the given file name. The file can exist in either the external directory, the internal
     * file directory or in the application's assets, whichever is found first, in that order.
     * @param fileName
     *            The name of the file.
     * @return the input stream or null if no file is found.
     */
    public FileInputStream openFileForReading(String fileName)
    {
        Preconditions.checkNotNull("fileName", fileName);

        File file = null;

        if ((this.externalPath != null))
        {
            file = new File(this.externalPath, fileName);
            if (!file.exists())
            {
                file = null;
            }
        }

        if ((this.internalPath != null) && (file == null))
        {
            file = new File(this.internalPath, fileName);
            if (!file.exists())
            {
                file = null;
            }
        }

        // Assets are tried only when neither directory has the file. getAssetFile checks mounted
        // expansion files before packaged assets, so an expansion entry never overrides a file in
        // the external or internal directory.
        AssetFileDescriptor assetFile = (file == null) ? getAssetFile(fileName, this.assetExtension) : null;
        if ((file != null) || (assetFile != null))
        {
            try
            {
                // Closing the returned asset stream also closes its descriptor.
                return (file != null) ? new FileInputStream(file) : assetFile.createInputStream();
            }
            catch (Exception e)
            {
                Logger.error(this, "Unable to open input stream for file " + fileName);
            }
        }
        return null;
    }

    /**
     * Matches names that contain the given text anywhere, so an empty string matches every name.
     * Returns null, not an empty array, when nothing matches.
     */
    public String[] findFiles(final String name)
    {
        return listFilteredFiles(new FilenameFilter()
        {
            @Override
            public final boolean accept(File path, String filename)
            {
                return filename.contains(name);
            }

            @Override
            public final String toString()
            {
                return name;
            }
        });
    }

    /**
     * The pattern must match the whole name, as Matcher.matches requires, not just part of it.
     */
    public String[] findFiles(final Pattern pattern)
    {
        return listFilteredFiles(new FilenameFilter()
        {
            @Override
            public final boolean accept(File path, String filename)
            {
                return pattern.matcher(filename).matches();
            }

            @Override
            public final String toString()
            {
                return pattern.pattern();
            }
        });
    }

    /**
     * Lists the file names that can be matched by the given filter. The filter will always be called with a null
     * directory.
     * @param filter
     *            The filename filter.
     * @return the file names, as relative paths from the point that each file will be looked up from, or null if no
     *         files exist.
     */
    private String[] listFilteredFiles(FilenameFilter filter)
    {
        // Null is returned both when nothing matches and when listing throws.
        final String[] DEFAULT_OKAY = null;

        try
        {
            ArrayList<String> result = new ArrayList<String>();

            ArrayList<ExpansionEntry> files = new ArrayList<ExpansionEntry>();
            for (String key : this.expansionEntries.keySet())
            {
                files.add(this.expansionEntries.get(key));
            }

            // Newest mount first, the same order getAssetFile uses.
            for (int i = files.size() - 1; i >= 0; i--)
            {
                if (files.get(i).zip != null)
                {
                    String subPath = "";
                    // An empty subdirectory means the zip root, so no separator is added.
                    if (files.get(i).subPath.length() > 0)
                        subPath = files.get(i).subPath + File.separator;
                    FileZip.ZipEntryRO[] ross = files.get(i).zip.getEntriesAt(subPath);
                    if (ross != null)
                    {
                        for (FileZip.ZipEntryRO ze : ross)
                        {
                            // Names are reported relative to the subdirectory.
                            String fileName = ze.mFileName.replace(subPath, "");
                            if (filter.accept(null, fileName))
                            {
                                result.add(fileName);
                            }
                        }
                    }
                }
            }

            if (assetPath != null)
            {
                for (String asset : assetFiles)
                {
                    // Asset names are reported without the extension, matching how getAssetFile is
                    // called.
                    String fileName = asset.substring(0, asset.endsWith(assetExtension) ? asset.length()
                            - assetExtension.length() : asset.length());
                    if (filter.accept(null, fileName))
                    {
                        result.add(fileName);
                    }
                }
            }

            if (this.internalPath != null)
            {
                File d = new File(this.internalPath);
                // Only the top level of the directory is listed, and names keep any extension.
                // File.list passes this directory to the filter, not null.
                String[] names = d.list(filter);
                if (names != null)
                {
                    for (String f : names)
                    {
                        {
                            result.add(f);
                        }
                    }
                }
            }

            if (this.externalPath != null)
            {
                File d = new File(this.externalPath);
                String[] names = d.list(filter);
                if (names != null)
                {
                    for (String f : names)
                    {
                        result.add(f);
                    }
                }
            }

            // Results come in the order expansions, assets, internal, then external. A name found
            // in several places appears once per place.
            if (result.size() > 0)
            {
                String[] returnVal = new String[result.size()];
                result.toArray(returnVal);
                return returnVal;
            }
            else
            {
                filter.toString();
            }
        }
        catch (Exception ex)
        {
            Logger.error(this, "Error while searching for files with a pattern.", ex);
            return DEFAULT_OKAY;
        }

        return DEFAULT_OKAY;
    }

    /**
     * Tests that there is a file with given name in either external directory, internal directory or asset.
     * @param fileName
     *            The name of the file to check.
     * @return boolean Whether or not the file exists.
     */
    public boolean exists(String fileName)
    {
        // Check expansion files first.
        ArrayList<ExpansionEntry> files = new ArrayList<ExpansionEntry>();
        for (String key : this.expansionEntries.keySet())
        {
            files.add(this.expansionEntries.get(key));
        }
        // Newest mount first. A name matches when it appears anywhere in an entry's path, so "a"
        // also matches "voice/data.bin". Only the asset check appends the extension.
        for (int i = files.size() - 1; i >= 0; i--)
        {
            if (files.get(i).zip != null)
            {
                String subPath = "";
                if (files.get(i).subPath.length() > 0)
                    subPath = files.get(i).subPath + File.separator;
                FileZip.ZipEntryRO[] ross = files.get(i).zip.getEntriesAt(subPath);
                for (FileZip.ZipEntryRO ze : ross)
                {
                    if (ze.mFileName.contains(fileName))
                    {
                        return true;
                    }
                }
            }
        }

        // Check assets.
        if ((assetPath != null) && assetFiles.contains(fileName + assetExtension))
        {
            return true;
        }

        // Check internal.
        if ((internalPath != null) && new File(internalPath, fileName).exists())
        {
            return true;
        }

        // Check external.
        if ((externalPath != null) && new File(externalPath, fileName).exists())
        {
            return true;
        }

        return false;
    }

    /**
     * Rename the first file to be called the new name. Both files must be in the internal file directory.
     * @param fromName
     *            The name of the original file.
     * @param toName
     *            The new name for the file.
     * @return true if the file was renamed, false otherwise.
     */
    public boolean rename(String fromName, String toName)
    {
        if (this.internalPath != null)
        {
            // Both names are resolved against the internal directory.
            return (new File(this.internalPath, fromName)).renameTo(new File(this.internalPath, toName));
        }
        else
        {
            Logger.warn(this, "Unable to rename file " + fromName + " to " + toName);
            return false;
        }
    }

    /**
     * Delete a file in the internal directory.
     * @param fileName
     *            The name of the file to delete.
     * @return true, if the file was deleted, false otherwise.
     */
    public boolean delete(String fileName)
    {
        if (this.internalPath != null)
        {
            // File.delete removes a directory only when it is empty, so use deleteDir for trees.
            return (new File(this.internalPath, fileName)).delete();
        }
        else
        {
            Logger.warn(this, "Unable to delete file " + fileName);
            return false;
        }
    }

    /**
     * Create the directory named by this abstract pathname in the internal directory, including any necessary but
     * nonexistent parent directories.
     * @param dirName
     *            The path of the directory to be created.
     * @return If the directories were created.
     */
    public boolean createDir(String dirName)
    {
        if (this.internalPath != null)
        {
            // Also returns true when the directory already exists.
            return createDirectories(new File(this.internalPath, dirName));
        }
        else
        {
            Logger.warn(this, "Unable to create directory " + dirName);
            return false;
        }
    }

    /**
     * Deletes the directory (recursively) named by this abstract pathname in the internal directory. This function
     * will return false when it encounters a problem or the directory isn't there.
     * @param dirName
     *            directory path of the tree to be deleted.
     * @return true If and only if all files and directories in the directory tree were removed.
     */
    public boolean deleteDir(String dirName)
    {
        if (this.internalPath != null)
        {
            File del = new File(this.internalPath, dirName);
            return deleteRecursively(del);
        }
        Logger.warn(this, "Unable to delete directory " + dirName);
        return false;
    }

    /**
     * Deletes the directory (recursively) passed in.
     * @param dir
     *            directory to start deleting.
     * @return true If and only if all files and directories in the directory tree were removed (will return false
     *         when it encounters a problem).
     */
    private boolean deleteRecursively(File dir)
    {
        // A missing directory counts as failure, so deleting twice returns false the second time.
        if (!dir.exists())
            return false;
        if (dir.isDirectory())
        {
            // Stops at the first failure and leaves whatever was not yet deleted in place.
            for (File f : dir.listFiles())
            {
                if (f.isDirectory())
                {
                    if (!deleteRecursively(f))
                    {
                        return false;
                    }
                }
                else
                {
                    if (!f.delete())
                    {
                        return false;
                    }
                }
            }
        }
        // Removes the directory once it is empty, or a plain file passed in directly.
        return dir.delete();
    }

    /**
     * Get the size of the given file.
     * @param path
     *            The name of the file.
     * @return The size in bytes of the file, or -1 if the file doesn't exist.
     */
    public int getSize(String path)
    {
        if (this.externalPath != null)
        {
            File file = new File(this.externalPath, path);
            if (file.exists())
            {
                // Narrowed to int, so sizes of 2 GB or more wrap.
                return (int) file.length();
            }
        }

        if (this.internalPath != null)
        {
            File file = new File(this.internalPath, path);
            if (file.exists())
            {
                return (int) file.length();
            }
        }

        // Covers mounted expansion files and packaged assets. The declared length is used, which
        // is -1 when unknown, and the descriptor is closed before returning.
        AssetFileDescriptor asset = getAssetFile(path, this.assetExtension);
        if (asset != null)
        {
            FileJni fileJni = new FileJni(asset);
            int size = fileJni.getLength();
            fileJni.close();
            return size;
        }

        return -1;

    }

    /**
     * Checks that the external storage is mounted when the file lies on it and that the parent directory exists.
     */
    private static ExpansionStatus getDirectoryStatus(String fileName)
    {
        ExpansionStatus status = ExpansionStatus.UNKNOWN_ERROR;
        // The external storage test is a substring match on the storage path, and "mounted" is the
        // value of Environment.MEDIA_MOUNTED. A file elsewhere skips this check.
        if (fileName.contains(Environment.getExternalStorageDirectory().getPath())
                && !Environment.getExternalStorageState().equals("mounted"))
        {
            status = ExpansionStatus.SDCARD_ERROR;
        }
        else
        {
            File parentDir = new File(fileName).getParentFile();
            // Only the parent directory is checked here, and the file itself is checked in
            // openExpansionZip. A path with no parent gives DIR_NOT_FOUND.
            status = (parentDir != null && parentDir.exists()) ? ExpansionStatus.OK : ExpansionStatus.DIR_NOT_FOUND;
        }
        return status;
    }

    /**
     * Opens the given expansion file as a zip and reports the outcome.
     */
    private static Pair<FileZip, ExpansionStatus> openExpansionZip(String fileName)
    {
        ExpansionStatus status = ExpansionStatus.UNKNOWN_ERROR;
        FileZip zip = null;
        try
        {
            // A directory or a missing path gives FILE_NOT_FOUND. Any exception from opening the
            // zip gives FILE_CORRUPTED. The zip is null unless the status is OK.
            if (new File(fileName).isFile())
            {
                zip = new FileZip(fileName);
                status = ExpansionStatus.OK;
            }
            else
            {
                status = ExpansionStatus.FILE_NOT_FOUND;
            }
        }
        catch (Exception e)
        {
            Logger.warn(FileManager.class, "Unable to parse expansion files.");
            status = ExpansionStatus.FILE_CORRUPTED;
        }
        return new Pair<FileZip, ExpansionStatus>(zip, status);
    }
}
