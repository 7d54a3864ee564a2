/*
 * Stores a name, a start time read from System.nanoTime at construction, and a zero count.
 */
package com.pririlix.jazzcat.graphics;

public final class Stopwatch {
    private String name;
    private long startTime = System.nanoTime();
    private int count = 0;

    public Stopwatch(String name) {
        this.name = name;
    }
}
