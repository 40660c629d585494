/*
 * Shows the search history as a header row with a clear button, followed by one row per keyword.
 * The adapter keeps its own copy of the keywords, with a placeholder string at index 0 whenever
 * the list is non-empty. getItemCount, getItemViewType and binding all work on that copy, so
 * position 0 is always the header and each keyword sits one position later than in the caller's
 * list. Clicks on the clear button, on a keyword's delete button and on a keyword row go to three
 * separately set listeners.
 */
package com.cs.commerce.musicmaker.module.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.base.view.adapter.BaseRecyclerAdapter;
import com.cs.commerce.musicmaker.module.search.listener.OnActionListener;
import com.cs.commerce.musicmaker.module.search.listener.OnItemChildLongClickListener;
import com.cs.commerce.musicmaker.module.search.listener.OnItemLongClickListener;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends BaseRecyclerAdapter<String> {

    private OnItemLongClickListener keyClickListener;
    private OnItemChildLongClickListener itemClickListener;
    private OnActionListener clearListener;

    private List<String> keywords = new ArrayList<>();

    /**
     * The placeholder is added only for a non-empty list, so an empty history shows no header
     * either.
     */
    public SearchHistoryAdapter(Context context, List<String> items) {
        super(context,items);
        keywords.addAll(items);
        if(items != null && items.size() != 0){
            keywords.add(0,"header"); //放入占位
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        // Type 1 is the header; any other type is a keyword row.
        if(viewType == 1){
            view = LayoutInflater.from(context).inflate(R.layout.search_history_header_item, null);
            holder = new HeaderViewHolder(view);
        }else{
            view = LayoutInflater.from(context).inflate(R.layout.search_history_item, null);
            holder = new KeyViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        if(getItemViewType(position) == 1){
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clearListener != null){
                        clearListener.onAction();
                    }
                }
            });
        }else{
            // Positions index into the copy. With history [a, b] the copy is [header, a, b], and b
            // is shown and reported at position 2, which is index 1 in the caller's list.
            KeyViewHolder keyViewHolder = (KeyViewHolder) holder;
            keyViewHolder.keyText.setText(keywords.get(position));
            keyViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete button goes to keyClickListener through onItemLongClick, and a
                    // row click goes to itemClickListener through onItemChildLongClick, though
                    // both are fired by plain clicks.
                    if(keyClickListener != null){
                        keyClickListener.onItemLongClick(v,position);
                    }
                }
            });
            keyViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null){
                        itemClickListener.onItemChildLongClick(v,position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts the copy, placeholder included, not the list handed to the base class.
        return keywords == null ? 0 : keywords.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1 : 2;
    }

    public void setClearListener(OnActionListener listener){
        clearListener = listener;
    }

    public void setKeyClickListener(OnItemLongClickListener longClickListener) {
        this.keyClickListener = longClickListener;
    }

    public void setItemClickListener(OnItemChildLongClickListener longClickListener) {
        this.itemClickListener = longClickListener;
    }

    /**
     * Rebuilds the copy the same way the constructor does and redraws all rows; the caller's list
     * itself is not kept.
     */
    public void setKeywords(List<String> keywords) {
        this.keywords.clear();
        this.keywords.addAll(keywords);
        if(keywords != null && keywords.size() != 0){
            this.keywords.add(0,"header"); //放入占位
        }
        notifyDataSetChanged();
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder{

        public TextView clearButton;
        public TextView titleText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_search_title);
            clearButton = (TextView) itemView.findViewById(R.id.tv_clear);
        }
    }

    public class KeyViewHolder extends RecyclerView.ViewHolder{

        public TextView keyText;
        public LinearLayout deleteButton;

        public KeyViewHolder(View itemView) {
            super(itemView);
            keyText = itemView.findViewById(R.id.tv_search_key);
            deleteButton = itemView.findViewById(R.id.ll_right_button);
        }
    }
}
