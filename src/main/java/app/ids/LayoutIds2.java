package app.ids;

import applocker.password.safe.fingerprint.locker.R;

/**
 * Layout ids: LayoutIds2.fooBar == R.layout.foo_bar.
 */
public final class LayoutIds2 {
    public static final int activityAddPrivacy = R.layout.activity_add_privacy;
    public static final int activityMoveToPrivacyAlbum = R.layout.activity_move_to_privacy_album;
    public static final int activityPhotoPreview = R.layout.activity_photo_preview;
    public static final int activityTrash = R.layout.activity_trash;
    public static final int activityVideoAlbum = R.layout.activity_video_album;
    public static final int album_select_layout = R.layout.album_select_layout;
    public static final int detail = R.layout.detail;
    public static final int dialogAutoDismiss = R.layout.dialog_auto_dismiss;
    public static final int dialogButtons = R.layout.dialog_buttons;
    public static final int dialogButtonsAlt = R.layout.dialog_buttons_alt;
    public static final int dialogConfirm = R.layout.dialog_confirm;
    public static final int dialogFrame = R.layout.dialog_frame;
    public static final int dialogGroupPicker = R.layout.dialog_group_picker;
    public static final int dialogMessage = R.layout.dialog_message;
    public static final int dialogOptions = R.layout.dialog_options;
    public static final int dialogPrompt = R.layout.dialog_prompt;
    public static final int dialogSort = R.layout.dialog_sort;
    public static final int dialog_boolean_option_layout = R.layout.dialog_boolean_option_layout;
    public static final int dialog_image_sort_layout = R.layout.dialog_image_sort_layout;
    public static final int dialog_language_list = R.layout.dialog_language_list;
    public static final int dialog_sleep_timer_layout = R.layout.dialog_sleep_timer_layout;
    public static final int dialog_subtitle_download_layout = R.layout.dialog_subtitle_download_layout;
    public static final int fragment_language_all_item = R.layout.fragment_language_all_item;
    public static final int fragment_language_selected_item = R.layout.fragment_language_selected_item;
    public static final int itemCreateAlbum = R.layout.item_create_album;
    public static final int itemGroup = R.layout.item_group;
    public static final int itemGroupPicker = R.layout.item_group_picker;
    public static final int itemGroupPickerAdd = R.layout.item_group_picker_add;
    public static final int layoutAddressAlbum = R.layout.layout_address_album;
    public static final int layoutAlbumImage = R.layout.layout_album_image;
    public static final int layoutPreview = R.layout.layout_preview;
    public static final int layoutPreviewGesture = R.layout.layout_preview_gesture;
    public static final int numberPick = R.layout.number_pick;
    public static final int popupMenu = R.layout.popup_menu;
    public static final int popupMenuItem = R.layout.popup_menu_item;
    public static final int privacyGroupLayout = R.layout.privacy_group_layout;
    public static final int progress = R.layout.progress;
    public static final int subtitleItem = R.layout.subtitle_item;
    public static final int subtitleList = R.layout.subtitle_list;
    public static final int subtitleSearch = R.layout.subtitle_search;
    public static final int textInput = R.layout.text_input;
}
