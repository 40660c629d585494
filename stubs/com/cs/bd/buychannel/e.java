package com.cs.bd.buychannel;

/**
 * Stand-in for the maker's attribution SDK listener com.cs.bd.buychannel.e (obfuscated name, not
 * available here): told the buy channel once it is known.
 */
public interface e {
    void a(String buyChannel);
}
