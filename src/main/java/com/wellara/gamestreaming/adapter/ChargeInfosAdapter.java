/*
 * Lists charge options in an AdapterView, one row per PaymentInfo. Each row shows the amount, the
 * formatted price placed inside a string resource, and an optional description. Rows are recycled
 * through a holder kept in the view tag, and the list is swapped in with setPayments.
 */
package com.wellara.gamestreaming.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.common.util.ErrorMessages;
import com.wellara.gamestreaming.common.util.StringUtil;
import com.wellara.gamestreaming.entity.pay.PaymentInfo;

import java.util.List;

public class ChargeInfosAdapter extends BaseAdapter{

    private Context context;
    private LayoutInflater inflater;
    private List<PaymentInfo> payments;

    public ChargeInfosAdapter(Context context){
        this.context=context;
        inflater = LayoutInflater.from(context);
    }
    /**
     * Only replaces the reference; the owning view refreshes after notifyDataSetChanged is called.
     */
    public void setPayments(List<PaymentInfo> payments){
        this.payments=payments;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0, so getItem and getView are never asked for a
        // position in those cases.
        return payments!=null&&payments.size()!=0? payments.size():0;
    }

    @Override
    public Object getItem(int position) {
        return payments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChargeItemHolder holder;
        if(convertView==null){
            convertView = inflater.inflate(R.layout.item_charge_info,null);
            holder = new ChargeItemHolder();
            holder.valueText = (TextView) convertView.findViewById(R.id.txt_charge_value);
            holder.payText = (TextView )convertView.findViewById(R.id.tv_pay);
            holder.descText = (TextView) convertView.findViewById(R.id.txt_charge_desc);

            // The holder rides on the row's tag, so a recycled row skips the three findViewById
            // lookups.
            convertView.setTag(holder);
        }else {
            holder = (ChargeItemHolder) convertView.getTag();
        }

        PaymentInfo info = payments.get(position);
        // A null entry skips all binding, so a recycled row keeps the texts it showed last.
        if (info != null) {
            holder.valueText.setText(String.valueOf(info.num));
            holder.payText.setText(StringUtil.getString3(R.string.charge_withdraw_cash_money, ErrorMessages.formatMoney(info.pay_money)));
            // Null or empty text hides the line with GONE, so it takes no space. The VISIBLE
            // branch must reset visibility because a recycled row may still be hidden.
            if (TextUtils.isEmpty(info.desc)) {
                holder.descText.setVisibility(View.GONE);
            } else {
                holder.descText.setVisibility(View.VISIBLE);
                holder.descText.setText(info.desc);
            }


        }
        return convertView;
    }

    class ChargeItemHolder {
        public TextView   valueText;
        public TextView   payText;
        public TextView   descText;
    }
}
