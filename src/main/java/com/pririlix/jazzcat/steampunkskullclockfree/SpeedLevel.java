/*
 * Four speed levels, in ordinal order FAST, MEDIUM, SLOW, NONE.
 */
package com.pririlix.jazzcat.steampunkskullclockfree;

public enum SpeedLevel {
  FAST,
  MEDIUM,
  SLOW,
  NONE
}
