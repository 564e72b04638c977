/*
 * Places header views, then data items, then footer views in one RecyclerView position space:
 * adapter position = headers.size() + data index, and footers follow the last item. Headers and
 * footers are plain Views placed in FrameLayout holders. Data rows are created and bound by a
 * subclass through createDataViewHolder and bindDataViewHolder, which receive data-relative
 * positions. The add, remove, refresh and set methods send their RecyclerView notifications using
 * the combined positions.
 */
package ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import navigation.Navigation;

import java.util.ArrayList;
import java.util.List;

public abstract class HeaderFooterAdapter extends RecyclerView.Adapter {

    protected Context             context;
    protected Navigation.Destination listener;

    /**
     * The list is kept by reference, not copied, so addItems and setItems modify the list the
     * caller passed in.
     */
    protected List  items;
    private   List  headers = new ArrayList();
    private   List  footers = new ArrayList();

    public HeaderFooterAdapter(Context context, List items, Navigation.Destination listener) {
        super();
        this.context  = context;
        this.items    = items;
        this.listener = listener;
    }

    public void addFooter(View footer) {
        if (!footers.contains(footer)) {
            footers.add(footer);
            // The new footer is the last row overall; for example, 1 header, 5 items and now 1
            // footer gives position 1 + 5 + 1 - 1 = 6.
            notifyItemInserted(headers.size() + getDataCount() + footers.size() - 1);
        }
    }

    public void addHeader(View header) {
        if (!headers.contains(header)) {
            headers.add(header);
            // A new header goes to the end of the header block, which shifts every data row and
            // footer row down by one.
            notifyItemInserted(headers.size() - 1);
        }
    }

    public void addItems(List itemsList) {
        if (!itemsList.isEmpty()) {
            // The old size is the data index of the first new item; for example, with 2 headers
            // and 3 items, adding 4 notifies 4 rows starting at position 5. An empty list changes
            // nothing and sends no notification.
            int sizeIndex = items.size();
            items.addAll(itemsList);

            notifyItemRangeInserted(getAdjustedPosition(sizeIndex), itemsList.size());
        }
    }

    public int getDataCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    protected int getAdjustedPosition(int position) {
        return headers.size() + position;
    }

    protected RecyclerView.ViewHolder createContainerHolder(ViewGroup parent) {
        RecyclerView.ViewHolder holder = null;

        View container = new FrameLayout(parent.getContext());
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        holder = new ContainerViewHolder(container);

        return holder;
    }

    protected void refreshItem(int position) {
        // Positions outside the current data range are ignored rather than notifying a header or
        // footer row.
        if (position >= 0 && position < getDataCount()) {
            notifyItemChanged(getAdjustedPosition(position));
        }
    }

    public void removeFooter(View footer) {
        if (footers.contains(footer)) {
            // The index is computed from the footer's place before removal; for example, with 1
            // header and 5 items, the second footer is at 1 + 5 + 1 = 7.
            int footerIndex = headers.size() + getDataCount() + footers.indexOf(footer);
            notifyItemRemoved(footerIndex);
            footers.remove(footer);
        }
    }

    public void setItems(List itemList) {
        // addItems already posts a range insert for the new items, and the full
        // notifyDataSetChanged afterwards also covers the rows that the clear removed.
        items.clear();
        addItems(itemList);
        notifyDataSetChanged();
    }

    public abstract RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int type);
    protected abstract void bindDataViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemCount() {
        return headers.size() + getDataCount() + footers.size();
    }

    // 111: header row, 222: footer row, 333: data row
    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return 111;
        } else if (position >= headers.size() + getDataCount()) {
            return 222;
        } else {
            return 333;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < headers.size()) {
            View header = (View) headers.get(position);
            bindContainer((ContainerViewHolder) holder, header);
        } else if (position >= headers.size() + getDataCount()) {
            // Subtracting the data and header counts gives the footer index; for example, with 1
            // header and 5 items, position 7 is footer 1.
            View footer = (View) footers.get(position - getDataCount() - headers.size());
            bindContainer((ContainerViewHolder) holder, footer);
        } else {
            bindDataViewHolder(holder, position - headers.size());
        }
    }

    private void bindContainer(ContainerViewHolder holder, View view) {
        // A recycled holder may still contain an earlier header or footer, so it is emptied before
        // the new view is added.
        holder.container.removeAllViews();
        holder.container.addView(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Every type other than data gets the same FrameLayout container, and what it shows is
        // decided at bind time.
        if (type == 333) {
            return createDataViewHolder(parent, type);
        } else {
            return createContainerHolder(parent);
        }
    }

    public static class ContainerViewHolder extends RecyclerView.ViewHolder {
        FrameLayout container;

        public ContainerViewHolder(View itemView) {
            super(itemView);
            container = (FrameLayout) itemView;
        }
    }
}
