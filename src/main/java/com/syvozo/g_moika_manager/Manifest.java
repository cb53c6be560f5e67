/*
 * Holds the fully qualified name of the app's C2D_MESSAGE permission as a constant.
 */
package com.syvozo.g_moika_manager;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.syvozo.g_moika_manager.permission.C2D_MESSAGE";
  }
}
