/*
 * Holds the name of the package-scoped C2D_MESSAGE permission as a constant.
 */
package com.pelberex.animasters;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.pelberex.animasters.permission.C2D_MESSAGE";
  }
}
