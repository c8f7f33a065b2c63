package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.WordSet;
import com.ixnotec.dragon.toolkit.file.FileManager;

/**
 * Implements WordSet.
 * 
 */
public abstract class BaseWordSet extends WordSet
{
   private final String wordSetId;
   private final FileManager fileManager;

   /**
    * 
    * @param wordSetId word set ID
    * @param fileManager file manager for building word sets
    */
   protected BaseWordSet(String wordSetId, FileManager fileManager)
   {
      this.wordSetId = wordSetId;
      this.fileManager = fileManager;
   }

   @Override
   public String getId()
   {
      return wordSetId;
   }

   /**
    * Gets the FileManager specified in the constructor
    * 
    * @return the file manager
    */
   final protected FileManager getFileManager()
   {
      return fileManager;
   }

   /**
    * Creates a native word set if this configuration allows.
    * 
    * @return the native word set, or null if no correct external dependencies were passed to the constructor.
    */
   public abstract com.ixnotec.dragon.toolkit.edr.internal.jni.WordSet createNativeWordSet();
}
