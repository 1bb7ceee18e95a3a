// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served): an adapter of one item layout over a list,
// with header views above the items and item clicks.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int HEADER_VIEW = 0x111;
    private final int layoutResId;
    private final List<T> data;
    private final List<View> headers = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    OnItemChildClickListener onItemChildClickListener;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public void bindToRecyclerView(RecyclerView recyclerView) {
        recyclerView.setAdapter(this);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    public List<T> getData() {
        return data;
    }

    /** The item at this position of the data (headers not counted). */
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public void addHeaderView(View header) {
        headers.add(header);
        notifyDataSetChanged();
    }

    public int getHeaderLayoutCount() {
        // Each header view counts as its own row here, whereas BaseRecyclerViewAdapterHelper 2.x
        // puts all headers in one layout and returns 1 once any header is added.
        return headers.size();
    }

    @Override
    public int getItemCount() {
        return headers.size() + data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position < headers.size() ? HEADER_VIEW + position : getDefItemViewType(position - headers.size());
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= HEADER_VIEW && viewType < HEADER_VIEW + headers.size()) {
            return (K) new BaseViewHolder(headers.get(viewType - HEADER_VIEW));
        }
        return onCreateDefViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return (K) new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(final K holder, final int position) {
        if (position < headers.size()) {
            return;
        }
        final int dataPosition = position - headers.size();
        holder.adapter = this;
        // The click reports the data position fixed at bind time, whereas the library subtracts
        // the header count from the holder's layout position at the moment of the click.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(BaseQuickAdapter.this, v, dataPosition);
                }
            }
        });
        convert(holder, data.get(dataPosition));
    }
}
