/*
 * Watches the custom amount field of the top-up screen. onTextChanged reads the activity's
 * otherInput, builds a fresh order and passes it to setChargeOption, then updates the info label;
 * afterTextChanged empties any text that starts with 0.
 */
package com.jaltelio.QDReader.alipay;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.jaltelio.QDReader_C2162767.R;

/**
 * Typed amount of the Alipay top-up screen: it replaces the order with the typed yuan (coins =
 * yuan x 100) and clears the highlight of every preset tile.
 */
final class OtherAmountWatcher implements TextWatcher {
    final AlipayChargeActivity activity;

    OtherAmountWatcher(AlipayChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // A leading zero is not a valid amount.
        if (editable.toString().startsWith("0")) {
            editable.clear();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        String amount = activity.otherInput.getText().toString();
        // Empty text only resets the label; the order set earlier stays in place.
        if (amount.length() == 0) {
            activity.chargeInfoText.setText("充值起点币:");
            return;
        }
        // For example, "30" gives 3000 coins, body "3000点", fee "30". Input that is not a number
        // makes parseInt throw, and amounts above 21474836 wrap around when multiplied.
        int coins = Integer.parseInt(amount) * 100;
        AlipayOrder order = new AlipayOrder();
        order.setBody(coins + "点");
        order.setTotalFee(amount);
        order.setSubject(coins + "起点币");
        AlipayChargeActivity.setChargeOption(activity, order);
        activity.chargeInfoText.setText("充值起点币:" + coins + "起点币");
        // All seven preset tiles get the unselected background and black text, because a typed
        // amount replaces any preset choice.
        TextView[] tiles = { activity.shiText, activity.sanshiText, activity.wushiText, activity.yibaiText,
                activity.liangbaiText, activity.wubaiText, activity.yiqianText };
        for (TextView tile : tiles) {
            tile.setBackgroundResource(R.drawable.add_sort_btn);
            tile.setTextColor(activity.getResources().getColor(R.color.black));
        }
    }
}
