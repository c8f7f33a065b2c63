package com.ixnotec.dragon.toolkit.recognition.dictation.impl;

import com.ixnotec.dragon.toolkit.recognition.dictation.EditorItem;

/**
 * Implementation of {@link EditorItem} interface.
 */
final class EditorItemImpl implements EditorItem
{
    /**
     * Constructs EditorItemImpl object.
     * 
     * @param text string
     * @param type Editor item {@link Type}
     * @throws IllegalArgumentException if text is null for a word item
     */
    public EditorItemImpl( String text, Type type ) throws IllegalArgumentException
    {
        // Only WORD items must have text; other types may pass null.
        if ( text == null && type == Type.WORD )
        {
            throw new IllegalArgumentException( "Text cannot be null!" );
        }
        this.type = type;
        if ( type == Type.WHITE_SPACE )
        {
            // Whitespace items always hold a single space, whatever text was passed.
            this.text = " ";
        }
        else
        {
            this.text = text;
        }

    }

    @Override
    public final int length()
    {
        // Throws NullPointerException for a non-word, non-whitespace item built with null text.
        return text.length();
    }
    @Override
    public final Type getType()
    {
        return type;
    }
    /**
     * Returns underlying string.
     * 
     */
    @Override
    public final String toString()
    {
        return text;
    }

    private Type type;

    private String text;

}
