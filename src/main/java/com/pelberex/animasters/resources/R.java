package com.pelberex.animasters.resources;

public final class R {
  public static final class string {
    public static final int notification_channel_description=0x7f060059;
    public static final int notification_channel_name=0x7f06005a;
  }
  public static final class layout {
    public static final int notification_collapsed=0x7f03002a;
  }
  public static final class integer {
    public static final int notification_icon_color=0x7f0c0005;
    public static final int notification_lights_color=0x7f0c0006;
    public static final int notification_lights_off=0x7f0c0007;
    public static final int notification_lights_on=0x7f0c0008;
  }
  public static final class id {
    public static final int notification_collapsed_background_id=0x7f0b009e;
    public static final int notification_collapsed_icon_left_id=0x7f0b009c;
    public static final int notification_collapsed_icon_right_id=0x7f0b009d;
    public static final int notification_text=0x7f0b00a0;
    public static final int notification_title=0x7f0b009f;
  }
  public static final class drawable {
    public static final int notification_collapsed_background=0x7f020097;
    public static final int notification_collapsed_icon_left=0x7f020099;
    public static final int notification_collapsed_icon_right=0x7f02009b;
    public static final int notification_small_icon=0x7f02009e;
  }
}
