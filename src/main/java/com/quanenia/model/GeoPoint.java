/*
 * Mutable latitude/longitude pair held in public fields, with no range checks.
 */
package com.quanenia.model;

public final class GeoPoint {

  public double latitude;
  public double longitude;
  
}
