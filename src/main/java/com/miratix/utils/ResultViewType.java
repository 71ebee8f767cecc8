/*
 * Three view kinds, RESULTS, MULTI and NUMBERS, with no fields or behaviour.
 */
package com.miratix.utils;

public enum ResultViewType {
    RESULTS,
    MULTI,
    NUMBERS
}
