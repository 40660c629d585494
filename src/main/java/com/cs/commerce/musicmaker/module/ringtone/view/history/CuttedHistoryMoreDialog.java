/*
 * Shows a fixed menu of actions for one history item as a vertical list inside a dialog.
 * initFunctions fills the action list in display order. The same list feeds the label adapter and
 * maps a tapped row back to its action, so it must exist before initContentView builds the view. A
 * tap calls the one matching listener method with the menu row's index and then dismisses the
 * dialog.
 */
package com.cs.commerce.musicmaker.module.ringtone.view.history;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.base.view.dialog.BaseDialog;
import com.cs.commerce.musicmaker.widget.recyclerview.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class CuttedHistoryMoreDialog extends BaseDialog {
    private RecyclerView recyclerView;
    /**
     * Menu order: index i is both the displayed row i and the action run for a tap on that row, so
     * reordering here changes both together.
     */
    List<MoreFunction> functions;
    private CuttedHistoryMoreListener listener;

    public CuttedHistoryMoreDialog(Context context, CuttedHistoryMoreListener listener) {
        super(context);
        this.listener = listener;

        initFunctions();
        initContentView();
    }

    private void initFunctions() {
        functions = new ArrayList<>();
        functions.add(MoreFunction.Cut);
        functions.add(MoreFunction.Play);
        functions.add(MoreFunction.SetAsRingtone);
        functions.add(MoreFunction.SetAsNotification);
        functions.add(MoreFunction.SetAsAlarm);
        functions.add(MoreFunction.SetAsContact);
        functions.add(MoreFunction.Info);
        functions.add(MoreFunction.Delete);
    }

    private void initContentView() {
        View dialogContent = LayoutInflater.from(context).inflate(R.layout.offline_content_download_manage_more_popup, null);
        // the popup layout's root view is the list itself
        recyclerView = (RecyclerView) dialogContent;
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(context.getResources().getDrawable(R.drawable.offline_content_download_manage_list_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);

        recyclerView.setAdapter(new MoreFunctionAdapter(functions));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(recyclerView) {

            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // With no listener, a tap does nothing and the dialog stays open.
                if (listener != null) {
                    // The adapter position is the tapped row's index in functions. For example, a
                    // tap on the third row gives 2, which maps to SetAsRingtone and calls
                    // onSetRingtone(2).
                    int position = vh.getAdapterPosition();
                    MoreFunction func = functions.get(position);
                    switch (func) {
                        case Cut:
                            listener.onCut(position);
                            break;
                        case Play:
                            listener.onPlay(position);
                            break;
                        case SetAsRingtone:
                            listener.onSetRingtone(position);
                            break;
                        case SetAsNotification:
                            listener.onSetNotification(position);
                            break;
                        case SetAsAlarm:
                            listener.onSetAlarm(position);
                            break;
                        case SetAsContact:
                            listener.onSetContact(position);
                            break;
                        case Info:
                            listener.onInfo(position);
                            break;
                        case Delete:
                            listener.onDelete(position);

                            break;
                    }

                    // The dialog closes after every handled item, including Delete, so any
                    // follow-up UI such as a confirmation must be shown by the listener.
                    dismiss();
                }

            }
        });


        this.setContentView(dialogContent);
        setWidthFraction(0.7f);
    }


    /**
     * Declaration order here is not used for display. Only the list built in initFunctions decides
     * which actions appear and where.
     */
    enum MoreFunction {
        Cut,
        Play,
        SetAsRingtone,
        SetAsNotification,
        SetAsAlarm,
        SetAsContact,
        Info,
        Delete;
    }

    private class MoreFunctionAdapter extends RecyclerView.Adapter<MoreFunctionAdapter.MoreFunctionViewHolder> {
        /**
         * Same list instance as the dialog's functions, so label indices and dispatch indices
         * match.
         */
        private List<MoreFunction> functions;

        MoreFunctionAdapter(List<MoreFunction> functions) {
            this.functions = functions;
        }


        @Override
        public MoreFunctionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(MoreFunctionViewHolder holder, int position) {
            bindItem(holder, position);
        }


        public MoreFunctionAdapter.MoreFunctionViewHolder createItemHolder(ViewGroup parent, int viewType) {
            // The item layout's root must be a TextView, because the holder casts itemView to one.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.offline_content_download_manage_more_item, parent, false);
            return new MoreFunctionViewHolder(view);
        }


        public void bindItem(MoreFunctionAdapter.MoreFunctionViewHolder holder, int position) {
            // Starts empty, so a constant with no case below would render as a blank row.
            String content = "";
            MoreFunction func = functions.get(position);
            switch (func) {
                case Cut:
                    content = context.getString(R.string.offline_content_download_manage_more_func_cut);
                    break;
                case Play:
                    content = context.getString(R.string.offline_content_download_manage_more_func_play);
                    break;
                case SetAsRingtone:
                    content = context.getString(R.string.offline_content_download_manage_more_func_set_ringtone);
                    break;
                case SetAsNotification:
                    content = context.getString(R.string.offline_content_download_manage_more_func_set_notification);
                    break;
                case SetAsAlarm:
                    content = context.getString(R.string.offline_content_download_manage_more_func_set_alarm);
                    break;
                case SetAsContact:
                    content = context.getString(R.string.offline_content_download_manage_more_func_set_contact);
                    break;
                case Info:
                    content = context.getString(R.string.offline_content_download_manage_more_func_info);
                    break;
                case Delete:
                    content = context.getString(R.string.offline_content_download_manage_more_func_delete);
                    break;
            }

            holder.label.setText(content);
        }

        @Override
        public int getItemCount() {
            return functions.size();
        }

        class MoreFunctionViewHolder extends RecyclerView.ViewHolder {
            private TextView label;

            public MoreFunctionViewHolder(View itemView) {
                super(itemView);
                label = (TextView) itemView;
            }
        }

    }
}
