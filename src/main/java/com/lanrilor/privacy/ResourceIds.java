package com.lanrilor.privacy;

/**
 * The privacy screens' resource ids, by kind.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class IdRes {
        public static final int gdpr_accept_button = R.id.gdpr_accept_button;
        public static final int gdpr_datasharing_accept_button = R.id.gdpr_datasharing_accept_button;
        public static final int gdpr_datasharing_later_button = R.id.gdpr_datasharing_later_button;
        public static final int gdpr_datasharing_privacy_link = R.id.gdpr_datasharing_privacy_link;
        public static final int gdpr_datasharing_text = R.id.gdpr_datasharing_text;
        public static final int gdpr_datasharing_text_title = R.id.gdpr_datasharing_text_title;
        public static final int gdpr_fragments_container = R.id.gdpr_fragments_container;
        public static final int gdpr_privacy_list = R.id.gdpr_privacy_list;
        public static final int gdpr_privacy_setting_list = R.id.gdpr_privacy_setting_list;
        public static final int gdpr_privacy_text = R.id.gdpr_privacy_text;
        public static final int gdpr_privacy_toolbar = R.id.gdpr_privacy_toolbar;
    }

    public static final class LayoutRes2 {
        public static final int gdpr_datasharing_fragment = R.layout.gdpr_datasharing_fragment;
        public static final int gdpr_privacy_main = R.layout.gdpr_privacy_main;
        public static final int gdpr_privacy_main_fragment = R.layout.gdpr_privacy_main_fragment;
        public static final int gdpr_privacy_setting_fragment = R.layout.gdpr_privacy_setting_fragment;
    }

    public static final class StringRes2 {
        public static final int gdpr_customer_privacy = R.string.gdpr_customer_privacy;
        public static final int gdpr_data_collected_by = R.string.gdpr_data_collected_by;
        public static final int gdpr_data_sharing = R.string.gdpr_data_sharing;
        public static final int gdpr_datasharing_dialog_cancel = R.string.gdpr_datasharing_dialog_cancel;
        public static final int gdpr_datasharing_dialog_dontsend = R.string.gdpr_datasharing_dialog_dontsend;
        public static final int gdpr_exit = R.string.gdpr_exit;
        public static final int gdpr_exit_setup = R.string.gdpr_exit_setup;
        public static final int gdpr_exit_setup_txt = R.string.gdpr_exit_setup_txt;
        public static final int gdpr_header = R.string.gdpr_header;
        public static final int gdpr_main_privacy_summay = R.string.gdpr_main_privacy_summay;
        public static final int gdpr_mdm_data = R.string.gdpr_mdm_data;
        public static final int gdpr_mdm_data_summary = R.string.gdpr_mdm_data_summary;
        public static final int gdpr_mdm_device_mgmt_title = R.string.gdpr_mdm_device_mgmt_title;
        public static final int gdpr_off = R.string.gdpr_off;
        public static final int gdpr_on = R.string.gdpr_on;
        public static final int gdpr_permissions = R.string.gdpr_permissions;
        public static final int gdpr_permissions_txt = R.string.gdpr_permissions_txt;
        public static final int gdpr_privacy_details = R.string.gdpr_privacy_details;
        public static final int gdpr_privacy_summary = R.string.gdpr_privacy_summary;
        public static final int gdpr_sure = R.string.gdpr_sure;
        public static final int gdpr_sure_txt = R.string.gdpr_sure_txt;
        public static final int gdpr_sure_txt_dynamic = R.string.gdpr_sure_txt_dynamic;
        public static final int gdpr_vmware_privacy = R.string.gdpr_vmware_privacy;
    }
}
