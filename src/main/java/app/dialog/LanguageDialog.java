/*
 * Lets the user build an ordered list of languages. A horizontal strip shows the chosen ones, each
 * with a remove button, and a vertical list of every language shows a check per entry. Both lists
 * use one LanguageAdapter class with a fixed view type and both read the shared selectedLanguages
 * list, so every add or remove notifies both adapters to keep strip and checks in step. Confirm
 * dismisses and, when at least one language is chosen, saves the list through LanguageRepository
 * and reports it to the listener; cancel just dismisses.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.country.Language;

import java.util.List;

import app.ids.LayoutIds2;
import app.ids.ResourceIds;
import decoration.GridItemDecoration;
import subtitle.LanguageRepository;
import ui.base.BaseBottomDialog;
import util.DensityUtils;
import util.ListUtils;

public class LanguageDialog extends BaseBottomDialog {
    /**
     * Working selection, edited in place by both view holders; new picks are appended to its end.
     */
    private List<Language> selectedLanguages;
    private List<Language> allLanguages;
    private LanguageAdapter selectedAdapter;
    private LanguageAdapter allAdapter;
    /**
     * Kept so a newly added language can be scrolled into view in the horizontal strip.
     */
    private LinearLayoutManager layoutManager;
    private final OnLanguageSelectedListener listener;

    protected LanguageDialog(Context context, OnLanguageSelectedListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected View createContentView() {
        // Both lists come from LanguageRepository each time the content view is built.
        selectedLanguages = LanguageRepository.getSelectedLanguages();
        allLanguages = LanguageRepository.getAllLanguages();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(LayoutIds2.dialog_language_list, null);

        RecyclerView selectedRecyclerView = view.findViewById(ResourceIds.selected_language_list);
        selectedRecyclerView.addItemDecoration(new GridItemDecoration(0, DensityUtils.dpToPx(context, 6f)));
        selectedRecyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // View type 0 makes this adapter serve the selected strip; the 1 below makes the second
        // one serve the full list.
        selectedRecyclerView.setAdapter(selectedAdapter = new LanguageAdapter(inflater, 0));

        RecyclerView allRecyclerView = view.findViewById(ResourceIds.all_language_list);
        allRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        allRecyclerView.setAdapter(allAdapter = new LanguageAdapter(inflater, 1));

        view.findViewById(ResourceIds.language_cancel).setOnClickListener(this);
        view.findViewById(ResourceIds.language_confirm).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.language_confirm) {
            dismiss();
            // An empty selection is neither saved nor reported, so confirming with nothing chosen
            // behaves like cancel.
            if (selectedLanguages != null && !selectedLanguages.isEmpty()) {
                LanguageRepository.saveSelectedLanguages(selectedLanguages);
                if (listener != null) {
                    listener.onLanguagesSelected(selectedLanguages);
                }
            }
        } else if (id == ResourceIds.language_cancel) {
            dismiss();
        }
    }

    interface OnLanguageSelectedListener {
        void onLanguagesSelected(List<Language> languages);
    }

    /**
     * Chip in the strip; its remove button drops the bound language from the selection.
     */
    private class SelectedLanguageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView nameText;
        private Language language;

        public SelectedLanguageViewHolder(View view) {
            super(view);
            nameText = view.findViewById(ResourceIds.language_name);
            view.findViewById(ResourceIds.language_remove).setOnClickListener(this);
        }

        public void bind(Language language) {
            this.language = language;
            nameText.setText(language.getDisplayName());
        }

        @Override
        public void onClick(View view) {
            // Both adapters are refreshed because the removed language's check in the full list
            // must clear too.
            selectedLanguages.remove(language);
            selectedAdapter.notifyDataSetChanged();
            allAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Row of the full list; tapping anywhere on it toggles the language in or out of the
     * selection.
     */
    private class AllLanguageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView nameText;
        private final ImageView checkBox;
        private Language language;

        public AllLanguageViewHolder(View view) {
            super(view);
            nameText = view.findViewById(ResourceIds.language_name);
            checkBox = view.findViewById(ResourceIds.language_check);
            view.setOnClickListener(this);
        }

        public void bind(Language language) {
            this.language = language;
            nameText.setText(language.getDisplayName());
            // The check mirrors membership in selectedLanguages and is what onClick reads as the
            // current state.
            checkBox.setSelected(selectedLanguages.contains(language));
        }

        @Override
        public void onClick(View view) {
            if (!checkBox.isSelected()) {
                selectedLanguages.add(language);
                selectedAdapter.notifyDataSetChanged();
                allAdapter.notifyDataSetChanged();
                // The new language was appended, so the last position in the strip shows it; e.g.
                // with three chosen, adding a fourth scrolls to position 3.
                layoutManager.scrollToPosition(selectedAdapter.getItemCount() - 1);
            } else {
                selectedLanguages.remove(language);
                selectedAdapter.notifyDataSetChanged();
                allAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * One adapter class for both lists: viewType fixes which list it counts and binds and which
     * holder it creates.
     */
    private class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final LayoutInflater inflater;
        private final int viewType;


        public LanguageAdapter(LayoutInflater inflater, int viewType) {
            this.inflater = inflater;
            this.viewType = viewType;
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(viewType == 0 ? selectedLanguages : allLanguages);
        }

        @Override
        public int getItemViewType(int i) {
            // Every item in one adapter has the adapter's type, so onCreateViewHolder and
            // onBindViewHolder always pair a holder with its own list.
            return viewType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            if (viewHolder.getItemViewType() == 1) {
                ((AllLanguageViewHolder) viewHolder).bind(allLanguages.get(i));
            } else {
                ((SelectedLanguageViewHolder) viewHolder).bind(selectedLanguages.get(i));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Here i is the view type from getItemViewType: 0 for chips, anything else for
            // full-list rows.
            if (i == 0) {
                return new SelectedLanguageViewHolder(inflater.inflate(LayoutIds2.fragment_language_selected_item, viewGroup, false));
            } else {
                return new AllLanguageViewHolder(inflater.inflate(LayoutIds2.fragment_language_all_item, viewGroup, false));
            }
        }
    }
}
