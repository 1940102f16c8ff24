/*
 * Handles taps on the recharge screen run by AlipayChargeActivity and dispatches on the tapped
 * view's id: a back button, seven preset-amount buttons and a pay button. A preset tap replaces
 * the activity's charge option with a new AlipayOrder holding amount, points and coin-label
 * strings. It then restyles all seven preset views so only the tapped one looks active, empties
 * the free-entry field and rewrites the summary line. The pay tap reads that same charge option
 * back and calls AlipayChargeActivity.submitOrder only when an amount is present.
 */
package com.jaltelio.QDReader.alipay;

import android.view.View;
import android.widget.Toast;

import com.jaltelio.QDReader_C2162767.R;

/**
 * It reads and writes the activity's view fields directly, so those fields must already be bound
 * before any click reaches this listener, or the styling calls would hit null.
 */
final class ChargeClickListener implements View.OnClickListener {
	/**
	 * The single activity every action targets; holding it here keeps that activity reachable for
	 * as long as a view still references this listener.
	 */
	final AlipayChargeActivity activity;

	/**
	 * Only stores the activity; no view is touched until the first click arrives.
	 */
	ChargeClickListener(AlipayChargeActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Ids not named in the switch do nothing. Every preset case runs the same order of steps:
	 * install the order, highlight its own view, reset the other six, clear the input, set the
	 * summary.
	 */
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Closes the screen without submitting, so whatever charge option was selected is
			// simply dropped.
			activity.finish();
			break;
		case R.id.shi:               // 10
			// The new order is installed first and the three setters reach it back through
			// getChargeOption, so they fill the instance just installed rather than the one from
			// an earlier choice.
			AlipayChargeActivity.setChargeOption(activity, new AlipayOrder());
			AlipayChargeActivity.getChargeOption(activity).setPoints("1000点");
			// Points and coins are the amount times 100, all kept as text: amount "10" pairs with
			// "1000点" and "1000起点币".
			AlipayChargeActivity.getChargeOption(activity).setAmount("10");
			AlipayChargeActivity.getChargeOption(activity).setCoins("1000起点币");
			// The tapped preset gets the alipay_selected background and red text, while the lines
			// below set the other six to add_sort_btn and black, so exactly one preset looks
			// selected after any preset tap.
			activity.shiText
					.setBackgroundResource(R.drawable.alipay_selected);
			activity.shiText.setTextColor(activity.getResources().getColor(
					R.color.red));
			activity.sanshiText.setBackgroundResource(R.drawable.add_sort_btn);
			activity.wushiText.setBackgroundResource(R.drawable.add_sort_btn);
			activity.yibaiText.setBackgroundResource(R.drawable.add_sort_btn);
			activity.liangbaiText
					.setBackgroundResource(R.drawable.add_sort_btn);
			activity.wubaiText.setBackgroundResource(R.drawable.add_sort_btn);
			activity.yiqianText.setBackgroundResource(R.drawable.add_sort_btn);
			activity.sanshiText.setTextColor(activity.getResources().getColor(
					R.color.black));
			activity.wushiText.setTextColor(activity.getResources().getColor(
					R.color.black));
			activity.yibaiText.setTextColor(activity.getResources().getColor(
					R.color.black));
			activity.liangbaiText.setTextColor(activity.getResources().getColor(
					R.color.black));
			activity.wubaiText.setTextColor(activity.getResources().getColor(
					R.color.black));
			activity.yiqianText.setTextColor(activity.getResources().getColor(
					R.color.black));
			// Emptying the free-entry field keeps it from showing an amount that differs from the
			// preset now stored in the charge option.
			activity.otherInput.setText("");
			// The summary repeats the coin label just stored, so the two strings must be changed
			// together.
			activity.chargeInfoText.setText("充值起点币:1000起点币");
			break;
		case R.id.sanshi:            // 30
			AlipayChargeActivity.setChargeOption(activity, new AlipayOrder());
			AlipayChargeActivity.getChargeOption(activity).setPoints("3000点");
			// Same steps with amount 30: 30 × 100 gives "3000点" and "3000起点币".
			AlipayChargeActivity.getChargeOption(activity).setAmount("30");
			AlipayChargeActivity.getChargeOption(activity).setCoins("3000起点币");
			activity.sanshiText
					.setBackgroundResource(R.drawable.alipay_selected);
			activity.sanshiText.setTextColor(activity.getResources().getColor(
					R.color.red));
			// Each case's reset list leaves out only its own view; adding or removing a preset
			// means updating this list in all seven cases.
			activity.shiText.setBackgroundResource(R.drawable.add_sort_btn);
			activity.wushiText.setBackgroundResource(R.drawable.add_sort_btn);
			activity.yibaiText.setBackgroundResource(R.drawable.add_sort_btn);
			activity.liangbaiText
					.setBackgroundResource(R.drawable.add_sort_btn);
			activity.wubaiText.setBackgroundResource(R.drawable.add_sort_btn);
			activity.yiqianText.setBackgroundResource(R.drawable.add_sort_btn);
			activity.shiText.setTextColor(activity.getResources().getColor(
					R.color.black));
			activity.wushiText.setTextColor(activity.getResources().getColor(
					R.color.black));
			activity.yibaiText.setTextColor(activity.getResources().getColor(
					R.color.black));
			activity.liangbaiText.setTextColor(activity.getResources().getColor(
					R.color.black));
			activity.wubaiText.setTextColor(activity.getResources().getColor(
					R.color.black));
			activity.yiqianText.setTextColor(activity.getResources().getColor(
					R.color.black));
			activity.otherInput.setText("");
			activity.chargeInfoText.setText("充值起点币:3000起点币");
			break;
		case R.id.wushi:              // 50
			AlipayChargeActivity.setChargeOption(activity, new AlipayOrder());
			AlipayChargeActivity.getChargeOption(activity).setPoints("5000点");
			// Amount 50 maps to 5000 points and coins by the same times-100 rule.
			AlipayChargeActivity.getChargeOption(activity).setAmount("50");
			AlipayChargeActivity.getChargeOption(activity).setCoins("5000起点币");
			activity.wushiText
					.setBackgroundResource(R.drawable.alipay_selected);
			activity.wushiText.setTextColor(activity.getResources().getColor(
					R.color.red));
			activity.shiText.setBackgroundResource(R.drawable.add_sort_btn);
			activity.sanshiText.setBackgroundResource(R.drawable.add_sort_btn);
			activity.yibaiText.setBackgroundResource(R.drawable.add_sort_btn);
			activity.liangbaiText
					.setBackgroundResource(R.drawable.add_sort_btn);
			activity.wubaiText.setBackgroundResource(R.drawable.add_sort_btn);
			activity.yiqianText.setBackgroundResource(R.drawable.add_sort_btn);
			activity.shiText.setTextColor(activity.getResources().getColor(
					R.color.black));
			activity.sanshiText.setTextColor(activity.getResources().getColor(
					R.color.black));
			activity.yibaiText.setTextColor(activity.getResources().getColor(
					R.color.black));
			activity.liangbaiText.setTextColor(activity.getResources().getColor(
					R.color.black));
			activity.wubaiText.setTextColor(activity.getResources().getColor(
					R.color.black));
			activity.yiqianText.setTextColor(activity.getResources().getColor(
					R.color.black));
			activity.otherInput.setText("");
			activity.chargeInfoText.setText("充值起点币:5000起点币");
			break;
		case R.id.yibai:             // 100
			AlipayChargeActivity.setChargeOption(activity, new AlipayOrder());
			AlipayChargeActivity.getChargeOption(activity).setPoints("10000点");
			// Amount 100 gives 10000 points; the points and coin strings are built by hand, not
			// computed from the amount.
			AlipayChargeActivity.getChargeOption(activity).setAmount("100");
			AlipayChargeActivity.getChargeOption(activity).setCoins("10000起点币");
			activity.yibaiText
					.setBackgroundResource(R.drawable.alipay_selected);
			activity.yibaiText.setTextColor(activity.getResources().getColor(
					R.color.red));
			activity.shiText.setBackgroundResource(R.drawable.add_sort_btn);
			activity.sanshiText.setBackgroundResource(R.drawable.add_sort_btn);
			activity.wushiText.setBackgroundResource(R.drawable.add_sort_btn);
			activity.liangbaiText
					.setBackgroundResource(R.drawable.add_sort_btn);
			activity.wubaiText.setBackgroundResource(R.drawable.add_sort_btn);
			activity.yiqianText.setBackgroundResource(R.drawable.add_sort_btn);
			activity.shiText.setTextColor(activity.getResources().getColor(
					R.color.black));
			activity.sanshiText.setTextColor(activity.getResources().getColor(
					R.color.black));
			activity.wushiText.setTextColor(activity.getResources().getColor(
					R.color.black));
			activity.liangbaiText.setTextColor(activity.getResources().getColor(
					R.color.black));
			activity.wubaiText.setTextColor(activity.getResources().getColor(
					R.color.black));
			activity.yiqianText.setTextColor(activity.getResources().getColor(
					R.color.black));
			activity.otherInput.setText("");
			activity.chargeInfoText.setText("充值起点币:10000起点币");
			break;
		case R.id.liangbai:          // 200
			AlipayChargeActivity.setChargeOption(activity, new AlipayOrder());
			AlipayChargeActivity.getChargeOption(activity).setPoints("20000点");
			// Amount 200 gives 20000 points and coins.
			AlipayChargeActivity.getChargeOption(activity).setAmount("200");
			AlipayChargeActivity.getChargeOption(activity).setCoins("20000起点币");
			activity.liangbaiText
					.setBackgroundResource(R.drawable.alipay_selected);
			activity.liangbaiText.setTextColor(activity.getResources().getColor(
					R.color.red));
			activity.shiText.setBackgroundResource(R.drawable.add_sort_btn);
			activity.sanshiText.setBackgroundResource(R.drawable.add_sort_btn);
			activity.wushiText.setBackgroundResource(R.drawable.add_sort_btn);
			activity.yibaiText.setBackgroundResource(R.drawable.add_sort_btn);
			activity.wubaiText.setBackgroundResource(R.drawable.add_sort_btn);
			activity.yiqianText.setBackgroundResource(R.drawable.add_sort_btn);
			activity.shiText.setTextColor(activity.getResources().getColor(
					R.color.black));
			activity.sanshiText.setTextColor(activity.getResources().getColor(
					R.color.black));
			activity.wushiText.setTextColor(activity.getResources().getColor(
					R.color.black));
			activity.yibaiText.setTextColor(activity.getResources().getColor(
					R.color.black));
			activity.wubaiText.setTextColor(activity.getResources().getColor(
					R.color.black));
			activity.yiqianText.setTextColor(activity.getResources().getColor(
					R.color.black));
			activity.otherInput.setText("");
			activity.chargeInfoText.setText("充值起点币:20000起点币");
			break;
		case R.id.wubai:           // 500
			AlipayChargeActivity.setChargeOption(activity, new AlipayOrder());
			AlipayChargeActivity.getChargeOption(activity).setPoints("50000点");
			AlipayChargeActivity.getChargeOption(activity).setAmount("500");
			// Amount 500 gives 50000 points and coins.
			AlipayChargeActivity.getChargeOption(activity).setCoins("50000起点币");
			activity.wubaiText
					.setBackgroundResource(R.drawable.alipay_selected);
			activity.wubaiText.setTextColor(activity.getResources().getColor(
					R.color.red));
			activity.shiText.setBackgroundResource(R.drawable.add_sort_btn);
			activity.sanshiText.setBackgroundResource(R.drawable.add_sort_btn);
			activity.wushiText.setBackgroundResource(R.drawable.add_sort_btn);
			activity.yibaiText.setBackgroundResource(R.drawable.add_sort_btn);
			activity.liangbaiText
					.setBackgroundResource(R.drawable.add_sort_btn);
			activity.yiqianText.setBackgroundResource(R.drawable.add_sort_btn);
			activity.shiText.setTextColor(activity.getResources().getColor(
					R.color.black));
			activity.sanshiText.setTextColor(activity.getResources().getColor(
					R.color.black));
			activity.wushiText.setTextColor(activity.getResources().getColor(
					R.color.black));
			activity.yibaiText.setTextColor(activity.getResources().getColor(
					R.color.black));
			activity.liangbaiText.setTextColor(activity.getResources().getColor(
					R.color.black));
			activity.yiqianText.setTextColor(activity.getResources().getColor(
					R.color.black));
			activity.otherInput.setText("");
			activity.chargeInfoText.setText("充值起点币:50000起点币");
			break;
		case R.id.yiqian:          // 1000
			AlipayChargeActivity.setChargeOption(activity, new AlipayOrder());
			AlipayChargeActivity.getChargeOption(activity).setPoints("100000点");
			// Amount 1000 gives 100000 points and coins, the largest preset.
			AlipayChargeActivity.getChargeOption(activity).setAmount("1000");
			AlipayChargeActivity.getChargeOption(activity).setCoins("100000起点币");
			activity.yiqianText
					.setBackgroundResource(R.drawable.alipay_selected);
			activity.yiqianText.setTextColor(activity.getResources().getColor(
					R.color.red));
			activity.shiText.setBackgroundResource(R.drawable.add_sort_btn);
			activity.sanshiText.setBackgroundResource(R.drawable.add_sort_btn);
			activity.wushiText.setBackgroundResource(R.drawable.add_sort_btn);
			activity.yibaiText.setBackgroundResource(R.drawable.add_sort_btn);
			activity.liangbaiText
					.setBackgroundResource(R.drawable.add_sort_btn);
			activity.wubaiText.setBackgroundResource(R.drawable.add_sort_btn);
			activity.shiText.setTextColor(activity.getResources().getColor(
					R.color.black));
			activity.sanshiText.setTextColor(activity.getResources().getColor(
					R.color.black));
			activity.wushiText.setTextColor(activity.getResources().getColor(
					R.color.black));
			activity.yibaiText.setTextColor(activity.getResources().getColor(
					R.color.black));
			activity.liangbaiText.setTextColor(activity.getResources().getColor(
					R.color.black));
			activity.wubaiText.setTextColor(activity.getResources().getColor(
					R.color.black));
			// Cleared here as in every preset case, so switching presets never leaves typed text
			// behind.
			activity.otherInput.setText("");
			activity.chargeInfoText.setText("充值起点币:100000起点币");
			break;
		case R.id.pay:
			// Only a null or empty amount is rejected; any other text in the charge option, from a
			// preset or from elsewhere, goes on to submitOrder unchanged. The charge option is
			// read twice through the accessor, once per condition.
			if (AlipayChargeActivity.getChargeOption(activity).getAmount() == null
					|| "".equals(AlipayChargeActivity.getChargeOption(activity)
							.getAmount())) {
				// A long toast asks the user to choose or type a recharge amount, and the return
				// below skips submission so no order goes out.
				Toast.makeText(activity, "请选择或输入充值金额", Toast.LENGTH_LONG)
						.show();
				return;
			}
			// Submission is handed the same activity whose charge option was just checked.
			AlipayChargeActivity.submitOrder(activity);
			break;
		}
	}
}
