package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.EdrResult;
import com.ixnotec.dragon.toolkit.edr.internal.jni.MutableInteger;
import com.ixnotec.dragon.toolkit.edr.internal.jni.StringArray;

import java.util.ArrayList;

/**
 * An EdrResult holding the recognition choices.
 */

public final class RecognitionResult2 extends EdrResult
{
   private ArrayList<String> choices = new ArrayList<String>();
   private final boolean atEndOfRecognition;

   /**
    * Creates a RecognitionResult2 object for end of recognition.
    */
   public RecognitionResult2()
   {
      this.atEndOfRecognition = true;
   }

   /**
    * Creates a RecognitionResult2 object.
    * 
    * @param arr Array of transcription (recognition result) string data
    */
   public RecognitionResult2(StringArray arr)
   {
      // The native array is read once here. Later changes to it do not reach choices, and a size
      // of zero leaves an empty, non-final result.
      MutableInteger size = new MutableInteger();
      arr.getSize(size);

      for(int i = 0; i < size.getValue(); ++i)
      {
         StringBuffer buf = new StringBuffer();
         arr.getStringAtIndex(i, buf);

         choices.add(buf.toString());
      }
      
      // A result built from data is never the end-of-recognition marker. Only the no-argument
      // constructor sets this flag.
      this.atEndOfRecognition = false;
   }

   @Override
   public final int getChoiceCount()
   {
      return choices.size();
   }

   @Override
   public final String getChoiceAtIndex(int choiceIndex) throws IndexOutOfBoundsException
   {
      // Out-of-range indexes throw from ArrayList.get. No bounds check is made here.
      return choices.get(choiceIndex);
   }

   @Override
   public final boolean isAtEndOfRecognition()
   {
      return atEndOfRecognition;
   }
}
