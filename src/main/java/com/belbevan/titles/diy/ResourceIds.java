/*
 * Holds a fixed array of three integer resource ids for use elsewhere.
 */
package com.belbevan.titles.diy;

public final class ResourceIds {
  public static final int[] resourceIds = new int[] {
    2130903447,
    2130903448,
    2130903633
  };
}
