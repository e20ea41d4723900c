package offline;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import applocker.password.safe.fingerprint.locker.R;
import base.BaseFragment;

/**
 * A browser list page (fragment_browser_list): a title bar with back and two action icons, an
 * input line, the rows (item_browser_row), an empty text and a bottom bar with two buttons.
 */
public abstract class ListPageFragment extends BaseFragment {
    protected TextView title;
    protected ImageView action1;
    protected ImageView action2;
    protected EditText input;
    protected RecyclerView list;
    protected TextView empty;
    protected View bottomBar;
    protected TextView bottom1;
    protected TextView bottom2;
    protected final RecyclerView.Adapter<RowHolder> adapter = new RecyclerView.Adapter<RowHolder>() {
        @Override
        public int getItemCount() {
            return getRowCount();
        }

        @Override
        public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_browser_row, parent, false));
        }

        @Override
        public void onBindViewHolder(RowHolder holder, int position) {
            holder.check.setVisibility(View.GONE);
            holder.action.setVisibility(View.GONE);
            holder.subtitle.setVisibility(View.VISIBLE);
            bindRow(holder, position);
        }
    };

    public class RowHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView rowTitle;
        public final TextView subtitle;
        public final CheckBox check;
        public final TextView action;

        RowHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.row_icon);
            rowTitle = itemView.findViewById(R.id.row_title);
            subtitle = itemView.findViewById(R.id.row_subtitle);
            check = itemView.findViewById(R.id.row_check);
            action = itemView.findViewById(R.id.row_action);
            itemView.setOnClickListener(v -> onRowClick(getAdapterPosition()));
            itemView.setOnLongClickListener(v -> onRowLongClick(getAdapterPosition()));
            check.setOnClickListener(v -> onRowClick(getAdapterPosition()));
            action.setOnClickListener(v -> onRowAction(getAdapterPosition()));
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_browser_list;
    }

    @Override
    protected void onViewCreated(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        rootView.findViewById(R.id.page_back).setOnClickListener(v -> activity.onBackPressed());
        title = rootView.findViewById(R.id.page_title);
        action1 = rootView.findViewById(R.id.page_action1);
        action2 = rootView.findViewById(R.id.page_action2);
        input = rootView.findViewById(R.id.page_input);
        list = rootView.findViewById(R.id.page_list);
        empty = rootView.findViewById(R.id.page_empty);
        bottomBar = rootView.findViewById(R.id.page_bottom);
        bottom1 = rootView.findViewById(R.id.page_bottom_1);
        bottom2 = rootView.findViewById(R.id.page_bottom_2);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        onPageCreated(savedInstanceState);
    }

    /**
     * Redraws the rows and shows the empty text when there are none.
     */
    protected void refreshRows() {
        adapter.notifyDataSetChanged();
        empty.setVisibility(getRowCount() == 0 ? View.VISIBLE : View.GONE);
    }

    protected abstract void onPageCreated(Bundle savedInstanceState);

    protected abstract int getRowCount();

    protected abstract void bindRow(RowHolder holder, int position);

    protected abstract void onRowClick(int position);

    protected boolean onRowLongClick(int position) {
        return false;
    }

    protected void onRowAction(int position) {
    }
}
