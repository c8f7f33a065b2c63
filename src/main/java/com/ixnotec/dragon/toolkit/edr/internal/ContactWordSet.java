package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.data.Data;
import com.ixnotec.dragon.toolkit.edr.internal.jni.WordSet;
import com.ixnotec.dragon.toolkit.edr.internal.jni.WordSetContact;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.WordAction;
import com.ixnotec.dragon.toolkit.grammar.WordList;
import com.ixnotec.dragon.toolkit.grammar.content.StructuredContactManager;

import java.util.Iterator;

/**
 * Represents a standard contact-based word set.
 */
public final class ContactWordSet extends BaseWordSet
{
   private final StructuredContactManager contactManager;

   /**
    * Creates an instance.
    * 
    * @param wordSetId word set ID
    * @param contactManager contact manager for creating appropriate contact word list
    * @param fileManager file manager for building word sets
    */
   public ContactWordSet(String wordSetId, StructuredContactManager contactManager, FileManager fileManager)
   {
      super(wordSetId, fileManager);
      this.contactManager = contactManager;
   }

   @Override
   public final WordSet createNativeWordSet()
   {
      // Without a contact manager no native set is made. A null return is the documented signal
      // for that.
      if(contactManager == null)
         return null;

      WordSetContact cset = new WordSetContact();
      cset.init(getId(), 0);

      // The list file is named after the set ID, for example "contacts" gives "contacts.lst". The
      // boolean is true here, unlike in DefaultWordSet.
      WordList list = contactManager.createWordList(getFileManager(), getId() + ".lst", true);
      // If no list can be made, the set is still returned, initialised but empty.
      if(list == null)
         return cset;

      Iterator iter = list.getFullIterator();
      while(iter.hasNext())
      {
         Data.Dictionary dict = ((WordAction) iter.next()).getWord().getCustomForm();

         // A missing name part becomes "" so the joined form never holds "null".
         String foreName = "";
         if(dict.getString("fn") != null)
         {
            foreName = dict.getString("fn").toString();
         }
         String surName = "";
         if(dict.getString("ln") != null)
         {
            surName = dict.getString("ln").toString();
         }
         String middleName = "";
         if(dict.getString("mn") != null)
         {
            middleName = dict.getString("mn").toString();
         }
         // The joined form is fore, sur, middle, always with single spaces. A contact with only a
         // first name, "Ann", gives "Ann  " with trailing spaces.
         cset.addContact(foreName + " " + surName + " " + middleName, foreName, surName, middleName, "");
      }

      return cset;
   }
}
