/*
 * Holds the app's custom permission name as a string constant.
 */
package com.cyrinor.tcjnh;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.cyrinor.tcjnh.permission.C2D_MESSAGE";
  }
}
