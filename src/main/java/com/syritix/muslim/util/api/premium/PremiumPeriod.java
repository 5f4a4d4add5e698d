package com.syritix.muslim.util.api.premium;

/**
 * The premium period of a registration; no member of it is read.
 */
public class PremiumPeriod {
}
