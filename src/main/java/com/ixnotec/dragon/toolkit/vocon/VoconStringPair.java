package com.ixnotec.dragon.toolkit.vocon;

/**
 * Immutable pair of strings; either value may be null.
 */
final class VoconStringPair
{
    final String first;
    final String second;

    VoconStringPair(String first, String second)
    {
        this.first = first;
        this.second = second;
    }
}
