/*
 * Plain public fields with no logic; each value here is the default that holds until preferences
 * are first loaded, and writers set them in place for readers to pick up on their next update.
 */
package com.pririlix.jazzcat.steampunkskullclockfree;

/**
 * The wallpaper's settings, written by ClockRenderer2.loadPreferences and the double tap, and read
 * by every layer on each update.
 */
public final class Settings {
  /**
   * BLUE ends the double-tap colour cycle, so the first double tap from this default moves to RED.
   */
  public SkullColor skullColor = SkullColor.BLUE;
  public boolean themeChanged = false;
  public boolean largeScreen = false;

  public boolean deadbeatSeconds = true;
  public boolean showGlasses = false;
  public int fps = 30;
  /**
   * This is 1000 / fps in whole milliseconds, as the preference tests check: 30 gives 33, 45 gives
   * 22, 60 gives 16.
   */
  public long frameIntervalMs = 33L;

  public boolean interactive = true;
  public boolean gesturesEnabled = true;
  public boolean animated = true;
  public boolean smoothSweep = true;

  public boolean minuteSnap = true;
  public boolean shadowEnabled = true;
  public boolean largeShadow = false;
  public boolean orbitEnabled = true;
  public boolean wobbleEnabled = true;
  public boolean showCounterweights = true;
  public boolean showReflection = true;
  public boolean snapSweep = false;
  public boolean snapTick = false;
  public MovementType balanceMode = MovementType.TOURBILLON;
  public SpeedLevel tickSpeed = SpeedLevel.FAST;
  public SpeedLevel sweepSpeed = SpeedLevel.FAST;
  public SpeedLevel balanceSpeed = SpeedLevel.FAST;

  public DirtLevel dirtLevel = DirtLevel.DIRTY;
  public SpeedLevel speedLevel = SpeedLevel.MEDIUM;
}
