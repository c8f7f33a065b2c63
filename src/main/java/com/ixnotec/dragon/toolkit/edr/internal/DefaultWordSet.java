package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.internal.jni.WordSet;
import com.ixnotec.dragon.toolkit.edr.internal.jni.WordSetDefault;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.WordAction;
import com.ixnotec.dragon.toolkit.grammar.WordList;
import com.ixnotec.dragon.toolkit.grammar.content.ContentManager;

import java.util.Iterator;

/**
 * Represents a standard string-based wordset.
 */

public final class DefaultWordSet extends BaseWordSet
{
   private final ContentManager contentManager;

   /**
    * Creates an instance.
    * 
    * @param wordSetId word set ID
    * @param contentManager content manager for creating word lists from
    * @param fileManager file manager for building word sets
    * 
    */
   public DefaultWordSet(String wordSetId, ContentManager contentManager, FileManager fileManager)
   {
      super(wordSetId, fileManager);
      this.contentManager = contentManager;
   }

   @Override
   public final WordSet createNativeWordSet()
   {
      // Without a content manager no native set is made, and null is returned.
      if(contentManager == null)
         return null;

      WordSetDefault dset = new WordSetDefault();
      dset.init(getId(), 0);

      // The file is "<id>.lst", and the boolean is false, unlike in ContactWordSet.
      WordList list = contentManager.createWordList(getFileManager(), getId() + ".lst", false);
      // If no word list is available, the set is returned initialised but empty.
      if(list == null)
         return dset;

      Iterator iter = list.getFullIterator();
      while(iter.hasNext())
      {
         // Only the surface form of each word is used. Every entry must be a WordAction, or the
         // cast throws.
         String surface = ((WordAction) iter.next()).getWord().getSurfaceForm();
         dset.addItem(surface);
      }

      return dset;
   }
}
