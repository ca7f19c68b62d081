package com.peltanex.app;

/** Resource IDs. */
public final class R {
  private R() {}

  public static final class drawable {
    public static int ic_launcher_background = 0x7f06001c;
    public static int ic_launcher_foreground = 0x7f06001d;

    private drawable() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f0a0000;

    private mipmap() {}
  }

  public static final class xml {
    public static int no_backup = 0x7f0e0000;

    private xml() {}
  }
}
