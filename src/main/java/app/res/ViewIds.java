package app.res;

import applocker.password.safe.fingerprint.locker.R;

/**
 * View ids (R.id) looked up by the deep-clean dialogs and the gallery screens.
 */
public final class ViewIds {
    public static final int ads_container = R.id.ads_container;
    public static final int ads_container_2 = R.id.ads_container_2;
    public static final int alums_copy_to = R.id.alums_copy_to;
    public static final int appIcon = R.id.appIcon;
    public static final int appIconReflect = R.id.appIconReflect;
    public static final int bottom_bar = R.id.bottom_bar;
    public static final int cacheSize = R.id.cacheSize;
    public static final int content_container = R.id.content_container;
    public static final int delete = R.id.delete;
    public static final int detail_add_time = R.id.detail_add_time;
    public static final int detail_address = R.id.detail_address;
    public static final int detail_address_label = R.id.detail_address_label;
    public static final int detail_aperture = R.id.detail_aperture;
    public static final int detail_aperture_label = R.id.detail_aperture_label;
    public static final int detail_duration = R.id.detail_duration;
    public static final int detail_duration_label = R.id.detail_duration_label;
    public static final int detail_file_name = R.id.detail_file_name;
    public static final int detail_flash = R.id.detail_flash;
    public static final int detail_flash_label = R.id.detail_flash_label;
    public static final int detail_focal_length = R.id.detail_focal_length;
    public static final int detail_focal_length_label = R.id.detail_focal_length_label;
    public static final int detail_info = R.id.detail_info;
    public static final int detail_iso = R.id.detail_iso;
    public static final int detail_iso_label = R.id.detail_iso_label;
    public static final int detail_make = R.id.detail_make;
    public static final int detail_make_label = R.id.detail_make_label;
    public static final int detail_model = R.id.detail_model;
    public static final int detail_model_label = R.id.detail_model_label;
    public static final int detail_resolution = R.id.detail_resolution;
    public static final int detail_resolution_label = R.id.detail_resolution_label;
    public static final int detail_selected_count = R.id.detail_selected_count;
    public static final int detail_selected_size = R.id.detail_selected_size;
    public static final int detail_shutter = R.id.detail_shutter;
    public static final int detail_shutter_label = R.id.detail_shutter_label;
    public static final int detail_size = R.id.detail_size;
    public static final int detail_take_time = R.id.detail_take_time;
    public static final int detail_title = R.id.detail_title;
    public static final int fileImage = R.id.fileImage;
    public static final int fileName = R.id.fileName;
    public static final int filePath = R.id.filePath;
    public static final int fileSize = R.id.fileSize;
    public static final int fileTime = R.id.fileTime;
    public static final int file_path = R.id.file_path;
    public static final int h_14_layout = R.id.h_14_layout;
    public static final int h_16_layout = R.id.h_16_layout;
    public static final int imageLayout = R.id.imageLayout;
    public static final int imageMore = R.id.imageMore;
    public static final int infoLayout = R.id.infoLayout;
    public static final int more_menu = R.id.more_menu;
    public static final int move_to_privacy_alums = R.id.move_to_privacy_alums;
    public static final int remove_from_trash = R.id.remove_from_trash;
    public static final int selectBox = R.id.selectBox;
    public static final int select_add = R.id.select_add;
    public static final int select_all = R.id.select_all;
    public static final int select_all_bg = R.id.select_all_bg;
    public static final int select_back = R.id.select_back;
    public static final int select_camera = R.id.select_camera;
    public static final int select_cancel = R.id.select_cancel;
    public static final int select_count = R.id.select_count;
    public static final int select_delete = R.id.select_delete;
    public static final int select_menu = R.id.select_menu;
    public static final int select_menu_1 = R.id.select_menu_1;
    public static final int select_select_count = R.id.select_select_count;
    public static final int select_title = R.id.select_title;
    public static final int selection_actions = R.id.selection_actions;
    public static final int share_text = R.id.share_text;
    public static final int title_view = R.id.title_view;
    public static final int totalSize = R.id.totalSize;
    public static final int view_flipper = R.id.view_flipper;
}
