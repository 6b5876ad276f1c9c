/*
 * Shows one list row per CLCreditCardDataInfo, with the bank name and the card number. setCards
 * replaces the list and requests a redraw. removeCard only removes from the list and does not
 * request one, so a caller must call notifyDataSetChanged afterwards. getView reuses the recycled
 * row's cached holder and fills it from the card at that position.
 */
package com.pritanex.activities.bill.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritanex.baseclass.BaseListAdapter;
import com.pritanex.network.netdata.bill.CLCreditCardDataInfo;
import com.skyours.cloudheart.R;

import java.util.List;

public class CreditCardAdapter extends BaseListAdapter{

    /**
     * Null until setCards is called; getCount then reports 0.
     */
    private List<CLCreditCardDataInfo> cards = null;

    public CLCreditCardDataInfo removeCard(int position) {
        // Removes from the list passed to setCards, so the caller's list shrinks too; an
        // out-of-range position throws from List.remove.
        return cards == null ? null : cards.remove(position);
    }

    public void setCards(List<CLCreditCardDataInfo> cards) {
        this.cards = cards;
        this.notifyDataSetChanged();
    }

    @Override
    public void clear() {
        // Only the base adapter's clear runs here; the cards list is kept.
        super.clear();
    }

    public CreditCardAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        return cards == null ? 0 : cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards == null ? null : cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CreditCardHolder holder = null;
        if(view == null){
            holder = new CreditCardHolder();

            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.credit_card_item,null,false);

            holder.bankNameText = (TextView)view.findViewById(R.id.id_credit_card_item_name_text);
            holder.bankNumText = (TextView)view.findViewById(R.id.id_credit_card_item_num_text);

            view.setTag(holder);
        } else {
            holder = (CreditCardHolder)view.getTag();
        }

        // A null entry keeps whatever text the recycled row last showed.
        CLCreditCardDataInfo card = cards.get(position);
        if(card != null){
            holder.bankNameText.setText(""+card.getBankName());
            holder.bankNumText.setText("" + card.getBankNo());
        }

        return view;
    }

    class CreditCardHolder {

        public TextView bankNameText = null;
        public TextView bankNumText = null;

    }
}
