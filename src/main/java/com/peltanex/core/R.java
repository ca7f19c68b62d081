package com.peltanex.core;

/** Resource IDs for the core module. */
public final class R {
  private R() {}
}
