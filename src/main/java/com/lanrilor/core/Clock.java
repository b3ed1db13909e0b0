package com.lanrilor.core;

/**
 * Clock for getting the current time.
 *
 * The current implementation uses the system clock.
 */
public class Clock
{
  /** Instance of the Clock. */
  public static final Clock INSTANCE = new Clock();

  /**
   * Singleton constructor.
   */
  private Clock()
  {
  }

  /**
   * Get the current time in milliseconds.
   * @return milliseconds since epoch.
   */
  public long getCurrentTimeMillis()
  {
      // Wall-clock time, which can jump when the system clock is changed.
      return System.currentTimeMillis();
  }
}
