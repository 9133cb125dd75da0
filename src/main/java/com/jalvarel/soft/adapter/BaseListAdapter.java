package com.jalvarel.soft.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表Adapter基类
 */

public abstract class BaseListAdapter<T, V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> {
    private LayoutInflater inflater;
    protected List<T> items;

    public BaseListAdapter(LayoutInflater inflater) {
        this(inflater, new ArrayList<T>());
    }
    public BaseListAdapter(LayoutInflater inflater, @io.reactivex.annotations.NonNull List<T> items) {
        this.inflater = inflater;
        this.items = items;
    }
    /**
     * Copies the list into the owned items. Passing items itself skips the clear, which would
     * otherwise empty the source before copying; null or empty just clears.
     */
    public void setItems(List<? extends T> list) {
        if (items != list) {
            items.clear();
            if (list != null && !list.isEmpty()) {
                items.addAll(list);
            }
        }
        notifyDataSetChanged();
    }
    /**
     * Matches by reference, not equals(); only the first match is redrawn, and an absent item
     * changes nothing.
     */
    public void updateItem(Object item) {
        // "=="为对象比较
        for (int i=0; i<items.size(); i++) {
            if (items.get(i) == item) {
                notifyItemChanged(i);
                return;
            }
        }
    }
    /** 添加一个Item */
    public void addItem(T item) {
        items.add(item);
        // Index of the new last item, e.g. 4 items after adding gives notifyItemRangeInserted(3, 1).
        notifyItemRangeInserted(items.size() - 1, 1);
    }
    /** 添加N个Item */
    public void addItems(List<? extends T> list) {
        // The size before addAll is the first new index: 3 existing plus 2 added gives notifyItemRangeInserted(3, 2).
        // list must not be null.
        int size = items.size();
        items.addAll(list);
        notifyItemRangeInserted(size, list.size());
    }

    @Override
    public V onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(inflater, parent, viewType);
    }
    @Override
    public void onBindViewHolder(V holder, int position) {
        bindItem(items.get(position), holder, position);
    }
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
    /**
     * 提供CreateViewHolder实现
     * @param inflater 初始化器
     * @param parent 父控件
     * @param viewType 类型
     * @return ViewHolder控件
     */
    protected abstract V createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    /**
     * 提供BindViewHolder实现
     * @param item 数据对象
     * @param holder ViewHolder控件(是在createViewHolder中创建并返回的)
     * @param position Item位置
     */
    protected abstract void bindItem(T item, V holder, int position);
}
