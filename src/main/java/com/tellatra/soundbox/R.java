package com.tellatra.soundbox;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int bird=0x7f020000;
        public static final int car=0x7f020001;
        public static final int cat=0x7f020002;
        public static final int dog=0x7f020003;
        public static final int fire=0x7f020004;
        public static final int highlight=0x7f020005;
        public static final int hiss=0x7f020006;
        public static final int ic_launcher=0x7f020007;
        public static final int praise=0x7f020008;
        public static final int rain=0x7f020009;
        public static final int ship=0x7f02000a;
        public static final int thunder=0x7f02000b;
        public static final int titlebar_back=0x7f02000c;
        public static final int titlebar_feedback=0x7f02000d;
        public static final int titlebar_help=0x7f02000e;
        public static final int titlebar_share=0x7f02000f;
        public static final int train=0x7f020010;
        public static final int warning=0x7f020011;
    }
    public static final class id {
        public static final int imageView1=0x7f060000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class raw {
        public static final int bird=0x7f040000;
        public static final int car=0x7f040001;
        public static final int cat=0x7f040002;
        public static final int dog=0x7f040003;
        public static final int fire=0x7f040004;
        public static final int hiss=0x7f040005;
        public static final int praise=0x7f040006;
        public static final int rain=0x7f040007;
        public static final int ship=0x7f040008;
        public static final int thunder=0x7f040009;
        public static final int train=0x7f04000a;
        public static final int warning=0x7f04000b;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int hello=0x7f050000;
    }
}
