/*
 * Three movement choices, with ordinal order TOURBILLON, CIRCULAR, STATIONARY.
 */
package com.pririlix.jazzcat.steampunkskullclockfree;

public enum MovementType {
  TOURBILLON,
  CIRCULAR,
  STATIONARY
}
