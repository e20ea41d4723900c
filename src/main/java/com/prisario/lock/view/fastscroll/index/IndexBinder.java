/*
 * Links a RecyclerView to a RecyclerIndexBar. setItems builds index items keyed by each
 * selection's separator and, if any result, installs a scroll listener that drives the bar;
 * otherwise it resets the bar. The listener restarts the bar's hide timer on scroll-state changes,
 * highlights the letter for the first visible row after each scroll, and scrolls the list to a
 * letter tapped on the bar.
 */
package com.prisario.lock.view.fastscroll.index;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import index.IndexConfig;
import index.IndexItem;
import index.IndexUtils;
import app.model.AppSelection;
import util.ListUtils;

public class IndexBinder {
    private final RecyclerView recyclerView;
    private final RecyclerIndexBar indexBar;
    /**
     * Listener currently registered on the list; it stays null until the first non-empty index and
     * is replaced, not reused, on each later one.
     */
    private IndexScrollListener scrollListener;

    public IndexBinder(RecyclerView recyclerView, RecyclerIndexBar indexBar) {
        this.recyclerView = recyclerView;
        this.indexBar = indexBar;
    }

    /**
     * Detaching the previous listener first means only one listener at a time pushes letters into
     * the bar, never one still holding an older item list.
     */
    private void attachListener(List<IndexItem> items) {
        if (scrollListener != null) {
            scrollListener.detach();
        }
        scrollListener = new LetterScrollListener(recyclerView, indexBar, null, items);
        scrollListener.attach();
    }

    public void setItems(List<AppSelection> items) {
        if (ListUtils.size(items) != 0) {
            List<IndexItem> types = IndexUtils.buildIndex(items, new ListUtils.KeyExtractor<AppSelection, String>() {
                @Override
                public String getKey(AppSelection value) {
                    return value.getSeparator();
                }
            }, false);
            if (!types.isEmpty()) {
                attachListener(types);
                return;
            }
        }
        // Reached for an empty list or an empty index. Any previous listener stays attached, but
        // reset clears the bar's allowShown flag, so that listener's onScrolled stops setting
        // letters.
        indexBar.reset();
    }

    private static class IndexScrollListener extends RecyclerView.OnScrollListener {
        protected final RecyclerView recyclerView;
        protected final RecyclerIndexBar indexBar;
        protected LinearLayoutManager layoutManager;

        private IndexScrollListener(RecyclerView recyclerView, RecyclerIndexBar indexBar) {
            this.recyclerView = recyclerView;
            this.indexBar = indexBar;
            // The list must already use a LinearLayoutManager when the listener is built, since
            // the manager is cast and kept here.
            this.layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        }

        public void attach() {
            recyclerView.addOnScrollListener(this);
        }

        public void detach() {
            recyclerView.removeOnScrollListener(this);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            indexBar.handleScrollState(newState);
        }
    }

    private static class LetterScrollListener extends IndexScrollListener implements RecyclerIndexBar.SelectionListener<IndexItem> {
        private final List<IndexItem> items;
        private boolean ignoreNextScroll;

        private LetterScrollListener(RecyclerView recyclerView, RecyclerIndexBar indexBar, IndexConfig indexConfig, List<IndexItem> items) {
            super(recyclerView, indexBar);
            this.items = items;
        }

        @Override
        public void attach() {
            super.attach();
            indexBar.setItems(items, this);
            // A zero-delta call syncs the highlighted letter with the current first visible row at
            // once.
            onScrolled(recyclerView, 0, 0);
        }

        @Override
        public void onItemSelected(IndexItem item) {
            int position = IndexUtils.getPosition(null, item);
            // The jump below fires onScrolled; the flag swallows that one call so the tapped
            // letter stays highlighted instead of being recomputed from the first visible row.
            ignoreNextScroll = true;
            layoutManager.scrollToPositionWithOffset(position, 0);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (ignoreNextScroll) {
                ignoreNextScroll = false;
                return;
            }
            if (indexBar.isAllowShown()) {
                int position = layoutManager.findFirstVisibleItemPosition();
                IndexItem type = IndexUtils.findItem(items, null, position);
                indexBar.setCurrentLetter(type);
            }
        }
    }
}
