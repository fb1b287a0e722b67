package com.common.progress;

public final class R {
    public static final class attr {
        public static final int SpinKitViewStyle = 2130771968;
        public static final int SpinKit_Color = 2130772345;
        public static final int SpinKit_Style = 2130772344;
        public static final int common_color_attr = 2130772253;
    }

    public static final class color {
        public static final int color_func_white = 2131624360;
        public static final int horizontal_style_bar_color = 2131624463;
    }

    public static final class drawable {
        public static final int loading_shape = 2130837726;
        public static final int seekbarn = 2130837774;
    }

    public static final class id {
        public static final int ChasingDots = 2131755128;
        public static final int FadingCircle = 2131755129;
        public static final int ThreeBounce = 2131755130;
        public static final int loadingdialog_title_func_tv = 2131755621;
        public static final int loadingdialog_tv_title = 2131755620;
        public static final int pic_ProgressBar = 2131755519;
        public static final int spin_kit = 2131755619;
    }

    public static final class layout {
        public static final int common_horizontal_style_progressbar_layout = 2130968677;
        public static final int dialog_progress = 2130968704;
    }

    public static final class string {
        public static final int loading = 2131361819;
    }

    public static final class style {
        public static final int dialog_custom = 2131427745;
        public static final int SpinKitView = 2131427557;
        public static final int SpinKitView_ChasingDots = 2131427558;
        public static final int SpinKitView_FadingCircle = 2131427559;
        public static final int SpinKitView_Large = 2131427560;
        public static final int SpinKitView_Large_ChasingDots = 2131427561;
        public static final int SpinKitView_Large_FadingCircle = 2131427562;
        public static final int SpinKitView_Large_ThreeBounce = 2131427563;
        public static final int SpinKitView_Small = 2131427564;
        public static final int SpinKitView_Small_ChasingDots = 2131427565;
        public static final int SpinKitView_Small_FadingCircle = 2131427566;
        public static final int SpinKitView_Small_ThreeBounce = 2131427567;
        public static final int SpinKitView_ThreeBounce = 2131427568;
    }

    public static final class styleable {
        public static final int[] CommonAttr = {2130772253};
        public static final int CommonAttr_common_color_attr = 0;
        public static final int[] SpinKitView = {2130772344, 2130772345};
        public static final int SpinKitView_SpinKit_Style = 0;
        public static final int SpinKitView_SpinKit_Color = 1;
    }
}
