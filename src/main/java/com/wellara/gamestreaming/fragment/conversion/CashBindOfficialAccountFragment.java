/*
 * Shows a page that asks the user to bind an account before withdrawing. The title and confirm
 * label are set in code from string resources. Confirm and back both only return to the previous
 * screen; nothing is submitted from here.
 */
package com.wellara.gamestreaming.fragment.conversion;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.common.util.ResUtil;

public class CashBindOfficialAccountFragment extends Fragment implements View.OnClickListener {

    private ImageButton backButton;
    private TextView titleView;
    private Button confirmButton;

    public static CashBindOfficialAccountFragment newInstance() {
        CashBindOfficialAccountFragment fragment = new CashBindOfficialAccountFragment();
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_cash_bind_officialaccount, container, false);
        backButton = (ImageButton) v.findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) v.findViewById(R.id.title);
        // The title comes from a resource at runtime, so the layout's own text for this view is
        // replaced.
        titleView.setText(ResUtil.getString2(R.string.charge_first_withdraw_bind));
        confirmButton = (Button) v.findViewById(R.id.btn_ok);
        confirmButton.setText(ResUtil.getString2(R.string.charge_ok));
        confirmButton.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        // Both handled ids run the same action, and any other id is ignored. The confirm button
        // therefore works as a second back button.
        switch (v.getId()) {
            case R.id.btn_ok:
                getActivity().onBackPressed();
                break;
            case R.id.back:
                getActivity().onBackPressed();
                break;
        }
    }
}
