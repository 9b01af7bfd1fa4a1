package com.zalmevik.android.igrs;

public final class R {
    public static final class drawable {
        public static final int alert_dialog_icon = 0x7f020000;

        public static final int bg_help = 0x7f020001;

        public static final int btncancel = 0X7f020005;

        public static final int btnconfirm = 0X7f020006;

        public static final int computer = 0x7f020007;

        public static final int computerbak = 0x7f020008;

        public static final int down_arrow = 0x7f020009;

        public static final int btn_arrow_down_sel = 0x7f020002;

        public static final int btn_arrow_up_sel = 0x7f020003;

        public static final int filebrowserbg = 0x7f02000a;

        public static final int help = 0x7f02000b;

        public static final int icon = 0x7f02000c;

        public static final int inputbg = 0x7f02000d;

        public static final int movie = 0x7f02000e;

        public static final int music = 0x7f02000f;

        public static final int picture = 0x7f020010;

        public static final int select = 0x7f020011;

        public static final int text = 0x7f020012;

        public static final int textbg = 0x7f020013;

        public static final int textsel = 0x7f020014;

        public static final int textunsel = 0x7f020015;

        public static final int top = 0x7f020016;

        public static final int up_arrow = 0x7f020017;

        public static final int btn_f = 0x7f020004;
    }

    public static final class attr {
    }

    public static final class id {
        public static final int widgetL0 = 2131034112;

        public static final int widgetL1 = 2131034114;

        public static final int widgetT0 = 2131034113;

        public static final int widgetB1 = 2131034115;

        public static final int widgetB2 = 2131034116;
    }

    public static final class string {
        public static final int app_name = 0x7f040001;

        public static final int hello = 0x7f040000;
    }

    public static final class layout {
        public static final int main = 0x7f030000;
    }
}
