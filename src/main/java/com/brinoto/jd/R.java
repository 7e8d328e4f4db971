package com.brinoto.jd;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040004;
    }
    public static final class layout {
        public static final int activity_main=0x7f070003;
        public static final int native_layout=0x7f07001b;
        public static final int native_listitem=0x7f07001c;
    }
    public static final class string {
        public static final int action_settings=0x7f080011;
        public static final int app_name=0x7f08001c;
        public static final int hello_world=0x7f0800c3;
        public static final int introduction=0x7f0800d5;
        public static final int title_activity_main=0x7f080197;
        public static final int jd_browser_activity=0x7f0800d7;
    }
    public static final class id {
        public static final int list_view=0x7f0600ab;
        public static final int img_iconid=0x7f06009a;
        public static final int native_desc=0x7f0600d7;
        public static final int native_title=0x7f0600d8;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090001;
        public static final int AppTheme=0x7f090002;
    }
}
