/*
 * Six skull colors, with GREEN first and GRAY last by ordinal.
 */
package com.pririlix.jazzcat.steampunkskullclockfree;

public enum SkullColor {
  GREEN,
  BLUE,
  RED,
  PURPLE,
  BROWN,
  GRAY
}
