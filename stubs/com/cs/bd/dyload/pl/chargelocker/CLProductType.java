package com.cs.bd.dyload.pl.chargelocker;

/**
 * Plain stand-in for the maker's charge-locker SDK product types (not available here).
 */
public enum CLProductType {
    DefaultProduct
}
