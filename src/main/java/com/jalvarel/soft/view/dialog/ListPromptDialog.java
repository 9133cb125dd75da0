/*
 * Displays a fixed array of strings as a scrolling, read-only list in a frameless dialog. The
 * constructor stores the array, and onCreate inflates the layout. setupRecyclerView passes the
 * same array to ItemAdapter, which creates one plain TextView per row. There are no buttons or
 * listeners, so rows cannot be selected, and closing is left to the dialog's default cancel
 * behavior.
 */
package com.jalvarel.soft.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.jalvarel.soft.R;

/**
 * desc: 列表形式的提示对话框
 */

public class ListPromptDialog extends Dialog {

    private String[] items;

    public ListPromptDialog(@NonNull Context context, String[] items) {
        super(context);
        this.items = items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_list_prompt);
        setTransparentBackground();
        setupRecyclerView();
    }

    public void setTransparentBackground() {
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    private void setupRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // A fixed size is allowed because the item array never changes after the adapter is
        // created.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new ItemAdapter(getContext(), items));
    }

    /**
     * Holds no extra view references, because the item view itself is the row's TextView.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {

        private Context context;
        private String[] items;

        ItemAdapter(Context context, String[] items) {
            this.context = context;
            this.items = items;
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows are bare TextViews with default styling, and all rows share a single view type.
            TextView textView = new TextView(context);
            return new ItemViewHolder(textView);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {
            TextView textView = (TextView) holder.itemView;
            // The position indexes straight into the array, so each row shows the item at the same
            // index.
            textView.setText(items[position]);
        }

        @Override
        public int getItemCount() {
            // The row count equals the array length, so an empty array shows an empty list.
            return items.length;
        }

    }

}
