package com.garvador.app.TimetableWidget.NewFeatureNavigation;

public final class R {

    public static final class color {
        public static final int color_dialog_bkg = 2131361857;
        public static final int color_text_title = 2131361889;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131427374;
        public static final int activity_vertical_margin = 2131427375;
    }

    public static final class drawable {
        public static final int feature1 = 2130837944;
        public static final int feature2 = 2130837945;
        public static final int feature3 = 2130837946;
        public static final int ic_launcher = 2130837962;
        public static final int shape_dialog_bkg = 2130838310;
    }

    public static final class id {
        public static final int action_settings = 2131231414;
        public static final int imageView = 2131231368;
        public static final int navigation_pager = 2131231139;
        public static final int textView1 = 2131231351;
        public static final int textView2 = 2131231170;
        public static final int textView3 = 2131231369;
    }

    public static final class layout {
        public static final int activity_main = 2130903064;
        public static final int layout_activity_newfeature = 2130903117;
        public static final int view_navigation_1 = 2130903219;
        public static final int view_navigation_2 = 2130903220;
        public static final int view_navigation_3 = 2130903221;
    }

    public static final class menu {
        public static final int main = 2131755009;
    }

    public static final class string {
        public static final int action_settings = 2131558504;
        public static final int app_name = 2131558494;
        public static final int hello_world = 2131558495;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131624167;
        public static final int AppTheme = 2131624168;
        public static final int style_transparent_holo_dialog_newfeature = 2131624169;
    }
}
