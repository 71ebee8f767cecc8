/*
 * Currencies whose toString gives the lowercase code, so EUR prints as "eur", while name() and
 * valueOf still use the uppercase constant "EUR". UserPreferences.getCurrencyForCountry maps
 * country codes onto these with EUR as fallback, and ResultsCache starts at EUR.
 */
package com.miratix.utils;

public enum Currency {
    EUR {
        @Override
        public String toString() {
            return "eur";
        }
    },
    GBP {
        @Override
        public String toString() {
            return "gbp";
        }
    },
    CHF {
        @Override
        public String toString() {
            return "chf";
        }
    },
    PLN {
        @Override
        public String toString() {
            return "pln";
        }
    },
    SEK {
        @Override
        public String toString() {
            return "sek";
        }
    },
    DKK {
        @Override
        public String toString() {
            return "dkk";
        }
    },
    CZK {
        @Override
        public String toString() {
            return "czk";
        }
    },
    NOK {
        @Override
        public String toString() {
            return "nok";
        }
    },
    HRK {
        @Override
        public String toString() {
            return "hrk";
        }
    },
}
