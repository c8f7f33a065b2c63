package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.UserVocabulary;
import com.ixnotec.dragon.toolkit.edr.WordSet;

import java.util.ArrayList;
import java.util.List;

public final class UserVocabularyImpl extends UserVocabulary
{
   private ArrayList<WordSet> wordSets = new ArrayList<WordSet>();

   @Override
   public final void addWordSet(WordSet set)
   {
      // Null sets are dropped without notice, so every stored entry is non-null.
      if(set != null)
         wordSets.add(set);
   }

   @Override
   public final void clearWordSets()
   {
      wordSets.clear();
   }

   public final List<WordSet> getWordSets()
   {
      // Returns a shallow copy, so callers can change the list without touching this vocabulary.
      // The WordSet objects themselves are shared.
      return (List<WordSet>) wordSets.clone();
   }
}
