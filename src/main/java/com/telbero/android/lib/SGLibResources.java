/*
 * Re-exports the library's generated resource ids under nested holder classes grouped by kind, so
 * library code can refer to strings, layouts, view ids and animations through one class.
 */
package com.telbero.android.lib;

/**
 * The library's resource ids, under the names its classes use.
 */
public final class SGLibResources {

    /**
     * Private so the holder is never instantiated; only its static constants are used.
     */
    private SGLibResources() {
    }

    /**
     * Loading, error and confirm texts; their shown text is looked up through the resource id.
     */
    public static final class string {
        public static final int pushIsLoading = R.string.pushIsLoading;
        public static final int deepLinkIsLoading = R.string.deepLinkIsLoading;
        public static final int error_general = R.string.error_general;
        public static final int error_content = R.string.error_content;
        public static final int confirm_ok = R.string.confirm_ok;
    }

    /**
     * Layouts for the app config dialog and the scanner fragment.
     */
    public static final class layout {
        public static final int sg_dialog_appconfig = R.layout.sg_dialog_appconfig;
        public static final int sg_scanner_fragment_layout = R.layout.sg_scanner_fragment_layout;
    }

    /**
     * View ids inside those layouts, such as the config dialog's view pager and the camera
     * preview.
     */
    public static final class id {
        public static final int dialog_appconfig_viewpager = R.id.dialog_appconfig_viewpager;
        public static final int camera_preview = R.id.camera_preview;
        public static final int button_confirm_error = R.id.button_confirm_error;
    }

    /**
     * Slide animations come in left and right pairs for entering and leaving. The scanner ones
     * pair pull-up and pull-down, each with an in and an out.
     */
    public static final class anim {
        public static final int sg_slide_in_left = R.anim.sg_slide_in_left;
        public static final int sg_slide_in_right = R.anim.sg_slide_in_right;
        public static final int sg_slide_out_left = R.anim.sg_slide_out_left;
        public static final int sg_slide_out_right = R.anim.sg_slide_out_right;
        public static final int sg_scanner_pull_up_in = R.anim.sg_scanner_pull_up_in;
        public static final int sg_scanner_pull_up_out = R.anim.sg_scanner_pull_up_out;
        public static final int sg_scanner_pull_down_in = R.anim.sg_scanner_pull_down_in;
        public static final int sg_scanner_pull_down_out = R.anim.sg_scanner_pull_down_out;
    }

    /** Strings that an app overrides with its own values. */
    public static final class StringIds {
        public static final int facebook_app_id = R.string.facebook_app_id;
    }
}
