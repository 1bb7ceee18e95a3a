// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served): an adapter with one layout per item type,
// whose expandable items show their sub items when expanded.
package com.chad.library.adapter.base;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(0, data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return getData().get(position).getItemType();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return (K) new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layouts.get(viewType), parent, false));
    }

    /** Shows the sub items of the expandable item at this adapter position; returns how many. */
    public int expand(int position) {
        AbstractExpandableItem<T> item = expandable(position);
        // With no sub items the item stays collapsed here; the library marks it expanded and
        // returns 0.
        if (item == null || item.isExpanded() || item.getSubItems() == null) {
            return 0;
        }
        getData().addAll(getData().indexOf(item) + 1, item.getSubItems());
        item.setExpanded(true);
        notifyDataSetChanged();
        return item.getSubItems().size();
    }

    /** Hides the sub items of the expandable item at this adapter position; returns how many. */
    public int collapse(int position) {
        AbstractExpandableItem<T> item = expandable(position);
        if (item == null || !item.isExpanded()) {
            return 0;
        }
        int index = getData().indexOf(item);
        getData().subList(index + 1, index + 1 + item.getSubItems().size()).clear();
        item.setExpanded(false);
        notifyDataSetChanged();
        return item.getSubItems().size();
    }

    @SuppressWarnings("unchecked")
    private AbstractExpandableItem<T> expandable(int position) {
        T item = getItem(position - getHeaderLayoutCount());
        return item instanceof AbstractExpandableItem ? (AbstractExpandableItem<T>) item : null;
    }
}
