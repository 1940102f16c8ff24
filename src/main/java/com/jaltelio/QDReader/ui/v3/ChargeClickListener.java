/*
 * Handles taps on a deposit charge screen: the back control closes the activity, each of seven
 * preset buttons stores a new order with fixed figures and restyles the buttons, and the pay
 * button starts payment only when the stored order reports a non-empty amount. All state lives on
 * the activity. The order is written and read through the activity's static setter and getter, and
 * the option text views, the amount input and the sum text are its fields. Pay reads back whatever
 * order the activity holds when it is tapped, so the amount it checks is not fixed by this
 * listener alone.
 */
package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.widget.Toast;

import com.jaltelio.QDReader.alipay.AlipayOrder;
import com.jaltelio.QDReader_C2162767.R;

/**
 * One instance serves every button on the screen, and onClick tells them apart only by view id, so
 * a button does something here only if it is registered with this listener and carries one of the
 * ids in the switch.
 */
final class ChargeClickListener implements View.OnClickListener
{
    /**
     * Stores the activity whose views and order every branch changes; it is assigned once here and
     * never replaced.
     */
    ChargeClickListener(DepositCardChargeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        switch (view.getId())
        {
        // Finishing the activity closes the screen, and the return keeps control from reaching any
        // later case.
        case R.id.back:
            activity.finish();
            return;

        // Every preset case takes the same four steps in the same order: replace the order, fill
        // its three fields, restyle all seven option views, then reset the input and summary. In
        // the strings the display figure is 100 times the points value: here "10" goes with
        // "1000", and the same holds for 30 and 3000, up to 1000 and 100000.
        case R.id.shi:
            // A fresh order replaces the previous one instead of being edited, so fields set by an
            // earlier preset tap cannot carry over. This store must come first, because the three
            // getter calls that follow read back this new object.
            DepositCardChargeActivity.setAlipayPayment(activity,new AlipayOrder());
            // The display figure, the points value and the label are all passed as strings rather
            // than numbers, so the order receives text, not amounts it can add up.
            DepositCardChargeActivity.getAlipayPayment(activity).setDisplayPoints("1000\u70B9");
            DepositCardChargeActivity.getAlipayPayment(activity).setPointsValue("10");
            DepositCardChargeActivity.getAlipayPayment(activity).setAmountLabel("1000\u8D77\u70B9\u5E01");
            // The chosen option gets the alipay_selected background and red text.
            activity.option10Text.setBackgroundResource(R.drawable.alipay_selected);
            activity.option10Text.setTextColor(activity.getResources().getColor(R.color.red));
            // The other six options are reset to the add_sort_btn background and, a few lines
            // below, to black text. Because each case resets all six others, exactly one of the
            // seven shows the selected style after any preset tap. A new option would need its own
            // case and a reset line in every existing case.
            activity.option30Text.setBackgroundResource(R.drawable.add_sort_btn);
            activity.option50Text.setBackgroundResource(R.drawable.add_sort_btn);
            activity.option100Text.setBackgroundResource(R.drawable.add_sort_btn);
            activity.option200Text.setBackgroundResource(R.drawable.add_sort_btn);
            activity.option500Text.setBackgroundResource(R.drawable.add_sort_btn);
            activity.option1000Text.setBackgroundResource(R.drawable.add_sort_btn);
            activity.option30Text.setTextColor(activity.getResources().getColor(R.color.black));
            activity.option50Text.setTextColor(activity.getResources().getColor(R.color.black));
            activity.option100Text.setTextColor(activity.getResources().getColor(R.color.black));
            activity.option200Text.setTextColor(activity.getResources().getColor(R.color.black));
            activity.option500Text.setTextColor(activity.getResources().getColor(R.color.black));
            activity.option1000Text.setTextColor(activity.getResources().getColor(R.color.black));
            // Empties the free-entry amount field, so a preset and a typed amount are not both on
            // screen at once.
            activity.amountInput.setText("");
            // The summary is a fixed string ending in the same figure as the display points, here
            // 1000.
            activity.sumText.setText("\u5145\u503C\u8D77\u70B9\u5E01:1000\u8D77\u70B9\u5E01");
            return;

        // Same steps as the first preset, with points value "30" and display figure "3000";
        // option30Text is highlighted and option10Text joins the reset group.
        case R.id.sanshi:
            DepositCardChargeActivity.setAlipayPayment(activity,new AlipayOrder());
            DepositCardChargeActivity.getAlipayPayment(activity).setDisplayPoints("3000\u70B9");
            DepositCardChargeActivity.getAlipayPayment(activity).setPointsValue("30");
            DepositCardChargeActivity.getAlipayPayment(activity).setAmountLabel("3000\u8D77\u70B9\u5E01");
            activity.option30Text.setBackgroundResource(R.drawable.alipay_selected);
            activity.option30Text.setTextColor(activity.getResources().getColor(R.color.red));
            activity.option10Text.setBackgroundResource(R.drawable.add_sort_btn);
            activity.option50Text.setBackgroundResource(R.drawable.add_sort_btn);
            activity.option100Text.setBackgroundResource(R.drawable.add_sort_btn);
            activity.option200Text.setBackgroundResource(R.drawable.add_sort_btn);
            activity.option500Text.setBackgroundResource(R.drawable.add_sort_btn);
            activity.option1000Text.setBackgroundResource(R.drawable.add_sort_btn);
            activity.option10Text.setTextColor(activity.getResources().getColor(R.color.black));
            activity.option50Text.setTextColor(activity.getResources().getColor(R.color.black));
            activity.option100Text.setTextColor(activity.getResources().getColor(R.color.black));
            activity.option200Text.setTextColor(activity.getResources().getColor(R.color.black));
            activity.option500Text.setTextColor(activity.getResources().getColor(R.color.black));
            activity.option1000Text.setTextColor(activity.getResources().getColor(R.color.black));
            activity.amountInput.setText("");
            activity.sumText.setText("\u5145\u503C\u8D77\u70B9\u5E01:3000\u8D77\u70B9\u5E01");
            return;

        // Points value "50" and display figure "5000"; option50Text is highlighted and the other
        // six are reset.
        case R.id.wushi:
            DepositCardChargeActivity.setAlipayPayment(activity,new AlipayOrder());
            DepositCardChargeActivity.getAlipayPayment(activity).setDisplayPoints("5000\u70B9");
            DepositCardChargeActivity.getAlipayPayment(activity).setPointsValue("50");
            DepositCardChargeActivity.getAlipayPayment(activity).setAmountLabel("5000\u8D77\u70B9\u5E01");
            activity.option50Text.setBackgroundResource(R.drawable.alipay_selected);
            activity.option50Text.setTextColor(activity.getResources().getColor(R.color.red));
            activity.option10Text.setBackgroundResource(R.drawable.add_sort_btn);
            activity.option30Text.setBackgroundResource(R.drawable.add_sort_btn);
            activity.option100Text.setBackgroundResource(R.drawable.add_sort_btn);
            activity.option200Text.setBackgroundResource(R.drawable.add_sort_btn);
            activity.option500Text.setBackgroundResource(R.drawable.add_sort_btn);
            activity.option1000Text.setBackgroundResource(R.drawable.add_sort_btn);
            activity.option10Text.setTextColor(activity.getResources().getColor(R.color.black));
            activity.option30Text.setTextColor(activity.getResources().getColor(R.color.black));
            activity.option100Text.setTextColor(activity.getResources().getColor(R.color.black));
            activity.option200Text.setTextColor(activity.getResources().getColor(R.color.black));
            activity.option500Text.setTextColor(activity.getResources().getColor(R.color.black));
            activity.option1000Text.setTextColor(activity.getResources().getColor(R.color.black));
            activity.amountInput.setText("");
            activity.sumText.setText("\u5145\u503C\u8D77\u70B9\u5E01:5000\u8D77\u70B9\u5E01");
            return;

        // Points value "100" and display figure "10000"; option100Text is highlighted.
        case R.id.yibai:
            DepositCardChargeActivity.setAlipayPayment(activity,new AlipayOrder());
            DepositCardChargeActivity.getAlipayPayment(activity).setDisplayPoints("10000\u70B9");
            DepositCardChargeActivity.getAlipayPayment(activity).setPointsValue("100");
            DepositCardChargeActivity.getAlipayPayment(activity).setAmountLabel("10000\u8D77\u70B9\u5E01");
            activity.option100Text.setBackgroundResource(R.drawable.alipay_selected);
            activity.option100Text.setTextColor(activity.getResources().getColor(R.color.red));
            activity.option10Text.setBackgroundResource(R.drawable.add_sort_btn);
            activity.option30Text.setBackgroundResource(R.drawable.add_sort_btn);
            activity.option50Text.setBackgroundResource(R.drawable.add_sort_btn);
            activity.option200Text.setBackgroundResource(R.drawable.add_sort_btn);
            activity.option500Text.setBackgroundResource(R.drawable.add_sort_btn);
            activity.option1000Text.setBackgroundResource(R.drawable.add_sort_btn);
            activity.option10Text.setTextColor(activity.getResources().getColor(R.color.black));
            activity.option30Text.setTextColor(activity.getResources().getColor(R.color.black));
            activity.option50Text.setTextColor(activity.getResources().getColor(R.color.black));
            activity.option200Text.setTextColor(activity.getResources().getColor(R.color.black));
            activity.option500Text.setTextColor(activity.getResources().getColor(R.color.black));
            activity.option1000Text.setTextColor(activity.getResources().getColor(R.color.black));
            activity.amountInput.setText("");
            activity.sumText.setText("\u5145\u503C\u8D77\u70B9\u5E01:10000\u8D77\u70B9\u5E01");
            return;

        // Points value "200" and display figure "20000"; option200Text is highlighted.
        case R.id.liangbai:
            DepositCardChargeActivity.setAlipayPayment(activity,new AlipayOrder());
            DepositCardChargeActivity.getAlipayPayment(activity).setDisplayPoints("20000\u70B9");
            DepositCardChargeActivity.getAlipayPayment(activity).setPointsValue("200");
            DepositCardChargeActivity.getAlipayPayment(activity).setAmountLabel("20000\u8D77\u70B9\u5E01");
            activity.option200Text.setBackgroundResource(R.drawable.alipay_selected);
            activity.option200Text.setTextColor(activity.getResources().getColor(R.color.red));
            activity.option10Text.setBackgroundResource(R.drawable.add_sort_btn);
            activity.option30Text.setBackgroundResource(R.drawable.add_sort_btn);
            activity.option50Text.setBackgroundResource(R.drawable.add_sort_btn);
            activity.option100Text.setBackgroundResource(R.drawable.add_sort_btn);
            activity.option500Text.setBackgroundResource(R.drawable.add_sort_btn);
            activity.option1000Text.setBackgroundResource(R.drawable.add_sort_btn);
            activity.option10Text.setTextColor(activity.getResources().getColor(R.color.black));
            activity.option30Text.setTextColor(activity.getResources().getColor(R.color.black));
            activity.option50Text.setTextColor(activity.getResources().getColor(R.color.black));
            activity.option100Text.setTextColor(activity.getResources().getColor(R.color.black));
            activity.option500Text.setTextColor(activity.getResources().getColor(R.color.black));
            activity.option1000Text.setTextColor(activity.getResources().getColor(R.color.black));
            activity.amountInput.setText("");
            activity.sumText.setText("\u5145\u503C\u8D77\u70B9\u5E01:20000\u8D77\u70B9\u5E01");
            return;

        // Points value "500" and display figure "50000"; option500Text is highlighted.
        case R.id.wubai:
            DepositCardChargeActivity.setAlipayPayment(activity,new AlipayOrder());
            DepositCardChargeActivity.getAlipayPayment(activity).setDisplayPoints("50000\u70B9");
            DepositCardChargeActivity.getAlipayPayment(activity).setPointsValue("500");
            DepositCardChargeActivity.getAlipayPayment(activity).setAmountLabel("50000\u8D77\u70B9\u5E01");
            activity.option500Text.setBackgroundResource(R.drawable.alipay_selected);
            activity.option500Text.setTextColor(activity.getResources().getColor(R.color.red));
            activity.option10Text.setBackgroundResource(R.drawable.add_sort_btn);
            activity.option30Text.setBackgroundResource(R.drawable.add_sort_btn);
            activity.option50Text.setBackgroundResource(R.drawable.add_sort_btn);
            activity.option100Text.setBackgroundResource(R.drawable.add_sort_btn);
            activity.option200Text.setBackgroundResource(R.drawable.add_sort_btn);
            activity.option1000Text.setBackgroundResource(R.drawable.add_sort_btn);
            activity.option10Text.setTextColor(activity.getResources().getColor(R.color.black));
            activity.option30Text.setTextColor(activity.getResources().getColor(R.color.black));
            activity.option50Text.setTextColor(activity.getResources().getColor(R.color.black));
            activity.option100Text.setTextColor(activity.getResources().getColor(R.color.black));
            activity.option200Text.setTextColor(activity.getResources().getColor(R.color.black));
            activity.option1000Text.setTextColor(activity.getResources().getColor(R.color.black));
            activity.amountInput.setText("");
            activity.sumText.setText("\u5145\u503C\u8D77\u70B9\u5E01:50000\u8D77\u70B9\u5E01");
            return;

        // The largest preset: points value "1000" and display figure "100000". It highlights
        // option1000Text, so the resource id yiqian is paired with the field named option1000Text.
        case R.id.yiqian:
            DepositCardChargeActivity.setAlipayPayment(activity,new AlipayOrder());
            DepositCardChargeActivity.getAlipayPayment(activity).setDisplayPoints("100000\u70B9");
            DepositCardChargeActivity.getAlipayPayment(activity).setPointsValue("1000");
            DepositCardChargeActivity.getAlipayPayment(activity).setAmountLabel("100000\u8D77\u70B9\u5E01");
            activity.option1000Text.setBackgroundResource(R.drawable.alipay_selected);
            activity.option1000Text.setTextColor(activity.getResources().getColor(R.color.red));
            activity.option10Text.setBackgroundResource(R.drawable.add_sort_btn);
            activity.option30Text.setBackgroundResource(R.drawable.add_sort_btn);
            activity.option50Text.setBackgroundResource(R.drawable.add_sort_btn);
            activity.option100Text.setBackgroundResource(R.drawable.add_sort_btn);
            activity.option200Text.setBackgroundResource(R.drawable.add_sort_btn);
            activity.option500Text.setBackgroundResource(R.drawable.add_sort_btn);
            activity.option10Text.setTextColor(activity.getResources().getColor(R.color.black));
            activity.option30Text.setTextColor(activity.getResources().getColor(R.color.black));
            activity.option50Text.setTextColor(activity.getResources().getColor(R.color.black));
            activity.option100Text.setTextColor(activity.getResources().getColor(R.color.black));
            activity.option200Text.setTextColor(activity.getResources().getColor(R.color.black));
            activity.option500Text.setTextColor(activity.getResources().getColor(R.color.black));
            activity.amountInput.setText("");
            activity.sumText.setText("\u5145\u503C\u8D77\u70B9\u5E01:100000\u8D77\u70B9\u5E01");
            return;

        // Pay checks getPaymentAmount on the stored order. None of the preset cases above calls a
        // setter named for the payment amount, so whether this check passes depends on how
        // AlipayOrder produces that value.
        case R.id.pay:
           // Both null and the empty string count as no amount. Any other string passes, including
           // one made only of spaces.
           if(DepositCardChargeActivity.getAlipayPayment(activity).getPaymentAmount()==null || "".equals(DepositCardChargeActivity.getAlipayPayment(activity).getPaymentAmount()))
            {
                // Shows a long toast and starts no payment, and the stored order is left as it
                // was, so the user can pick a preset and tap pay again.
                Toast.makeText(activity,"\u8BF7\u9009\u62E9\u6216\u8F93\u5165\u5145\u503C\u91D1\u989D",Toast.LENGTH_LONG).show();
            } else
            {
                // Hands the activity to its own static startPayment; the listener does nothing
                // further after this call.
                DepositCardChargeActivity.startPayment(activity);
            }
            return;
        }
    }

    /**
     * The single activity reference, final and set only in the constructor; every branch reaches
     * views, resources and the order through it.
     */
    final DepositCardChargeActivity activity;
}
