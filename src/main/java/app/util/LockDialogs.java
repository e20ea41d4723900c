/*
 * Builds and shows the app's lock-setting dialogs, selection popups and overlay window parameters.
 * Most dialogs start from newDialogBuilder or newActivityDialogBuilder. These pass a menu style
 * through PermissionDialogs.create and then override the theme colours and popup background,
 * before the caller adds text, a custom view and listeners and hands the params to DialogBuilder.
 * The re-lock and unlock-limit pickers map list positions to values stored in AppLockManager or
 * LockScreenManager, save through AppLockPreferences, and preselect the row that matches the
 * stored value. The secret-question and uninstall-protection dialogs wrap show and dismiss in a
 * WindowFlagController.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import applocker.password.safe.fingerprint.locker.R;

import app.compat.WindowFlags;
import androidx.core.content.ContextCompat;
import app.core.AppLockManager;
import app.core.DeviceAdminHelper;
import app.core.LockScreenManager;
import app.dialog2.ReLockSettingsPopup;
import app.dialog2.SingleCheckDialog;
import app.dialog2.TimePickerDialog;
import app.dialog3.CommonBaseDialog;
import app.dialog3.DialogBuilder;
import app.permission.PermissionDialogs;
import app.menu.ui.BasicMenuStyle;
import app.menu.ui.MenuStyle;
import app.res.DrawableUtils;
import app.system.AppUtils;
import app.window.WindowFlagController;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.lock.activity.ALPasswordActivity;

import java.util.ArrayList;
import java.util.List;

public class LockDialogs {
    /**
     * True when StyleConfig reports style 2. It is evaluated once, when the class is initialised,
     * so a later change of style is not reflected here.
     */
    public static final boolean isAlternateLayout = StyleConfig.getStyle() == 2;

    /**
     * Uses a BasicMenuStyle built from the same context; newDialogBuilderWith applies the colours
     * and the background.
     */
    public static DialogBuilder.DialogParams newDialogBuilder(Context context) {
        return newDialogBuilderWith(context, new BasicMenuStyle(context));
    }

    public static DialogBuilder.DialogParams newDialogBuilderWith(Context context, MenuStyle menuStyle) {
        // The anonymous subclass wraps the given style and replaces applyFocused, so the primary
        // and secondary colours both become the theme colour. Whether and when applyFocused runs
        // is decided inside PermissionDialogs.create.
        DialogBuilder.DialogParams params = PermissionDialogs.create(context, new BasicMenuStyle(menuStyle) {
            @Override
            public void applyFocused(Context context, DialogBuilder.DialogParams params) {
                params.primaryColor = params.secondaryColor = context.getResources().getColor(R.color.theme_color);
            }
        });
        // Assigned after create returns, so this popup background overrides any background that
        // create or the style set.
        params.background = ContextCompat.getDrawable(context, R.drawable.bg_popup_window);
        return params;
    }

    /**
     * Parameters for a full-screen, portrait window anchored top-left, added through WindowManager
     * over other apps.
     */
    public static WindowManager.LayoutParams createOverlayLayoutParams() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // NOT_TOUCH_MODAL with WATCH_OUTSIDE_TOUCH lets touches outside the window pass to windows
        // behind it, while the window still gets an outside event. LAYOUT_IN_SCREEN and
        // LAYOUT_NO_LIMITS let it extend over the system bars.
        lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        lp.x = 0;
        lp.y = 0;
        // From Android O, windows drawn over other apps must use TYPE_APPLICATION_OVERLAY, and
        // TYPE_PHONE is deprecated there. Either type needs the draw-over-other-apps permission
        // when the window is added.
        lp.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        lp.gravity = Gravity.START | Gravity.TOP;
        // Display-cutout modes exist only from Android P, hence the version check before
        // WindowFlags.setCutoutMode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowFlags.setCutoutMode(lp, 1);
        }
        // An alpha channel lets translucent parts of the overlay show what lies beneath.
        lp.format = PixelFormat.RGBA_8888;
        return lp;
    }

    /**
     * Activity variant of newDialogBuilder, using a BasicMenuStyle built from the activity.
     */
    public static DialogBuilder.DialogParams newActivityDialogBuilder(Activity activity) {
        return newActivityDialogBuilderWith(activity, new BasicMenuStyle(activity));
    }

    public static DialogBuilder.DialogParams newActivityDialogBuilderWith(Activity context, MenuStyle menuStyle) {
        // Beyond the colours, this applyFocused also sets the accent colour and the button
        // backgrounds from one theme colour, so buttons and highlights match.
        DialogBuilder.DialogParams params = PermissionDialogs.create(context, new BasicMenuStyle(menuStyle) {
            @Override
            public void applyFocused(Context context1, DialogBuilder.DialogParams params) {
                int color = context1.getResources().getColor(R.color.theme_color);
                params.primaryColor = color;
                params.secondaryColor = color;
                params.accentColor = color;
                params.leftButtonBackground = androidx.core.content.ContextCompat.getDrawable(context1, R.drawable.ku_btn_click_bg_rectangle);
                params.rightButtonBackground = androidx.core.content.ContextCompat.getDrawable(context1, R.drawable.ku_btn_click_bg_rectangle);
                params.rightButtonBackground = androidx.core.content.ContextCompat.getDrawable(context1, R.drawable.ku_btn_click_bg_rectangle);
            }
        });
        // Set after create returns, so these title and content colours take precedence over
        // whatever the style assigned.
        params.titleColor = params.contentColor = context.getResources().getColor(R.color.dialog_title_color);
        // Passes the activity's theme to DrawableUtils, so the drawable resolves against that
        // theme, where newDialogBuilderWith uses ContextCompat.
        params.background = DrawableUtils.getDrawable(context.getResources(), R.drawable.bg_popup_window, context.getTheme());
        return params;
    }

    public static void showUpdateDialog(Context context) {
        DialogBuilder.DialogParams params = newDialogBuilder(context);
        // Back presses and outside taps cannot close this dialog, so the user must pick cancel or
        // update now.
        params.cancelable = false;
        params.canceledOnTouchOutside = false;
        params.title = context.getString(R.string.update);
        params.message = context.getString(R.string.app_update_to_use_the_wallpaper);
        params.negativeText = context.getString(R.string.cancel);
        params.positiveText = context.getString(R.string.update_now);
        params.positiveListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses first, then starts the market intent that AppUtils builds from this
                // app's package name.
                dialog.dismiss();
                Context context2 = context;
                AppUtils.startIntent(context2, AppUtils.getMarketIntent(context2.getPackageName()));
            }
        };
        params.negativeListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        new DialogBuilder(context, params).show();
    }

    /**
     * Offers five preset re-lock delays and stores the chosen one in seconds in AppLockManager.
     */
    public static void showRelockDelayDialog(Activity activity, DialogInterface.OnDismissListener dismissListener) {
        // Label order must match both the switch in onItemSelected and the preselection below.
        // Index 0 is 30 seconds, then 1, 3, 5 and 10 minutes.
        List<String> arrayList = new ArrayList<>();
        arrayList.add(String.format(activity.getResources().getString(R.string.dialog_custom_second), new Object[]{30}));
        arrayList.add(String.format(activity.getResources().getString(R.string.dialog_custom_minutes), new Object[]{1}));
        arrayList.add(String.format(activity.getResources().getString(R.string.dialog_custom_minutes), new Object[]{3}));
        arrayList.add(String.format(activity.getResources().getString(R.string.dialog_custom_minutes), new Object[]{5}));
        arrayList.add(String.format(activity.getResources().getString(R.string.dialog_custom_minutes), new Object[]{10}));
        SingleCheckDialog singleCheckDialog = new SingleCheckDialog(activity, activity.getResources().getString(R.string.dialog_custom_time));
        singleCheckDialog.setListener(new SingleCheckDialog.OnItemSelectedListener() {
            public void onItemSelected(int position) {
                // Maps position to seconds. For example, position 2 (3 minutes) stores 180. A
                // position outside 0 to 4 leaves the delay unchanged.
                switch (position) {
                    case 0:
                        AppLockManager.getInstance().setDelay(30);
                        break;
                    case 1:
                        AppLockManager.getInstance().setDelay(60);
                        break;
                    case 2:
                        AppLockManager.getInstance().setDelay(180);
                        break;
                    case 3:
                        AppLockManager.getInstance().setDelay(300);
                        break;
                    case 4:
                        AppLockManager.getInstance().setDelay(600);
                        break;
                }
                // Reads the delay back from AppLockManager, so the saved value is whatever is
                // stored now, unchanged or not.
                AppLockPreferences.getInstance().setSaveCustomTimes(AppLockManager.getInstance().getDelay());
                // After saving, all dialogs are closed through CommonBaseDialog, and the caller's
                // listener is called directly with a null dialog, so that listener must accept
                // null.
                CommonBaseDialog.dismissAll();
                DialogInterface.OnDismissListener onDismissListener = dismissListener;
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(null);
                }
            }
        });
        // The same listener is also handed to the dialog, in addition to the direct call in
        // onItemSelected.
        singleCheckDialog.setDismissListener(dismissListener);
        // Preselection reverses the switch: 30 gives 0, 60 gives 1, 180 gives 2, 300 gives 3 and
        // 600 gives 4. Any other delay, such as a free time set with the time picker, falls back
        // to index 0.
        int selectedIndex = 0;
        long delay = AppLockManager.getInstance().getDelay();
        if (delay != 30) {
            if (delay != 60) {
                if (delay == 180) {
                    selectedIndex = 2;
                } else if (delay == 300) {
                    selectedIndex = 3;
                } else if (delay == 600) {
                    selectedIndex = 4;
                }
            } else {
                selectedIndex = 1;
            }
        }
        // Selection and items are both set before show.
        singleCheckDialog.setSelectedIndex(selectedIndex);
        singleCheckDialog.setItems(arrayList);
        singleCheckDialog.show();
    }

    /**
     * Confirmation built from a custom layout. Cancel only closes the dialogs; the deletion itself
     * belongs to the caller's confirm listener.
     */
    public static void showDeleteAllDataDialog(Activity activity, View.OnClickListener confirmListener) {
        DialogBuilder.DialogParams params = newDialogBuilderWith(activity, new BasicMenuStyle(activity).enable(true));
        params.customView = View.inflate(activity, R.layout.dialog_delete_all_data, null);
        params.customView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonBaseDialog.dismissAll();
            }
        });
        // Nothing here dismisses on confirm, so closing the dialog after confirming is left to
        // confirmListener.
        params.customView.findViewById(R.id.confirm).setOnClickListener(confirmListener);
        DialogBuilder.showDialog(activity, params);
    }

    /**
     * Same structure as showDeleteAllDataDialog with another layout. The dialog stays open after
     * confirm unless confirmClickListener closes it.
     */
    @SuppressLint({"InflateParams"})
    public static void showDeleteImageDialog(Activity activity, View.OnClickListener confirmClickListener) {
        DialogBuilder.DialogParams params = newDialogBuilderWith(activity, new BasicMenuStyle(activity).enable(true));
        // With a null parent, layout attributes on the layout's root are not applied; the lint
        // warning about this is suppressed above.
        params.customView = LayoutInflater.from(activity).inflate(R.layout.dialog_delete_image, null);
        params.customView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonBaseDialog.dismissAll();
            }
        });
        params.customView.findViewById(R.id.confirm).setOnClickListener(confirmClickListener);
        DialogBuilder.showDialog(activity, params);
    }

    @SuppressLint({"InflateParams"})
    public static void showNewAppAlertDialog(Activity activity, DialogInterface.OnDismissListener dismissListener) {
        DialogBuilder.DialogParams dialogParams = newDialogBuilder(activity);
        dialogParams.customView = LayoutInflater.from(activity).inflate(R.layout.dialog_new_app_alter_remind, null);
        dialogParams.customView.findViewById(R.id.dialog_sure_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLockPreferences.getInstance().putBoolean("save_new_app_lock", true);
                CommonBaseDialog.dismissAll();
            }
        });
        // The caller's listener goes into the dialog params here rather than being called by hand,
        // as the re-lock pickers do.
        dialogParams.dismissListener = dismissListener;
        DialogBuilder.showDialog(activity, dialogParams);
    }

    /**
     * Chooses the re-lock mode: positions 0, 1 and 2 set lock types 0, 1 and 2, and type 2 also
     * needs a delay.
     */
    public static void showRelockAfterDialog(Activity activity, DialogInterface.OnDismissListener onDismissListener) {
        List<String> arrayList = new ArrayList<>();
        arrayList.add(activity.getResources().getString(R.string.setting_re_lock_after));
        arrayList.add(activity.getResources().getString(R.string.setting_re_lock_after_screen));
        arrayList.add(activity.getResources().getString(R.string.dialog_custom_time));
        SingleCheckDialog singleCheckDialog = new SingleCheckDialog(activity, activity.getResources().getString(R.string.setting_re_lock_setting));
        singleCheckDialog.setListener(new SingleCheckDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // Types 0 and 1 are stored and the method returns; this listener does not close
                // the dialog, unlike showRelockDelayDialog's.
                switch (position) {
                    case 0:
                        AppLockManager.getInstance().setLockType(0);
                        return;
                    case 1:
                        AppLockManager.getInstance().setLockType(1);
                        return;
                    case 2:
                        // Styles 1 and 2 pick a free time; the others choose from the preset delays
                        int style = StyleConfig.getStyle();
                        // For these styles the lock type is set before the delay list opens, so
                        // leaving that list without choosing still leaves type 2 with the previous
                        // delay.
                        if (style != 1 && style != 2) {
                            AppLockManager.getInstance().setLockType(2);
                            LockDialogs.showRelockDelayDialog(activity, onDismissListener);
                            return;
                        }
                        // With the time picker, the lock type changes only when a time is
                        // confirmed in onTimeSet, so cancelling keeps the previous type.
                        TimePickerDialog timePickerDialog = new TimePickerDialog(activity);
                        timePickerDialog.setCallback(new TimePickerDialog.TimeSetListener() {
                            public void onTimeSet(long delay) {
                                AppLockManager.getInstance().setLockType(2);
                                AppLockManager.getInstance().setDelay(delay);
                                // Saves through the same preference setter that the preset list
                                // uses.
                                AppLockPreferences.getInstance().setSaveCustomTimes(AppLockManager.getInstance().getDelay());
                            }
                        });
                        timePickerDialog.setOnDismissListener(onDismissListener);
                        timePickerDialog.show();
                        return;
                    default:
                        return;
                }
            }
        });
        singleCheckDialog.setDismissListener(onDismissListener);
        // Preselection: type 1 gives index 1, type 2 gives index 2, and type 0 or any other value
        // gives index 0.
        int selectedIndex = 0;
        int lockType = AppLockManager.getInstance().getLockType();
        if (lockType != 1) {
            if (lockType == 2) {
                selectedIndex = 2;
            }
        } else {
            selectedIndex = 1;
        }
        singleCheckDialog.setSelectedIndex(selectedIndex);
        singleCheckDialog.setItems(arrayList);
        singleCheckDialog.show();
    }

    /**
     * Popup form of showRelockDelayDialog, anchored to a view and needing only a Context. Its
     * labels follow the same order and seconds mapping.
     */
    public static void showRelockDelayPicker(Context context, View anchor) {
        List<String> items = new ArrayList<>();
        items.add(String.format(context.getResources().getString(R.string.dialog_custom_second), new Object[]{30}));
        items.add(String.format(context.getResources().getString(R.string.dialog_custom_minutes), new Object[]{1}));
        items.add(String.format(context.getResources().getString(R.string.dialog_custom_minutes), new Object[]{3}));
        items.add(String.format(context.getResources().getString(R.string.dialog_custom_minutes), new Object[]{5}));
        items.add(String.format(context.getResources().getString(R.string.dialog_custom_minutes), new Object[]{10}));
        ReLockSettingsPopup popup = new ReLockSettingsPopup(context, items);
        // The index is computed each time the popup calls getSelectedIndex, from the delay stored
        // at that moment. A delay of 30 and any unlisted delay both give 0.
        popup.setSelectionProvider(new ReLockSettingsPopup.SelectionProvider() {
            public int getSelectedIndex() {
                long delay = AppLockManager.getInstance().getDelay();
                if (delay != 60) {
                    if (delay != 180) {
                        if (delay != 300) {
                            if (delay != 600) {
                                return 0;
                            }
                            return 4;
                        }
                        return 3;
                    }
                    return 2;
                }
                return 1;
            }
        });
        popup.setListener(new ReLockSettingsPopup.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                switch (position) {
                    case 0:
                        AppLockManager.getInstance().setDelay(30);
                        break;
                    case 1:
                        AppLockManager.getInstance().setDelay(60);
                        break;
                    case 2:
                        AppLockManager.getInstance().setDelay(180);
                        break;
                    case 3:
                        AppLockManager.getInstance().setDelay(300);
                        break;
                    case 4:
                        AppLockManager.getInstance().setDelay(600);
                        break;
                }
                // Shows the saved feedback, then persists the delay; this listener does not close
                // the popup.
                LockScreenManager.getInstance().showFeedback(R.string.saved_successfully);
                AppLockPreferences.getInstance().setSaveCustomTimes(AppLockManager.getInstance().getDelay());
            }
        });
        popup.showAt(anchor);
    }

    /**
     * Popup form of showRelockAfterDialog; its third label uses setting_custom_time rather than
     * dialog_custom_time.
     */
    public static void showRelockAfterPicker(Context context, View anchor) {
        List<String> items = new ArrayList<>();
        items.add(context.getResources().getString(R.string.setting_re_lock_after));
        items.add(context.getResources().getString(R.string.setting_re_lock_after_screen));
        items.add(context.getResources().getString(R.string.setting_custom_time));
        ReLockSettingsPopup popup = new ReLockSettingsPopup(context, items);
        popup.setSelectionProvider(new ReLockSettingsPopup.SelectionProvider() {
            public int getSelectedIndex() {
                int lockType = AppLockManager.getInstance().getLockType();
                if (lockType != 1) {
                    // Type 2 gives index 2; type 0 or any other value gives index 0.
                    return lockType != 2 ? 0 : 2;
                }
                return 1;
            }
        });
        popup.setListener(new ReLockSettingsPopup.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // Only positions 0 and 1 break out to the saved feedback below. Position 2 and
                // unknown positions return before reaching it.
                switch (position) {
                    case 0:
                        AppLockManager.getInstance().setLockType(0);
                        break;
                    case 1:
                        AppLockManager.getInstance().setLockType(1);
                        break;
                    case 2:
                        // Styles 1 and 2 pick a free time; the others choose from the preset delays
                        int style = StyleConfig.getStyle();
                        if (style != 1 && style != 2) {
                            AppLockManager.getInstance().setLockType(2);
                            // Opens a delay popup at the same anchor after the lock type has been
                            // set to 2.
                            LockDialogs.showRelockDelayPicker(context, anchor);
                            return;
                        }
                        TimePickerDialog timePickerDialog = new TimePickerDialog(context);
                        timePickerDialog.setCallback(new TimePickerDialog.TimeSetListener() {
                            public void onTimeSet(long delay) {
                                AppLockManager.getInstance().setLockType(2);
                                AppLockManager.getInstance().setDelay(delay);
                                AppLockPreferences.getInstance().setSaveCustomTimes(AppLockManager.getInstance().getDelay());
                            }
                        });
                        // Unlike the dialog form, no dismiss listener is attached to this time
                        // picker.
                        timePickerDialog.show();
                        return;
                    default:
                        return;
                }
                LockScreenManager.getInstance().showFeedback(R.string.saved_successfully);
            }
        });
        popup.showAt(anchor);
    }

    @SuppressLint({"InflateParams"})
    public static void showSecretQuestionDialog(Activity activity, DialogInterface.OnDismissListener dismissListener) {
        if (TextUtils.isEmpty(AppLockPreferences.getInstance().getString("save_secret_question", ""))) {
            DialogBuilder.DialogParams params = newDialogBuilderWith(activity, new BasicMenuStyle(activity).enable(true));
            params.customView = LayoutInflater.from(activity).inflate(R.layout.dialog_set_security_question, null);
            ((TextView) params.customView.findViewById(R.id.describe)).setText(PermissionStrings.getSecurityQuestionDescription());
            params.customView.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Starts ALPasswordActivity with the "setting_secret_guard" argument, then
                    // closes all dialogs.
                    ALPasswordActivity.start(activity, "setting_secret_guard");
                    CommonBaseDialog.dismissAll();
                }
            });
            params.customView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    CommonBaseDialog.dismissAll();
                }
            });
            // The dialog is created from params before the dismiss listener below is assigned to
            // those params.
            final Dialog dialog = DialogBuilder.createDialog(activity, params);
            // The cast requires the activity to be a BaseGalleryActivity; any other Activity
            // throws ClassCastException here.
            final WindowFlagController flagController = new WindowFlagController((BaseGalleryActivity) activity, 17);
            params.dismissListener = new DialogInterface.OnDismissListener() {
                // On dismissal the caller's listener runs first, and then the controller's onShow
                // gets the dialog window.
                public void onDismiss(DialogInterface dialog2) {
                    DialogInterface.OnDismissListener onDismissListener = dismissListener;
                    if (onDismissListener != null) {
                        onDismissListener.onDismiss(dialog2);
                    }
                    flagController.onShow(dialog.getWindow());
                }
            };
            // Order matters around show: applyFlags on the window before show, onHide right after
            // show, and onShow later on dismissal.
            flagController.applyFlags(dialog.getWindow());
            dialog.show();
            flagController.onHide(dialog.getWindow());
        }
    }

    /**
     * Picks a count from 1 to 5 and stores it through setPhotoErrorTimes.
     */
    public static void showUnlockLimitDialog(Activity activity, DialogInterface.OnDismissListener dismissListener) {
        List<String> arrayList = new ArrayList<>();
        arrayList.add(String.format(activity.getResources().getString(R.string.anonymous_times), new Object[]{1}));
        arrayList.add(String.format(activity.getResources().getString(R.string.anonymous_times), new Object[]{2}));
        arrayList.add(String.format(activity.getResources().getString(R.string.anonymous_times), new Object[]{3}));
        arrayList.add(String.format(activity.getResources().getString(R.string.anonymous_times), new Object[]{4}));
        arrayList.add(String.format(activity.getResources().getString(R.string.anonymous_times), new Object[]{5}));
        SingleCheckDialog singleCheckDialog = new SingleCheckDialog(activity, activity.getResources().getString(R.string.unlock_limit));
        singleCheckDialog.setListener(new SingleCheckDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // Position n stores n + 1; for example, position 2 stores 3.
                switch (position) {
                    case 0:
                        LockScreenManager.getInstance().setPhotoErrorTimes(1);
                        break;
                    case 1:
                        LockScreenManager.getInstance().setPhotoErrorTimes(2);
                        break;
                    case 2:
                        LockScreenManager.getInstance().setPhotoErrorTimes(3);
                        break;
                    case 3:
                        LockScreenManager.getInstance().setPhotoErrorTimes(4);
                        break;
                    case 4:
                        LockScreenManager.getInstance().setPhotoErrorTimes(5);
                        break;
                }
                // Also saves the current re-lock delay through setSaveCustomTimes, the same call
                // the delay dialog makes.
                AppLockPreferences.getInstance().setSaveCustomTimes(AppLockManager.getInstance().getDelay());
                CommonBaseDialog.dismissAll();
            }
        });
        singleCheckDialog.setDismissListener(dismissListener);
        // Preselection: counts 2 to 5 give indices 1 to 4, and a count of 1 or any value outside 1
        // to 5 gives index 0.
        int selectedIndex = 0;
        long photoErrorTimes = LockScreenManager.getInstance().getPhotoErrorTimes();
        if (photoErrorTimes != 2) {
            if (photoErrorTimes != 3) {
                if (photoErrorTimes == 4) {
                    selectedIndex = 3;
                } else if (photoErrorTimes == 5) {
                    selectedIndex = 4;
                }
            } else {
                selectedIndex = 2;
            }
        } else {
            selectedIndex = 1;
        }
        singleCheckDialog.setSelectedIndex(selectedIndex);
        singleCheckDialog.setItems(arrayList);
        singleCheckDialog.show();
    }

    /**
     * Reuses the new-app notice layout with another icon. When openUninstall is true, it shows the
     * closing texts and the button removes device admin; when false, it shows the permission texts
     * and the button requests admin.
     */
    public static void showUninstallProtectionDialog(final Activity activity, final boolean openUninstall) {
        DialogBuilder.DialogParams dialogParams = newDialogBuilder(activity);
        dialogParams.customView = View.inflate(activity, R.layout.dialog_new_app_alter_remind, null);
        ((AppCompatImageView) dialogParams.customView.findViewById(R.id.app_alter_iv)).setImageResource(R.drawable.ic_dialog_uninstall_protection);
        TextView titleView = (TextView) dialogParams.customView.findViewById(R.id.dialog_uninstall_title);
        // Title, content and button text all depend on openUninstall. Only the false branch
        // formats the app name into the content.
        titleView.setText(activity.getResources().getString(openUninstall ? R.string.dialog_uninstall_close_title : R.string.get_app_message_permission));
        TextView sureView = (TextView) dialogParams.customView.findViewById(R.id.dialog_uninstall_content);
        String appName = activity.getResources().getString(R.string.app_locker_name);
        sureView.setText(openUninstall ? activity.getResources().getString(R.string.dialog_uninstall_close_content) : String.format(activity.getResources().getString(R.string.dialog_uninstall_open_content), new Object[]{appName}));
        TextView sureView2 = (TextView) dialogParams.customView.findViewById(R.id.dialog_sure_bt);
        sureView2.setText(activity.getResources().getString(openUninstall ? R.string.ok : R.string.set_now));
        sureView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openUninstall) {
                    DeviceAdminHelper.getInstance().removeAdmin();
                } else {
                    DeviceAdminHelper.getInstance().requestAdmin(activity);
                }
                // Closes through dismissForConfig with this dialog's params rather than through
                // dismissAll.
                CommonBaseDialog.dismissForConfig(activity, dialogParams);
            }
        });
        // Same window-flag sequence as showSecretQuestionDialog, but the dismiss listener only
        // calls onShow, since there is no caller listener to forward to.
        final Dialog dialog = DialogBuilder.createDialog(activity, dialogParams);
        // The cast requires a BaseGalleryActivity here too.
        final WindowFlagController flagController = new WindowFlagController((BaseGalleryActivity) activity, 17);
        dialogParams.dismissListener = new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog2) {
                flagController.onShow(dialog.getWindow());
            }
        };
        flagController.applyFlags(dialog.getWindow());
        dialog.show();
        flagController.onHide(dialog.getWindow());
    }
}
