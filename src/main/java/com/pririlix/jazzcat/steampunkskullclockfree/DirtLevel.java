/*
 * Three dirt levels, with ordinal order FILTHY, DIRTY, SPARSE.
 */
package com.pririlix.jazzcat.steampunkskullclockfree;

public enum DirtLevel {
  FILTHY,
  DIRTY,
  SPARSE
}
