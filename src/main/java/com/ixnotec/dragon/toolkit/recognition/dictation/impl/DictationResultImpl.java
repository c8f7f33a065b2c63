package com.ixnotec.dragon.toolkit.recognition.dictation.impl;

import com.ixnotec.dragon.toolkit.recognition.dictation.Alternative;
import com.ixnotec.dragon.toolkit.recognition.dictation.Alternatives;
import com.ixnotec.dragon.toolkit.recognition.dictation.DictationResult;
import com.ixnotec.dragon.toolkit.recognition.dictation.Sentence;
import com.ixnotec.dragon.toolkit.recognition.dictation.Token;
import com.ixnotec.dragon.toolkit.util.json.CompliantJsonArray;
import com.ixnotec.dragon.toolkit.util.json.CompliantJsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Implementation of {@link DictationResult}.
 */
public final class DictationResultImpl extends DictationResult
{
    /**
     * List of {@link DictationSentence}s.
     */
    private ArrayList<DictationSentence> sentences;

    /**
     * Used to keep extra information such as the length of utterance, length of processed audio etc. 
     */
    private Map<String,String> extraInformation;

    /**
     * Constructs the DictationResultImpl object.
     * 
     * @param sentences list of sentences.
     * @param extraInformation optional map with any data to be associated with this result.
     */
    public DictationResultImpl( ArrayList<DictationSentence> sentences, Map<String, String> extraInformation )
    {
        // Both branches keep the caller's list itself rather than a copy, so later merges and
        // appends change the list the caller passed in.
        if( sentences.size() > 0 )
        {
            this.sentences = sentences;
        }
        else
        {
            this.sentences = sentences;
        }

        // May be null; toJSON skips the "extra" key when it is, but merge and append call
        // mergeExtraInformation, which reads this map without a null check.
        this.extraInformation = extraInformation;

        // Each sentence is initialized once here, so sentences added later through merge or append
        // are copies of already built sentences.
        for ( int i = 0; i < this.sentences.size(); ++i )
        {
            ((DictationSentence) this.sentences.get( i )).initialize();
        }
    }

    /**
     * @see DictationResult#sentenceAt(int)
     */
    @Override
    public final Sentence sentenceAt( int sentenceIndex )
    {
        return getSentence( sentenceIndex );
    }

    /**
     * Gets the items from the given sentence.
     * 
     * @param sentenceIndex index of the given sentence.
     * @return DictationSentence object.
     */
    DictationSentence getSentence( int sentenceIndex )
    {
        DictationSentence res = null;
        // An index outside 0..size()-1 yields null instead of throwing, so callers of sentenceAt
        // must check for null.
        if ( sentenceIndex >= 0 && sentenceIndex < sentences.size() )
        {
            return sentences.get( sentenceIndex );
        }
        return res;
    }

    /**
     * @see DictationResult#size()
     */
    @Override
    public final int size()
    {
        return sentences.size();
    }

    /**
     * Gets information about the DictationResult, such as utterance length.
     * 
     * @see DictationResult#getExtraInformation()
     */
    @Override
    public final Map<String, String> getExtraInformation()
    {
        return extraInformation;
    }

    /**
     * @see DictationResult#toString()
     */
    @Override
    public final String toString()
    {
        if( sentences.size() > 0 )
        {
            // Only the first sentence is rendered, so the string shows the top hypothesis; with no
            // sentences it is empty.
            return sentences.get( 0 ).toString();
        }
        else
        {
            return "";
        }

    }

    private void mergeExtraInformation( Map<String,String> otherExtra )
    {
        // Lengths are stored as decimal strings and summed only when both sides have the key, e.g.
        // "1200" plus "800" gives "2000". A value that is not an integer makes parseInt throw
        // NumberFormatException.
        String thisLen = extraInformation.get( "utterance-length" );
        String thatLen = otherExtra.get( "utterance-length" );
        if( thisLen != null && thatLen != null )
        {
            extraInformation.put( "utterance-length", Integer.toString( Integer.parseInt( thisLen ) + Integer.parseInt( thatLen ) ) );
        }

        thisLen = extraInformation.get( "processed-audio-frame-count" );
        thatLen = otherExtra.get( "processed-audio-frame-count" );
        if( thisLen != null && thatLen != null )
        {
            extraInformation.put( "processed-audio-frame-count", Integer.toString( Integer.parseInt( thisLen ) + Integer.parseInt( thatLen ) ) );
        }

        // InputAudioLength is not summed; the incoming value replaces the existing one.
        thatLen = otherExtra.get( "InputAudioLength" );
        if( thatLen != null )
        {
            extraInformation.put( "InputAudioLength", thatLen );
        }

    }

    /**
     * @see DictationResult#merge(DictationResult, long, long)
     */
    @Override
    public final void merge( DictationResult newDR, long timingBegin, long timingEnd )
    {
        // maxTime first holds the latest end time of this result, which caps timingEnd.
        long maxTime = 0l;

        if( timingBegin < 0 )
        {
            throw new IllegalArgumentException( "Timings cannot be negative" );
        }

        if( timingBegin > timingEnd )
        {
            throw new IllegalArgumentException( "The timings are corrupted, the timingBegin is greater than the timingEnd" );
        }

        // With no sentences maxTime stays 0, so any timingEnd above 0 is rejected.
        for ( int i = 0; i < size(); i++ )
        {
            long endTime = getSentence( i ).getEndTime();

            if( endTime > maxTime )
            {
                maxTime = endTime;
            }
        }

        if( timingEnd > maxTime )
        {
            throw new IllegalArgumentException( "timingEnd is greater than maximum time" );
        }

        // maxTime is reused for the latest end time of the incoming result, which every sentence
        // merge receives.
        maxTime = 0l;
        for ( int i = 0; i < newDR.size(); i++ )
        {
            long endTime = ((DictationSentence) newDR.sentenceAt( i )).getEndTime();

            if( endTime > maxTime )
            {
                maxTime = endTime;
            }
        }

        DictationSentence newSentence;
        //merging sentence lists
        for ( int i = 0; i < size(); ++i )
        {
            newSentence = null;
            if ( i < newDR.size() )
            {
                // The cast requires newDR to be a DictationResultImpl; any other DictationResult
                // throws ClassCastException.
                newSentence = ((DictationResultImpl) newDR).getSentence( i );
            }

            getSentence( i ).merge( newSentence, timingBegin, timingEnd, maxTime );
        }

        //if newDictationResult have more sentences we need to append them to history
        for ( int i = size(); i < newDR.size(); ++i )//append rest of new sentences to old result
        {
            DictationSentence copy = (DictationSentence) ((DictationSentence) newDR.sentenceAt( i )).copy();
            copy.shiftTimings( timingBegin, 0 );
            this.sentences.add( copy );
        }

        mergeExtraInformation( newDR.getExtraInformation() );
    }

    /**
     * @see DictationResult#append(DictationResult)
     */
    @Override()
    public final void append( DictationResult newResult )
    {
        if( newResult == null )
        {
            throw new IllegalArgumentException( "newDR cannot be null!" );
        }

        // get the timestamp of last dictated word in history (latest 'end' timestamp)
        long endOfOldResult = 0l;
        // endOfOldResult is the latest end time of all sentences, or 0 when the result is empty.
        for ( int i = 0; i < size(); i++ ){
            long lastWordEnd = getSentence( i ).getEndTime();
            if( lastWordEnd > endOfOldResult )
            {
                endOfOldResult = lastWordEnd;
            }
        }

        //merging sentence lists
        for ( int i = 0; i < size(); ++i )
        {
            DictationSentence newSentence = null;
            if ( i < newResult.size() )
            {
                newSentence = (DictationSentence) newResult.sentenceAt( i );
            }
            // Begin and end are both endOfOldResult and maxTime is 0, so the new words are
            // inserted after the old ones and nothing is replaced.
            getSentence( i ).merge( newSentence, endOfOldResult, endOfOldResult, 0 );
        }

        //if newDictationResult have more sentences we need to append them to history
        for ( int i = size(); i < newResult.size(); ++i )
        {
            //appending result after last word in old result
            DictationSentence copy = (DictationSentence) ((DictationSentence) newResult.sentenceAt( i )).copy();
            copy.shiftTimings( endOfOldResult, 0 );
            this.sentences.add( copy );
        }

        mergeExtraInformation( newResult.getExtraInformation() );
    }

    /**
     * @see DictationResult#getAlternatives(long, long)
     */
    @Override
    public final Alternatives getAlternatives( long start, long end )
    {
        // A negative end or a reversed range returns null, not an empty list.
        if( end < 0 || end < start )
        {
            return null;
        }

        // get the timestamp of last dictated word in history (latest 'end' timestamp)
        long endOfOldResult = 0l;
        for ( int i = 0; i < size(); i++ )
        {
            long lastWordEnd = getSentence( i ).getEndTime();
            if( lastWordEnd > endOfOldResult )
            {
                endOfOldResult = lastWordEnd;
            }
        }
        
        // check if start timing is behind the last word in old result
        if( start >= endOfOldResult )
        {
            return null;
        }

        // list of alternatives
        ArrayList<Alternative> alternatives = new ArrayList<Alternative>();
        ArrayList<String> stringList = new ArrayList<String>();
        ArrayList<Token> currentTokens;
        TokenAlternative currentAlternative;
        // Each sentence gives one alternative for the range. Alternatives with the same text are
        // dropped, so only the first sentence producing each text is kept.
        for ( int i = 0; i < sentences.size(); i++ )
        {
            currentTokens = sentences.get( i ).getTokens( start, end );

            currentAlternative = new TokenAlternative( currentTokens );
            currentAlternative.toString();

            // if the alternative is not empty add it to the list
            if( currentAlternative.size() != 0 )
            {
                if( !stringList.contains( currentAlternative.toString() ) )
                {
                    alternatives.add( currentAlternative );
                    stringList.add( currentAlternative.toString() );
                }
            }
        }

        // Null, not an empty list, means no sentence had words in the range.
        if( alternatives.size() == 0 )
        {
            return null;
        }

        return new AlternativeList( alternatives );
    }

    /**
     * @see JSONCompliant#toJSON()
     */
    @Override
    public final JSONObject toJSON()
    {
        CompliantJsonObject root = new CompliantJsonObject();

        CompliantJsonArray jsonArr = new CompliantJsonArray();
        for ( DictationSentence sentence : sentences )
        {
            jsonArr.add( sentence.toJSON() );
        }

        root.putValue( "sentences", jsonArr );

        if ( extraInformation != null )
        {
            CompliantJsonObject jsonExtra = new CompliantJsonObject();

            for ( Map.Entry<String, String> extrent : extraInformation.entrySet() )
            {
                jsonExtra.putValue( extrent.getKey(), extrent.getValue() );
            }

            root.putValue( "extra", jsonExtra );
        }

        return root;
    }

    /**
     * Creates DictationResultImpl object from a JSON object.
     * @param obj JSONObject
     * @return DictationResultImpl object.
     * @throws JSONException if JSONObject is not properly formed.
     */
    public static DictationResultImpl fromJSON( JSONObject obj ) throws JSONException
    {
        JSONArray sentences = obj.getJSONArray( "sentences" );
        ArrayList<DictationSentence> sentenceArr = new ArrayList<DictationSentence>( sentences.length() );

        for ( int i = 0; i < sentences.length(); i++ )
        {
            sentenceArr.add( DictationSentence.fromJSON( sentences.getJSONObject( i ) ) );
        }

        // "extra" is optional: without it the result is built with a null extra map, and merge or
        // append would then throw NullPointerException.
        JSONObject jsonExtra = obj.optJSONObject( "extra" );
        HashMap<String, String> extra = null;
        if ( jsonExtra != null )
        {
            extra = new HashMap<String, String>();

            JSONArray names = jsonExtra.names();
            for ( int i = 0; i < names.length(); i++ )
            {
                String key = names.getString( i );
                // getString reads every value as a string, matching the Map<String,String> the
                // result holds.
                extra.put( key, jsonExtra.getString( key ) );
            }
        }

        return new DictationResultImpl( sentenceArr, extra );
    }
    
    @Override
    public final int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Uses the same fields as equals, so equal results give equal hash codes.
        result = prime * result + ( ( extraInformation == null ) ? 0 : extraInformation.hashCode() );
        result = prime * result + ( ( sentences == null ) ? 0 : sentences.hashCode() );
        return result;
    }

    @Override
    public final boolean equals( Object obj )
    {
        if ( this == obj )
            return true;
        if ( obj == null )
            return false;
        if ( getClass() != obj.getClass() )
            return false;
        DictationResultImpl other = (DictationResultImpl) obj;
        if ( extraInformation == null )
        {
            if ( other.extraInformation != null )
                return false;
        }
        else if ( !extraInformation.equals( other.extraInformation ) )
            return false;
        if ( sentences == null )
        {
            if ( other.sentences != null )
                return false;
        }
        else if ( !sentences.equals( other.sentences ) )
            return false;
        return true;
    }
}
