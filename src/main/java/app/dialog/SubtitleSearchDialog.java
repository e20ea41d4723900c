/*
 * Bottom dialog that collects a search name and languages for a video's subtitles and starts a
 * subtitle search. createContentView pre-fills the name from the file name of the entity's path
 * and shows the language selection from LanguageRepository as a tappable span. Tapping the span
 * opens LanguageDialog, whose callback is showLanguages, so the span and the languages field are
 * rebuilt. Confirm builds a SubtitleRequest, shows a SubtitleDownloadDialog and passes it to
 * SubtitleDownloader.search. The resumeOnDismiss flag keeps that path from resuming playback,
 * while cancel does resume it.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;
import com.lb.country.Language;

import java.io.File;
import java.util.List;

import app.ids.ColorIds;
import app.ids.LayoutIds2;
import app.ids.ResourceIds;
import app.ids.StringIds;
import helper.IntentUtils;
import app.player.PlayerController;
import span.LinkSpan;
import subtitle.LanguageRepository;
import subtitle.SubtitleDownloader;
import theme.ThemeManager;
import ui.base.BaseBottomDialog;
import util.EditTextUtils;
import util.Logger;
import util.ToastUtils;

public class SubtitleSearchDialog extends BaseBottomDialog {
    private final ImageEntity imageEntity;
    /**
     * Last list passed to showLanguages; it becomes the request's languages on confirm.
     */
    private List<Language> languages;
    private EditText nameEdit;
    private TextView linkView, languagesView;
    /**
     * Cleared just before a confirmed search dismisses the dialog, so resumePlayback does not
     * restart the player.
     */
    private boolean resumeOnDismiss = true;

    public SubtitleSearchDialog(Context context, ImageEntity imageEntity) {
        super(context);
        this.imageEntity = imageEntity;
    }

    @SuppressLint("StringFormatInvalid")
    private CharSequence buildLinkText() {
        String linkText = getContext().getResources().getString(StringIds.subtitleLinkFormat, "www.opensubtitles.org");
        SpannableStringBuilder builder = new SpannableStringBuilder(linkText);
        LinkSpan span = new LinkSpan(ThemeManager.getInstance().getTheme().getAccentColor());
        span.setOnClickListener(this);
        int i = linkText.indexOf("www.opensubtitles.org");
        // If the format string lacks the site name, indexOf gives -1 and the span falls back to
        // the first characters of the text.
        int start = i >= 0 ? i : 0;
        // 21 is the length of the site name
        builder.setSpan(span, start, start + 21, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    private void resumePlayback(DialogInterface dialog) {
        if (resumeOnDismiss && context instanceof VideoPlayActivity && ((VideoPlayActivity) context).wasPlaying()) {
            PlayerController.getInstance().resume();
        }
    }

    private void showLanguages(List<Language> languages) {
        StringBuilder builder = new StringBuilder(getContext().getResources().getString(StringIds.languagesLabel) + ": ");
        // The label length is taken before names are appended, so the span covers only the names:
        // an 11-character label followed by English and French gives "English,French" at 11 to 25.
        int length = builder.length();
        this.languages = languages;
        for (int i = 0; i < this.languages.size(); i++) {
            builder.append(this.languages.get(i).getName());
            // Commas go between names only, not after the last.
            if (i != this.languages.size() - 1) {
                builder.append(",");
            }
        }
        SpannableStringBuilder spanStringBuilder = new SpannableStringBuilder(builder.toString());
        LinkSpan span = new LinkSpan(ThemeManager.getInstance().getTheme().getAccentColor());
        span.setOnClickListener(this);
        spanStringBuilder.setSpan(span, length, builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        languagesView.setText(spanStringBuilder);
    }

    @Override
    protected View createContentView() {
        View content = LayoutInflater.from(context).inflate(LayoutIds2.subtitleSearch, null);
        linkView = content.findViewById(ResourceIds.subtitleLink);
        linkView.setMovementMethod(LinkMovementMethod.getInstance());
        linkView.setText(buildLinkText());
        languagesView = content.findViewById(ResourceIds.subtitleLanguages);
        languagesView.setMovementMethod(LinkMovementMethod.getInstance());
        nameEdit = content.findViewById(ResourceIds.subtitleName);
        EditTextUtils.setMaxLength(nameEdit, 80);
        // Pre-fills with the last path segment, extension included, e.g. a path ending in
        // /Movies/clip.mp4 gives clip.mp4.
        nameEdit.setText(new File(imageEntity.getPath()).getName());
        if (ThemeManager.getInstance().getTheme().isDark()) {
            nameEdit.setHighlightColor(nameEdit.getResources().getColor(ColorIds.highlightDark));
        } else {
            nameEdit.setHighlightColor(nameEdit.getResources().getColor(ColorIds.highlightLight));
        }
        content.findViewById(ResourceIds.subtitleCancel).setOnClickListener(this);
        content.findViewById(ResourceIds.subtitleConfirm).setOnClickListener(this);
        showLanguages(LanguageRepository.getSelectedLanguages());
        setOnDismissListener(this::resumePlayback);
        return content;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.subtitleConfirm) {
            String name = EditTextUtils.getText(nameEdit, true);
            if (TextUtils.isEmpty(name)) {
                ToastUtils.show(context, StringIds.emptyNameError);
                return;
            }
            // The request carries the video entity, the languages last shown, the entered name and
            // a fixed user agent.
            SubtitleRequest request = new SubtitleRequest()
                    .setImage(imageEntity)
                    .setLanguages(languages)
                    .setName(name)
                    .setUserAgent("examplevideo");
            // No subtitle is chosen yet, so the download dialog gets null; the same dialog is then
            // passed to the search.
            SubtitleDownloadDialog dialog = new SubtitleDownloadDialog(context, request, null);
            dialog.show();
            SubtitleDownloader.search((Activity) context, request, dialog);
            openUrl((Activity) context, context.getString(StringIds.downloadStarted));
            // Must be set before dismiss(), since the dismiss listener reads it.
            resumeOnDismiss = false;
            dismiss();
            return;
        }
        if (id == ResourceIds.subtitleCancel) {
            dismiss();
            return;
        }
        // The link and language branches match the ids of the two TextViews that carry this
        // dialog's LinkSpans.
        if (id == ResourceIds.subtitleLanguages) {
            LanguageDialog dialog = new LanguageDialog(context, this::showLanguages);
            dialog.show();
            return;
        }
        if (id == ResourceIds.subtitleLink) {
            linkView.setText(linkView.getText());
            Uri uri = Uri.parse("https://www.opensubtitles.org");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // EXTRA_APPLICATION_ID lets the browser reuse a window it opened for this app instead
            // of opening a new one.
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                if (Logger.enabled) {
                    Logger.debug("Exception", e.toString());
                }
            }
        }
    }

    public void openUrl(Activity activity, String url) {
        IntentUtils.openUrl(activity, url);
    }
}
