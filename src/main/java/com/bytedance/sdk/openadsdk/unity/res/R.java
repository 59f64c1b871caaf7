package com.bytedance.sdk.openadsdk.unity.res;

public final class R {
    private R() {
    }

    public static final class layout {
        public static final int native_ad_container = 2131296260;

        private layout() {
        }
    }

    public static final class id {
        public static final int native_ad_container = 2131165259;
        public static final int native_ad_creative_btn = 2131165260;
        public static final int native_ad_desc = 2131165261;
        public static final int native_ad_dislike = 2131165262;
        public static final int native_ad_icon = 2131165263;
        public static final int native_ad_logo = 2131165264;
        public static final int native_ad_media_container = 2131165265;
        public static final int native_ad_title = 2131165266;

        private id() {
        }
    }

    public static final class drawable {
        public static final int tt_ad_logo = 2131099701;

        private drawable() {
        }
    }
}
