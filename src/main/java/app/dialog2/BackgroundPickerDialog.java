/*
 * Shows a centred alert dialog with a four-column grid of 16 wallpaper thumbnails and reports the
 * tapped wallpaper to a caller-supplied ThemeEditCallback. The dialog implements that callback
 * itself and sits between the grid and the caller: each view holder asks it for the selected key
 * to draw the selected mark, and sends taps to it, which passes them on and then dismisses. The
 * static thumbs array and the per-instance wallpapers array are read together by adapter position,
 * so both must keep the same length and order. Call showDialog after construction; it also sets
 * the window width to 90% of the screen.
 */
package app.dialog2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import applocker.password.safe.fingerprint.locker.R;

import app.listener.ThemeEditCallback;
import app.model.KeyEntry;
import util.ScreenUtil;

public class BackgroundPickerDialog implements View.OnClickListener, ThemeEditCallback {

    /**
     * Grid adapter pairing thumbs[i] with wallpapers[i]; the item count comes from thumbs alone,
     * so wallpapers must be at least as long or binding throws ArrayIndexOutOfBoundsException.
     */
    public static class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ThemeEditCallback listener;
        private final KeyEntry[] wallpapers;
        private final int[] thumbs;
        private final Context context;

        public BackgroundAdapter(Context context, int[] thumbs, KeyEntry[] wallpapers) {
            this.thumbs = thumbs;
            this.wallpapers = wallpapers;
            this.context = context;
        }


            @Override
            public int getItemCount()
            {
                return thumbs.length;
            }

        public int getItemLayoutId() {
            return R.layout.item_color_background;
        }

        /**
         * Must be called before the RecyclerView creates holders: onCreateViewHolder copies the
         * current listener into each new holder, so a later call does not reach holders already
         * made.
         */
        public void setListener(ThemeEditCallback listener) {
            this.listener = listener;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only BackgroundViewHolder instances are bound; any other holder type is left
            // untouched.
            if (holder instanceof BackgroundViewHolder) {
                BackgroundViewHolder viewHolder = (BackgroundViewHolder) holder;
                viewHolder.bind(thumbs[position], wallpapers[position]);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(getItemLayoutId(), parent, false);
            BackgroundViewHolder holder = new BackgroundViewHolder(view);
            holder.setListener(listener);
            return holder;
        }
    }

    public static class BackgroundViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private KeyEntry entity;
        private final AppCompatImageView image;
        private final View selectedMark, vipMark;

        private ThemeEditCallback listener;

        public BackgroundViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            image = itemView.findViewById(com.google.android.material.R.id.image);
            selectedMark = itemView.findViewById(com.google.android.material.R.id.selected);
            vipMark = itemView.findViewById(R.id.vip);
        }

        /**
         * Keeps the entry so onClick can report it, and shows the selected mark only when the
         * entry's key equals the key the listener reports as selected.
         */
        public void bind(int thumb, KeyEntry entity) {
            this.entity = entity;
            image.setImageResource(thumb);
            selectedMark.setVisibility(entity.getKey().equals(getCurrentKey()) ? View.VISIBLE : View.GONE);
            // The vip mark follows isValid on the entry and does not depend on which entry is
            // selected.
            vipMark.setVisibility(entity.isValid() ? View.VISIBLE : View.GONE);
        }

        public String getCurrentKey() {
            return listener == null ? "" : listener.getSelectedKey();
        }

        public void setListener(ThemeEditCallback listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored when no listener is set; otherwise the clicked view and the entry
            // from the last bind are passed on.
            if (this.listener != null) {
                this.listener.onItemSelected(v, this.entity);
            }
        }
    }

    public static final int[] thumbs = new int[]{R.drawable.wallpaper_thumb_0001,
            R.drawable.wallpaper_thumb_0002,
            R.drawable.wallpaper_thumb_0003,
            R.drawable.wallpaper_thumb_0004,
            R.drawable.wallpaper_thumb_0005,
            R.drawable.wallpaper_thumb_0006,
            R.drawable.wallpaper_thumb_0007,
            R.drawable.wallpaper_thumb_0008,
            R.drawable.wallpaper_thumb_0009,
            R.drawable.wallpaper_thumb_0010,
            R.drawable.wallpaper_thumb_0011,
            R.drawable.wallpaper_thumb_0012,
            R.drawable.wallpaper_thumb_0013,
            R.drawable.wallpaper_thumb_0014,
            R.drawable.wallpaper_thumb_0015,
            R.drawable.wallpaper_thumb_0016};
    private final Activity activity;
    private final AlertDialog dialog;
    private final ThemeEditCallback listener;
    /**
     * Built per instance from the constructor's folder and file names, with suffixes in the same
     * order as thumbs, so index i here must describe thumbnail i.
     */
    public final KeyEntry[] wallpapers;

    @SuppressLint("InflateParams")
    public BackgroundPickerDialog(Activity activity, String folderName, String fileName, ThemeEditCallback listener) {
        this.activity = activity;
        this.listener = listener;
        wallpapers = new KeyEntry[]{
                new KeyEntry(folderName, fileName, "0001"),
                new KeyEntry(folderName, fileName, "0002"),
                new KeyEntry(folderName, fileName, "0003"),
                new KeyEntry(folderName, fileName, "0004"),
                new KeyEntry(folderName, fileName, "0005"),
                new KeyEntry(folderName, fileName, "0006"),
                new KeyEntry(folderName, fileName, "0007"),
                new KeyEntry(folderName, fileName, "0008"),
                new KeyEntry(folderName, fileName, "0009"),
                new KeyEntry(folderName, fileName, "0010"),
                new KeyEntry(folderName, fileName, "0011"),
                new KeyEntry(folderName, fileName, "0012"),
                new KeyEntry(folderName, fileName, "0013"),
                new KeyEntry(folderName, fileName, "0014"),
                new KeyEntry(folderName, fileName, "0015"),
                new KeyEntry(folderName, fileName, "0016")};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(createView());
        dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        // A transparent window background lets the inflated layout draw its own shape, and the
        // window is centred; the width is set later in showDialog.
        Window window = this.dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.gravity = Gravity.CENTER;
            window.setAttributes(attr);
        }
    }

    @SuppressLint("InflateParams")
    private View createView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_color_background, null);
        view.findViewById(R.id.close).setOnClickListener(this);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // Four columns, so the 16 entries fill four rows of four.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        BackgroundAdapter adapter = new BackgroundAdapter(this.activity, thumbs, wallpapers);
        // The dialog, not the caller, is the adapter's listener so that a pick can also dismiss
        // the dialog; it is set before setAdapter so every holder created receives it.
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        return view;
    }

        @Override
        public String getSelectedKey()
        {
        // Delegates to the caller's callback and falls back to an empty string when none was
        // given.
        return this.listener != null ? this.listener.getSelectedKey() : "";
        }

        @Override
        public void onItemSelected(View view, KeyEntry entry)
        {
        if (this.listener != null) {
        this.listener.onItemSelected(view, entry);
        }
        // Dismisses after every pick, even when no caller callback was supplied.
        this.dialog.dismiss();
        }

    public boolean isDialogShowing() {
        return dialog.isShowing();
    }

    public void showDialog() {
        // The width is applied after show(); for example a 1080-pixel-wide screen gives 1080 * 0.9
        // = 972 pixels, with any fraction dropped by the int cast.
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.width = (int) ((float) ScreenUtil.getScreenWidth(activity) * 0.9f);
            window.setAttributes(attr);
        }
    }

    /**
     * Only the close button is registered with this listener in createView; it dismisses only
     * while the dialog is showing.
     */
    @Override
    public void onClick(View v) {
        if (isDialogShowing()) {
            dialog.dismiss();
        }
    }
}
