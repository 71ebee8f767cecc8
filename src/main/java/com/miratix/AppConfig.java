/*
 * Holds the single compile-time lottery brand that other code branches on.
 */
package com.miratix;

import com.miratix.utils.LotteryBrand;

public final class AppConfig {

    public static final LotteryBrand gameType = LotteryBrand.EUJACKPOT;
}
