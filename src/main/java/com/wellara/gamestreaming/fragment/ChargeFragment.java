/*
 * Shows the account charge screen: onCreateView binds the back button, two pay-method buttons and
 * a list backed by paymentInfos, registers with EventBus and asks the presenter for the payment
 * entries. Entries come back through onPaymentInfosLoaded and are appended to the shared list.
 * Clicking a row creates a payment for its id, using whichever pay button is selected, and
 * onPaymentCreated checks that reply before handing it to presenter.startPay. The presenter has to
 * be attached before onCreateView runs, and the chosen pay method lives in the buttons' selected
 * state and is also saved to AppPreferences.
 */
package com.wellara.gamestreaming.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.adapter.ChargeInfosAdapter;
import com.wellara.gamestreaming.common.util.AppPreferences;
import com.wellara.gamestreaming.common.util.ResUtil;
import com.wellara.gamestreaming.common.util.ToastUtils;
import com.wellara.gamestreaming.contract.ChargeContract;
import com.wellara.gamestreaming.entity.pay.PaymentCreateModel;
import com.wellara.gamestreaming.entity.pay.PaymentInfo;
import com.wellara.gamestreaming.entity.pay.PaymentInfoListModel;
import com.wellara.gamestreaming.entity.pay.WxPaymentCreateModel;
import com.wellara.gamestreaming.event.wx.PaymentEvent;
import com.wellara.gamestreaming.widget.ListViewShowAll;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ChargeFragment extends Fragment implements View.OnClickListener
		, AdapterView.OnItemClickListener, ChargeContract.View2 {

	private ImageButton backButton;
	private TextView titleView, balanceText;
	private Button weixinButton, alipayButton;
	private ScrollView scrollView;
	private ListViewShowAll chargeInfoList;
	private ChargeInfosAdapter adapter;
	private ArrayList<PaymentInfo> paymentInfos;
	/**
	 * Set through setPresenter; onCreateView dereferences it right away, so it must be attached
	 * before the view is created.
	 */
	private ChargeContract.Presenter presenter;

	@Override
	public void setPresenter(Object presenter) {
		attachPresenter((ChargeContract.Presenter) presenter);
	}

	public void attachPresenter(ChargeContract.Presenter presenter) {
		this.presenter = presenter;
	}

	public static ChargeFragment newInstance() {
		return new ChargeFragment();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View parent = inflater.inflate(R.layout.fragment_charge, container, false);
		backButton = (ImageButton) parent.findViewById(R.id.back);
		backButton.setOnClickListener(this);

		titleView = (TextView) parent.findViewById(R.id.title);
		titleView.setText(ResUtil.getString2(R.string.inke_my_account));

		balanceText = (TextView) parent.findViewById(R.id.txt_balance);

		weixinButton = (Button) parent.findViewById(R.id.btn_weixin_account);
		weixinButton.setOnClickListener(this);
		alipayButton = (Button) parent.findViewById(R.id.btn_alipay_account);
		alipayButton.setOnClickListener(this);

		scrollView = (ScrollView) parent.findViewById(R.id.scroll_account_change);
		scrollView.smoothScrollTo(0, 20);

		chargeInfoList = (ListViewShowAll) parent.findViewById(R.id.listview_chargeinfos);
		chargeInfoList.setOnItemClickListener(this);
		adapter = new ChargeInfosAdapter(getActivity());
		chargeInfoList.setAdapter(adapter);
		// The adapter holds this same list instance, so adding to it and calling
		// notifyDataSetChanged is how rows appear; a new list is made each time the view is
		// created, so entries from an earlier view are not carried over.
		paymentInfos = new ArrayList<>();
		adapter.setPayments(paymentInfos);

		// onCreateView can run more than once for one fragment while unregister happens only in
		// onDestroy; the check keeps the fragment from registering a second time, which EventBus
		// rejects.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		// Starts the load whose result arrives in onPaymentInfosLoaded.
		presenter.loadPayments();

		return parent;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreateView, so the bus no longer holds the fragment
		// once it is gone.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back: {
				getActivity().onBackPressed();
			}
			break;
			case R.id.btn_weixin_account:
				selectPayMethod("weixin");
				break;
			case R.id.btn_alipay_account:
				selectPayMethod("alipay");
			default:
				break;
		}
	}


	/**
	 * EventBus finds this method by its name and calls it on the main thread for each posted
	 * PaymentEvent; having such a method is also what lets register accept the fragment.
	 */
	public void onEventMainThread(PaymentEvent e) {
	}

	@Override
	public void onPaymentInfosLoaded(PaymentInfoListModel model) {
		// Only a reply with dm_error 0 and a non-empty payments list changes the screen; a null
		// reply, an error code or an empty list leaves the current rows untouched.
		if (model != null && model.dm_error == 0) {
			if (model.payments != null && model.payments.size() != 0) {
				paymentInfos.addAll(model.payments);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onPaymentCreated(PaymentCreateModel model, int paymentId) {
		if (model == null) {
			ToastUtils.show(ResUtil.getString2(R.string.charge_pay_failure));
			return;
		}
		if (model.dm_error != 0) {
			// Codes 2008 and 604 show the server's own error_msg; any other non-zero code shows
			// the generic failure text.
			if (model.dm_error == 2008) {
				ToastUtils.show(model.error_msg);
			} else if (model.dm_error == 604) {
				ToastUtils.show(model.error_msg);
			} else {
				ToastUtils.show(ResUtil.getString2(R.string.charge_pay_failure));
			}
			return;
		}
		// A successful reply still counts as a failure when data is empty, so startPay only ever
		// sees a reply with dm_error 0 and some data.
		if (TextUtils.isEmpty(model.data)) {
			ToastUtils.show(ResUtil.getString2(R.string.charge_pay_failure));
			return;
		}
		this.presenter.startPay(getActivity(), model);
	}

	@Override
	public void onWxPaymentCreated(WxPaymentCreateModel model, int paymentId) {
		// The reply goes to startPay as it arrives, with the host activity as context; paymentId
		// is not used.
		this.presenter.startPay(getActivity(), model);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
			case R.id.listview_chargeinfos: {
				PaymentInfo item = (PaymentInfo) adapter.getItem(position);
				if (item != null) {
					// The pay method comes from the buttons' selected state, with alipayButton
					// checked first; if neither button has been tapped in this view, a row click
					// does nothing.
					if (isAlipaySelected()) {
						presenter.createPayment(item.id, "alipay");
					} else if (isWeixinSelected()) {
						presenter.createWxPayment(getActivity(), item.id, "weixin");
					}
				}
			}
			break;
			default:
				return;
		}
	}

	private boolean isAlipaySelected() {
		// The selected state of the button is the only in-memory record of the chosen method.
		return alipayButton.isSelected();
	}

	private boolean isWeixinSelected() {
		return weixinButton.isSelected();
	}

	/**
	 * Only "alipay" and "weixin" change which button is selected; "cmccsms" and "payeco" are just
	 * saved, and any other string saves "weixin" without selecting a button, e.g.
	 * selectPayMethod("x") stores weixin while both buttons keep their state.
	 */
	private void selectPayMethod(String payValue) {
		if (payValue.equals("alipay")) {
			savePayMethod("alipay");
			alipayButton.setSelected(true);
			weixinButton.setSelected(false);
		} else if (payValue.equals("weixin")) {
			savePayMethod("weixin");
			weixinButton.setSelected(true);
			alipayButton.setSelected(false);
		} else if (payValue.equals("cmccsms")) {
			savePayMethod("cmccsms");
		} else if (payValue.equals("payeco")) {
			savePayMethod("payeco");
		} else {
			savePayMethod("weixin");
		}
	}

	/**
	 * Writes the method under last_pay_meth_value and commits at once; this class never reads it
	 * back, so each new view starts with both buttons unselected.
	 */
	private void savePayMethod(String value) {
		AppPreferences.getInstance().putString("last_pay_meth_value", value);
		AppPreferences.getInstance().commitEditor();
	}
}
