/*
 * Base RecyclerView adapter that holds a context and an item list, counts items from that list,
 * and leaves view binding to subclasses. The Listener is stored for subclasses to report a state
 * change with a flag, offset and length.
 */
package com.cs.commerce.musicmaker.base.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerAdapter<T extends Object> extends RecyclerView.Adapter {
    public interface Listener {
        void onStateChanged(boolean hasCommit, int off, int len);
    }

    protected Context context;
    protected List<T> items;
    protected long lastItemId;
    protected Listener listener;

    public BaseRecyclerAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Here items stays null, so getItemCount reports 0 until a subclass fills it.
     */
    public BaseRecyclerAdapter(Context context) {
        super();
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }
}
