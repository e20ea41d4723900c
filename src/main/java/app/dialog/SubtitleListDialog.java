/*
 * Bottom dialog that lists subtitle search results for a request and downloads the one the user
 * picks. The adapter and its view holders read the outer subtitles list and share selectedSubtitle
 * with the dialog. A row tap sets it and rebinds every row, so only the matching check icon is
 * selected. Confirm hands the request and the selected entry to a new SubtitleDownloadDialog and
 * to SubtitleDownloader, and any dismissal resumes video playback if the host player reports it
 * was playing.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import java.util.ArrayList;
import java.util.List;

import app.gallery.action.PathUtils;
import app.ids.LayoutIds2;
import app.ids.ResourceIds;
import app.ids.StringIds;
import app.subtitle.SubtitleCallback;
import helper.IntentUtils;
import app.player.PlayerController;
import player.SystemUiHelper;
import subtitle.SubtitleDownloader;
import theme.ColorTheme;
import theme.ThemeManager;
import ui.base.BaseBottomDialog;
import util.AppContextHolder;
import common.ColorStates;
import util.ListUtils;
import util.StringUtils;
import util.ToastUtils;

public class SubtitleListDialog extends BaseBottomDialog {
    private final SubtitleRequest request;
    private final List<SubtitleInfo> subtitles;
    private final SubtitleCallback callback;
    /**
     * Null until a row is tapped; confirm refuses to proceed while it is null.
     */
    private SubtitleInfo selectedSubtitle;
    private SubtitleAdapter adapter;

    protected SubtitleListDialog(Context context, SubtitleRequest request, ArrayList<SubtitleInfo> subtitles, SubtitleCallback callback) {
        super(context);
        this.request = request;
        this.subtitles = subtitles;
        this.callback = callback;
    }

    /**
     * Resumes only when the context is the video player activity and its wasPlaying reports true.
     */
    private void resumePlayback(DialogInterface dialog) {
        if (context instanceof VideoPlayActivity && ((VideoPlayActivity) context).wasPlaying()) {
            PlayerController.getInstance().resume();
        }
    }

    @Override
    protected View createContentView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View content = inflater.inflate(LayoutIds2.subtitleList, null);
        RecyclerView recyclerView = content.findViewById(ResourceIds.subtitleList);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // The adapter is kept in a field so row clicks can refresh every row.
        recyclerView.setAdapter(adapter = new SubtitleAdapter(inflater));
        content.findViewById(ResourceIds.subtitleCancel).setOnClickListener(this);
        content.findViewById(ResourceIds.subtitleConfirm).setOnClickListener(this);
        setOnDismissListener(this::resumePlayback);
        return content;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.subtitleConfirm) {
            // Dismissing first runs resumePlayback before the download dialog appears.
            if (selectedSubtitle != null) {
                dismiss();
                SubtitleDownloadDialog downloadDialog = new SubtitleDownloadDialog(context, request, selectedSubtitle);
                downloadDialog.show();
                // The Activity cast requires an Activity context. Files go to
                // PathUtils.getSubtitleFolder(), and the result reaches the download dialog, which closes on it.
                SubtitleDownloader.download((Activity) context, request, selectedSubtitle, PathUtils.getSubtitleFolder(), downloadDialog);
                openUrl(AppContextHolder.getInstance().getTopActivity(), context.getString(StringIds.openUrlHint));
            } else {
                ToastUtils.show(context, StringIds.noSubtitleSelected);
            }
            return;
        }
        if (id == ResourceIds.subtitleCancel) {
            dismiss();
        }
    }

    @Override
    public void show() {
        // System UI is updated before the dialog is shown; the cast means this dialog needs an
        // Activity context.
        SystemUiHelper.update((Activity) context, false);
        super.show();
    }

    public void openUrl(Activity activity, String url) {
        IntentUtils.openUrl(activity, url);
    }

    /**
     * Row view holder; the name colour and icon tint are read from the theme once, when the holder
     * is created, so a later theme change reaches only newly created rows.
     */
    private class SubtitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SubtitleInfo subtitle;
        private final TextView nameView;
        private final ImageView iconView;

        public SubtitleViewHolder(View view) {
            super(view);
            nameView = view.findViewById(ResourceIds.subtitleItemName);
            iconView = view.findViewById(ResourceIds.subtitleItemCheck);
            view.setOnClickListener(this);
            ColorTheme theme = ThemeManager.getInstance().getTheme();
            nameView.setTextColor(theme.getTextColor());
            ColorStateList tint = ColorStates.create(theme.getTextColor(), theme.getAccentColor());
            ImageViewCompat.setImageTintList(iconView, tint);
        }

        /**
         * Builds "name language,size" with the size formatted by Formatter.formatFileSize and
         * colours only the suffix: for a 9-character name the span runs from 9 to the end of the
         * text.
         */
        private CharSequence buildTitle(SubtitleInfo subtitle) {
            String name = subtitle.getName();
            String suffix = " " + subtitle.getLanguage() + "," + Formatter.formatFileSize(itemView.getContext(), subtitle.getSize());
            SpannableStringBuilder builder = new SpannableStringBuilder(name + suffix);
            ColorTheme theme = ThemeManager.getInstance().getTheme();
            builder.setSpan(new ForegroundColorSpan(theme.getTextColor()), name.length(), name.length() + suffix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return builder;
        }

        private void updateSelected() {
            // Checks the icon when this row's entry equals the shared selection, as judged by
            // StringUtils.isEqual.
            iconView.setSelected(StringUtils.isEqual(selectedSubtitle, subtitle));
        }

        public void bind(SubtitleInfo subtitle) {
            this.subtitle = subtitle;
            nameView.setText(buildTitle(subtitle));
            updateSelected();
        }

        @Override
        public void onClick(View v) {
            // Re-tapping the selected row does nothing. Otherwise every row is notified with a
            // payload, and since no payload-aware onBindViewHolder is overridden, the default one
            // rebinds each row in full, clearing the old check and setting the new one.
            if (!StringUtils.isEqual(selectedSubtitle, subtitle)) {
                selectedSubtitle = subtitle;
                adapter.notifyItemRangeChanged(0, adapter.getItemCount(), "updateState");
            }
        }
    }

    private class SubtitleAdapter extends RecyclerView.Adapter<SubtitleViewHolder> {
        private final LayoutInflater inflater;

        public SubtitleAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(subtitles);
        }

        @Override
        public void onBindViewHolder(SubtitleViewHolder holder, int position) {
            // Entries are read by position from the list given to the constructor.
            holder.bind(subtitles.get(position));
        }

        @Override
        public SubtitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated against the parent but not attached, as RecyclerView requires.
            return new SubtitleViewHolder(inflater.inflate(LayoutIds2.subtitleItem, parent, false));
        }
    }
}
