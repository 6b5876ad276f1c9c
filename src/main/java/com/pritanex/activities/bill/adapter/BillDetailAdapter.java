/*
 * Displays a mixed list of bill rows in an Android list view, where each summary item
 * (CLBillSumDatainfo) uses the head layout and every other item uses the body layout.
 * getItemViewType maps each item to type 0 or 1. getView then inflates or reuses a view of that
 * type, caching its TextViews in a holder stored as the view tag, and fills the holder from the
 * item. setDataList replaces the backing list and requests a redraw, while clear empties both the
 * base adapter and that list.
 */
package com.pritanex.activities.bill.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritanex.baseclass.BaseListAdapter;
import com.pritanex.network.netdata.bill.CLBillDetailed;
import com.pritanex.network.netdata.bill.CLBillSumDatainfo;
import com.skyours.cloudheart.R;

import java.util.List;

public class BillDetailAdapter extends BaseListAdapter{

    /**
     * Holds summary and detail items in one list; while it is null, getCount reports 0 and getItem
     * returns null.
     */
    private List<Object> dataList = null;
    /**
     * Currency suffix read once from resources in the constructor and appended to every amount in
     * body rows.
     */
    private String currencyUnit = null;

    public List<Object> getDataList() {
        return dataList;
    }

    public void setDataList(List<Object> dataList) {
        this.dataList = dataList;
        // Notifying makes the list call getCount and getView again for the new contents.
        this.notifyDataSetChanged();
    }

    @Override
    public void clear() {
        super.clear();
        if(dataList != null){
            // This empties the same list object passed to setDataList, so the caller's list is
            // cleared too.
            dataList.clear();
        }
    }

    public BillDetailAdapter(Context context) {
        super(context);
        this.currencyUnit = context.getString(R.string.first_mark);
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of values getItemViewType can return (0 and 1) so the list keeps
        // recycled head and body views apart.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not a summary, CLBillDetailed rows included, maps to body type 1.
        Object item = dataList.get(position);
        if(item instanceof CLBillSumDatainfo)
            return 0;
        else
            return 1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        BodyHolder bodyHolder = null;
        HeadHolder headHolder = null;

        // Because both types are declared in getViewTypeCount, a recycled view passed in is of the
        // same type, so its tag holds the matching holder class.
        switch (getItemViewType(position)){
            case 0:
                if(view == null){
                    headHolder = new HeadHolder();

                    LayoutInflater inflater = LayoutInflater.from(context);
                    view = inflater.inflate(R.layout.billing_details_head_item,null,false);

                    headHolder.moreText = (TextView)view.findViewById(R.id.id_billing_details_body_item_more_text);
                    headHolder.currentText = (TextView)view.findViewById(R.id.id_billing_details_body_item_current_text);
                    headHolder.cumulativeText = (TextView)view.findViewById(R.id.id_billing_details_body_item_cumulative_text);

                    view.setTag(headHolder);
                } else {
                    headHolder = (HeadHolder)view.getTag();
                }
                break;
            case 1:
                if(view == null){
                    bodyHolder = new BodyHolder();

                    LayoutInflater inflater = LayoutInflater.from(context);
                    view = inflater.inflate(R.layout.billing_details_body_item,null,false);

                    bodyHolder.projectNumText = (TextView)view.findViewById(R.id.id_billing_details_body_item_project_num_text);
                    bodyHolder.timeText = (TextView)view.findViewById(R.id.id_billing_details_body_item_time_text);
                    bodyHolder.moneyText = (TextView)view.findViewById(R.id.id_billing_details_body_item_money_text);

                    view.setTag(bodyHolder);
                } else {
                    bodyHolder = (BodyHolder)view.getTag();
                }
                break;
        }

        // Only the holder for this position's type is set; these instanceof checks mirror
        // getItemViewType, so the holder used is the one filled above.
        Object item = dataList.get(position);
        if(item instanceof CLBillSumDatainfo){
            CLBillSumDatainfo summary = (CLBillSumDatainfo)item;
            // Concatenating with "" turns each value into its string form for setText.
            headHolder.moreText.setText(""+summary.getCoin());
            headHolder.currentText.setText(""+summary.getMonCoin());
            headHolder.cumulativeText.setText(""+summary.getCouCoin());
        } else if(item instanceof CLBillDetailed){
            CLBillDetailed entry = (CLBillDetailed)item;
            bodyHolder.projectNumText.setText(""+entry.getOinDesc());
            bodyHolder.timeText.setText(""+entry.getCreateTime());
            double cost = entry.getFlowCoin();
            // Zero counts as a credit. For example, flowCoin 12.5 shows "+12.5" and -3.0 shows
            // "-3.0", each followed by the currency suffix; 0.0 shows "+0.0".
            if(cost >= 0){
                bodyHolder.moneyText.setText("+"+cost+ currencyUnit);
            } else {
                bodyHolder.moneyText.setText("-"+(-cost)+ currencyUnit);
            }
        }

        return view;
    }

    /**
     * Caches the head row's text views on the recycled view so they are not looked up on every
     * bind.
     */
    class HeadHolder {

        public TextView moreText = null;
        public TextView currentText = null;
        public TextView cumulativeText = null;

    }

    /**
     * Caches the body row's text views in the same way for detail rows.
     */
    class BodyHolder {

        public TextView projectNumText = null;
        public TextView timeText = null;
        public TextView moneyText = null;

    }
}
