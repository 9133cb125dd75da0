/*
 * Shows coach business cards as list rows, filling each reused row with the card's avatar, name,
 * school with department, and publish state. A tap on a row hands that card to the registered
 * OnCardClickListener. BaseListAdapter keeps the item list and calls createViewHolder and
 * bindItem, so this class only inflates rows and fills them.
 */
package com.jalvarel.soft.adapter;

import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvarel.soft.R;
import com.jalvarel.soft.entity.BusinessCard;
import com.jalvarel.soft.util.ImageLoader2;

import java.util.List;

/**
 * 教练名片列表Adapter
 */

public class BusinessCardAdapter extends BaseListAdapter<BusinessCard, BusinessCardAdapter.CardViewHolder> {

    /**
     * Read when a row is tapped, not when it is bound, so a listener set after rows are bound
     * still gets taps; while null, taps are ignored.
     */
    private OnCardClickListener cardClickListener;

    public BusinessCardAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    /**
     * The cards are copied into the adapter's own list; null just empties it.
     */
    public void setData(List<BusinessCard> cards) {
        setItems(cards);
    }

    @Override
    protected CardViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
        // the layout's own size parameters apply.
        View view = inflater.inflate(R.layout.item_business_card, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    protected void bindItem(final BusinessCard card, CardViewHolder holder, int position) {
        // 头像: an empty headImg shows the default avatar
        if (!TextUtils.isEmpty(card.headImg)) {
            // The image address is the two strings joined with nothing between them, e.g. "p/" and
            // "h.jpg" give "p/h.jpg", so scanPhotoIp must already end where headImg begins.
            holder.icon.setImageURI(Uri.parse(card.scanPhotoIp + card.headImg));
        } else {
            holder.icon.setImageURI(ImageLoader2.resourceUri(R.drawable.icon_user_default));
        }
        // String.format below writes a null schoolName or deptName as the text null, e.g. school
        // "A" with no department shows A（null）.
        holder.name.setText(card.name);
        // "schoolName（deptName）" with full-width brackets
        holder.school.setText(String.format("%s（%s）", card.schoolName, card.deptName));
        // isShow 2 = published, anything else = not published
        if (card.isShow == 2) {
            holder.state.setText(R.string.business_card_published);
            // Both branches set text and colour, since a recycled row would otherwise keep the
            // colour of the card it showed before.
            holder.state.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorPrimary));
        } else {
            holder.state.setText(R.string.business_card_unpublished);
            holder.state.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.text_95A0B6));
        }
        // A new listener is set on every bind, so the final card it captures is always the card
        // this row shows now and a recycled row stops reporting its old card.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardClickListener != null)
                    cardClickListener.onCardClick(card);
            }
        });
    }

    /**
     * Looks up the four views once per row, so bindItem does no view search each time the row is
     * reused.
     */
    static class CardViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView icon;
        TextView name, school, state;
        public CardViewHolder(View itemView) {
            super(itemView);
            icon = (SimpleDraweeView) itemView.findViewById(R.id.icon_sdv);
            name = (TextView) itemView.findViewById(R.id.name_tv);
            school = (TextView) itemView.findViewById(R.id.school_tv);
            state = (TextView) itemView.findViewById(R.id.state_tv);
        }
    }

    public void setOnCardClickListener(OnCardClickListener listener) {
        this.cardClickListener = listener;
    }

    public interface OnCardClickListener {
        void onCardClick(BusinessCard card);
    }
}
