/*
 * Keeps the recharge screen in step with a typed amount. On each text change it converts the
 * field's whole-number value into coins at 100 per unit, writes the amount, points and coins into
 * the activity's order, shows the total and marks every preset option unselected. After the
 * change, text starting with zero is cleared.
 */
package com.jaltelio.QDReader.ui.v3;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.jaltelio.QDReader_C2162767.R;

final class AmountTextWatcher
  implements TextWatcher
{
  final DepositCardChargeActivity activity;

  AmountTextWatcher(DepositCardChargeActivity paramDepositCardChargeActivity)
  {
    this.activity = paramDepositCardChargeActivity;
  }

  // An amount with a leading zero is discarded entirely
  @Override
  public final void afterTextChanged(Editable paramEditable)
  {
    if (paramEditable.toString().startsWith("0"))
      paramEditable.clear();
  }

  @Override
  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  @Override
  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    // Reads the field itself rather than the changed span, so the full current value is used. For
    // "25" this gives 2500, points "2500点" and coins "2500起点币".
    String amount = this.activity.amountInput.getText().toString();
    if ((amount != null) && (!"".equals(amount)))
    {
      // the entered amount is converted to coins at 100 per unit
      int i = Integer.parseInt(amount) * 100;
      this.activity.sumText.setText("充值起点币:" + i + "起点币");
      DepositCardChargeActivity.getAlipayPayment(this.activity).setPoints(i + "点");
      DepositCardChargeActivity.getAlipayPayment(this.activity).setAmount(amount);
      DepositCardChargeActivity.getAlipayPayment(this.activity).setCoins(i + "起点币");
      // A typed amount overrides any preset, so all seven options go back to the plain background
      // and black text.
      this.activity.option10Text.setBackgroundResource(R.drawable.add_sort_btn);
      this.activity.option30Text.setBackgroundResource(R.drawable.add_sort_btn);
      this.activity.option50Text.setBackgroundResource(R.drawable.add_sort_btn);
      this.activity.option100Text.setBackgroundResource(R.drawable.add_sort_btn);
      this.activity.option200Text.setBackgroundResource(R.drawable.add_sort_btn);
      this.activity.option500Text.setBackgroundResource(R.drawable.add_sort_btn);
      this.activity.option1000Text.setBackgroundResource(R.drawable.add_sort_btn);
      TextView[] options = { this.activity.option10Text, this.activity.option30Text, this.activity.option50Text, this.activity.option100Text,
          this.activity.option200Text, this.activity.option500Text, this.activity.option1000Text };
      for (TextView option : options)
        option.setTextColor(this.activity.getResources().getColor(R.color.black));
      return;
    }
    // Empty text only resets the label; the order keeps whatever values were last written to it.
    this.activity.sumText.setText("充值起点币:");
  }
}
