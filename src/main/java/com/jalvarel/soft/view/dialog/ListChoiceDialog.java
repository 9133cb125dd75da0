/*
 * Shows a title above a scrolling list of text items; picking one reports its position and text to
 * the listener and closes the dialog, while cancel closes it without reporting. The constructor
 * only stores its arguments, and onCreate inflates the layout and then bindViews wires the
 * RecyclerView. The adapter reads the caller's list object directly, and it highlights and scrolls
 * to checkedIndex so the current value is visible when the dialog opens.
 */
package com.jalvarel.soft.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.jalvarel.soft.R;

import java.util.ArrayList;

/**
 * desc: 列表形式的单项选择对话框(选项较多时使用, e.g. 民族)
 */

public class ListChoiceDialog extends Dialog {

    private String title;
    /**
     * The caller's list itself, read on every bind and count.
     */
    private ArrayList<String> items;
    /**
     * Row drawn in the primary colour and scrolled to; -1 highlights nothing and skips the scroll.
     */
    private int checkedIndex;
    private ItemSelectListener listener;

    /**
     * checkedIndex marks the current value and is scrolled into view; -1 marks nothing.
     */
    public ListChoiceDialog(@NonNull Context context, String title, ArrayList<String> items, int checkedIndex, ItemSelectListener listener) {
        super(context);
        this.title = title;
        this.items = items;
        this.checkedIndex = checkedIndex;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, since a window feature requested after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_list_choice);
        setTransparentBackground();
        bindViews();
    }

    public void setTransparentBackground() {
        // Clears the window's default background so only the layout's own drawing shows;
        // 0x00000000 is fully transparent.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    private void bindViews() {
        TextView titleView = (TextView) findViewById(R.id.title_tv);
        titleView.setText(title);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The list's own size does not depend on its rows, so adapter changes need no relayout of
        // the RecyclerView.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new ItemAdapter());
        if (checkedIndex >= 0) {
            // Brings the current value into view on open, e.g. the 30th of many items without the
            // user scrolling.
            layoutManager.scrollToPosition(checkedIndex);
        }

        findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Keeps the row's text view so each bind skips the lookup.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
        }
    }

    /**
     * Inner, not static, so it reads the dialog's items, checkedIndex, listener and context.
     */
    class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false: the RecyclerView adds the row itself, and the parent only
            // supplies layout params.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_list_choice, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            // A final copy, so the click listener keeps this bind's position; a rebind of the
            // holder sets a new listener.
            final int index = position;
            holder.nameView.setText(items.get(index));
            // The current value is shown in the primary colour.
            int colorRes = index == checkedIndex ? R.color.colorPrimary : R.color.text_020433;
            holder.nameView.setTextColor(ContextCompat.getColor(getContext(), colorRes));
            // Picking an item reports it and closes the dialog.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener has to be non-null, since it is called here without a check.
                    listener.onItemSelected(index, items.get(index));
                    dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Read on each call, so it follows the list's current size.
            return items.size();
        }
    }

    public interface ItemSelectListener {
        /**
         * position indexes items; value is the text at that index.
         */
        void onItemSelected(int position, String value);
    }

}
