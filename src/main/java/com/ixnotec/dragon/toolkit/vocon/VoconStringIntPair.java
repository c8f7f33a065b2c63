package com.ixnotec.dragon.toolkit.vocon;

/**
 * Immutable pair of a string key and an int value.
 */
final class VoconStringIntPair
{
    final String key;
    final int value;

    VoconStringIntPair(String key, int value)
    {
        this.key = key;
        this.value = value;
    }
}
