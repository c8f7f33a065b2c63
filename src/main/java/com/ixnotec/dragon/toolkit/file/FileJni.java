package com.ixnotec.dragon.toolkit.file;

import android.content.res.AssetFileDescriptor;

import com.ixnotec.dragon.toolkit.util.Logger;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;

/**
 * A Java object that will be accessed from JNI code to allow the JNI code to read assets and external files.
 */
@SuppressWarnings("unused")
final class FileJni
{
    /**
     * Each constructor sets exactly one of file and assetFile. The getters return null, 0 or -1
     * for the kind not held.
     */
    private final File file;
    private AssetFileDescriptor assetFile = null;
    
    public FileJni(File file)
    {
        this.file = file;
    }
    
    public FileJni(AssetFileDescriptor assetFile)
    {
        this.assetFile = assetFile;
        this.file = null;
    }
    
    public final FileDescriptor getFD()
    {
        return this.assetFile != null ? this.assetFile.getFileDescriptor() : null;
    }
    
    public final String getFileName()
    {
        return this.file != null ? this.file.getAbsolutePath() : null;
    }
    
    public final int getStartOffset()
    {
        return this.assetFile != null ? (int) this.assetFile.getStartOffset() : 0;
    }
    
    /**
     * Narrowed to int, so lengths of 2 GB or more wrap. getDeclaredLength gives -1 when the length
     * is unknown.
     */
    public final int getLength()
    {
        return this.assetFile != null ? (int) this.assetFile.getDeclaredLength() : -1;
    }
    
    public final void close()
    {
        if (this.assetFile != null)
        {
            try
            {
                this.assetFile.close();
            }
            catch (IOException e)
            {
                Logger.error(this, "Error closing file", e);
            }
            
            // Cleared so a second close does nothing. After closing, getFD returns null and
            // getLength returns -1.
            this.assetFile = null;
        }
    }
}
