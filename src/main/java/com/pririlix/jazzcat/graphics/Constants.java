/*
 * Declares an empty final class with no fields or methods.
 */
package com.pririlix.jazzcat.graphics;

public final class Constants {
}
