package com.mivanix.tickets;

public final class Manifest {

  public static final class permission {

      /**
      * Permission required to receive cloud messages on the device.
      */
    public static final String C2D_MESSAGE = "com.karoad.realtors.permission.C2D_MESSAGE";

  }
}
