package com.renlania.bar;

public final class Manifest {
  public static final class permission {
    /**
     * Full permission name, formed from the package name com.renlania.bar.
     */
    public static final String C2D_MESSAGE = "com.renlania.bar.permission.C2D_MESSAGE";
  }
}
