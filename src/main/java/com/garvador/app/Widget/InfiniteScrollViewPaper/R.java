package com.garvador.app.Widget.InfiniteScrollViewPaper;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f0b002e;
        public static final int activity_vertical_margin=0x7f0b002f;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f0201ca;
    }
    public static final class id {
        public static final int action_settings=0x7f0802b6;
        public static final int textView1=0x7f080277;
    }
    public static final class layout {
        public static final int activity_main=0x7f030018;
    }
    public static final class menu {
        public static final int main=0x7f100001;
    }
    public static final class string {
        public static final int action_settings=0x7f0d0068;
        public static final int app_name=0x7f0d005e;
        public static final int hello_world=0x7f0d005f;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0e00e7;
        public static final int AppTheme=0x7f0e00e8;
    }
}
