/*
 * Game types; MatchRepository changes star matching when AppConfig.gameType is MARK6RESULTS.
 */
package com.miratix.utils;

public enum LotteryBrand {
    MIRATIX,
    EUJACKPOT,
    MARK6RESULTS
}
