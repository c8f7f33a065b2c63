package com.ixnotec.dragon.toolkit.recognition.dictation.impl;

import com.ixnotec.dragon.toolkit.recognition.dictation.EditorItem;
import com.ixnotec.dragon.toolkit.recognition.dictation.Token;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.CompliantJsonObject;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Represents a single word in the dictation result.
 */
public final class WordToken implements Token, JSONCompliant, Cloneable
{
    @Override
    public final Object clone() throws CloneNotSupportedException
    {
        // A deep copy through copy(); CloneNotSupportedException is never actually thrown.
        return this.copy();
    }

    private WordToken( String word, List<String> homophones, long startTime, long endTime, double confidence )
    {
        this.noSpaceBefore = false;
        this.noSpaceAfter = false;
        // Runs before the directive flags are read, and sets them when the word contains a
        // no-space marker; the constructor's false assignments come first so this result is kept.
        this.word = parseDirectives( word );
        this.homophones = new LinkedList<String>();
        if ( homophones != null )
        {
            // The list is copied, so the copy and the original do not share homophones.
            this.homophones.addAll( homophones );
        }
        this.startTime = startTime;
        this.endTime = endTime;
        this.confidenceScore = confidence;
    }

    /**
     * Constructs a single word in the dictation result.
     *  
     * @param word The word itself.
     * @param start The timestamp indicating when the word starts.
     * @param end The timestamp indicating when the word ends.
     * @param confidence The confidence score of the word.
     */
    public WordToken( String word, long start, long end, double confidence )
    {
        this( word, null, start, end, confidence );
    }

    /**
     * Gets the word itself.
     * 
     * @return word
     */
    public final String getWord()
    {
        return word;
    }

    /**
     * Sets the word itself.
     */
    public final void setWord( String word )
    {
        // Stores the text as given; directives are parsed only in the constructor and by the add
        // methods.
        this.word = word;
    }

    /**
     * @see Token#getStartTime()
     */
    @Override
    public final long getStartTime()
    {
        return startTime;
    }

    /**
     * Sets the first timestamp of the word.
     */
    public final void setStartTime( long startTime )
    {
        this.startTime = startTime;
    }

    /**
     * @see Token#getEndTime()
     */
    @Override
    public final long getEndTime()
    {
        return endTime;
    }

    /**
     * Sets the final timestamp of the word.
     */
    public final void setEndTime( long endTime )
    {
        this.endTime = endTime;
    }

    /**
     * @see Token#getConfidenceScore()
     */
    @Override
    public final double getConfidenceScore()
    {
        return confidenceScore;
    }

    /**
     * @see Token#toString()
     */
    @Override
    public final String toString()
    {
        return new String( word );
    }

    /**
     * Clones the WordToken object.
     * 
     * @return copied WordToken.
     */
    public final WordToken copy()
    {
        // The constructor parses the word again, but the stored word no longer has directives, so
        // the flags are copied over from this token.
        WordToken copy = new WordToken( word, homophones, startTime, endTime, confidenceScore );
        copy.noSpaceAfter = noSpaceAfter;
        copy.noSpaceBefore = noSpaceBefore;

        return copy;
    }

    /**
     * Indicates whether directive noSpaceBefore was set for the token.
     */
    @Override
    public final boolean hasNoSpaceBeforeDirective()
    {
        return noSpaceBefore;
    }

    /**
     * Indicates whether directive noSpaceAfter was set for the token.
     */
    @Override
    public final boolean hasNoSpaceAfterDirective()
    {
        return noSpaceAfter;
    }

    /**
     * @see EditorItem#getType()
     */
    @Override
    public final EditorItem.Type getType()
    {
        return EditorItem.Type.TOKEN;
    }

    @Override
    public final int length()
    {
        return word.length();
    }

    @Override
    public final int hashCode()
    {
        // Times and the confidence scaled by 1000 are cast to int, so collisions are possible, but
        // equal tokens still get equal hash codes.
        return word.hashCode() + (int) startTime + (int) endTime + (int) ( confidenceScore * 1000 );
    }

    @Override
    public final boolean equals( Object o )
    {
        if ( o == this )
        {
            return true;
        }

        if ( o == null )
        {
            return false;
        }

        if ( false == ( o instanceof WordToken ) )
        {
            return false;
        }

        WordToken c = (WordToken) o;
        // Homophones, spoken forms and directive flags are not compared.
        return word.equals( c.word ) && startTime == c.startTime && endTime == c.endTime && confidenceScore == c.confidenceScore;
    }

    /**
     * @see JSONCompliant#toJSON()
     */
    @Override
    public final JSONObject toJSON()
    {
        CompliantJsonObject jsObj = new CompliantJsonObject();

        jsObj.putValue( "word", word );
        jsObj.putValue( "start", Long.valueOf( startTime ) );
        jsObj.putValue( "end", Long.valueOf( endTime ) );
        // Only word, times and confidence are saved, so homophones, spoken forms and no-space
        // flags do not survive a JSON round trip.
        jsObj.putValue( "conf", Double.valueOf( confidenceScore ) );

        return jsObj;
    }

    static WordToken fromJSON( JSONObject jsObj ) throws JSONException
    {
        String word = jsObj.getString( "word" );
        long startTime = jsObj.getLong( "start" );
        long endTime = jsObj.getLong( "end" );
        double confidence = jsObj.getDouble( "conf" );

        return new WordToken( word, startTime, endTime, confidence );
    }

    private String word;
    private long startTime;
    private long endTime;
    private double confidenceScore;
    private List<String> homophones;
    private Hashtable<String, String> spokenForms;

    private boolean noSpaceBefore;
    private boolean noSpaceAfter;

    @Override
    public final String getWrittenForm()
    {
        return word;
    }

    @Override
    public final Hashtable<String, String> getSpokenForms()
    {
        return spokenForms;
    }

    @Override
    public final List<String> getHomophones()
    {
        return homophones;
    }
    
    public final void addHomophone( String str )
    {
        // Parsing a homophone can also set this token's no-space flags.
        homophones.add( parseDirectives( str ) );
    }

    public final void addSpokenForm( String spokenFormType, String spokenForm )
    {
        // if it's the first spoken form it creates the hash map
        if ( spokenForms == null )
        {
            spokenForms = new Hashtable<String, String>();
        }

        spokenForms.put( spokenFormType, parseDirectives( spokenForm ) );
    }

    /**
     * Strips the no-space directives from the given string and records them.
     */
    private String parseDirectives( String str )
    {
        // Only the first occurrence of each directive is removed. A null str throws
        // NullPointerException.
        if ( str.indexOf( "\\*no-space-before" ) != -1 )
        {
            noSpaceBefore = true;
            int index = str.indexOf( "\\*no-space-before" );
            // 17 is the length of the directive
            int endIndex = index + 17;

            // When the directive is at the end of str, only the prefix is kept; otherwise the text
            // around it is joined.
            if ( endIndex == str.length() )
            {
                str = str.substring( 0, index );
            }
            else
            {
                str = str.substring( 0, index ) + str.substring( endIndex );
            }
        }

        if ( str.indexOf( "\\*no-space-after" ) != -1 )
        {
            noSpaceAfter = true;
            int index = str.indexOf( "\\*no-space-after" );
            // 16 is the length of the directive
            int endIndex = index + 16;

            if ( endIndex == str.length() )
            {
                str = str.substring( 0, index );
            }
            else
            {
                str = str.substring( 0, index ) + str.substring( endIndex );
            }
        }

        return str;
    }
}
