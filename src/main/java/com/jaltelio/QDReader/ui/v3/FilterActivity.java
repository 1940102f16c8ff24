/*
 * Shows a CategoryFilterView that fills the screen's container, below a back button.
 */
package com.jaltelio.QDReader.ui.v3;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.view.CategoryFilterView;
import com.jaltelio.QDReader_C2162767.R;

public class FilterActivity extends BaseActivity
{
  Button backButton;
  public CategoryFilterView filterView;
  LinearLayout filterContainer;

  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    getWindow().requestFeature(1);
    getWindow().setFlags(2048, 2048);
    setContentView(R.layout.filter_layout);
    this.filterContainer = ((LinearLayout)findViewById(R.id.filter_container));
    this.backButton = ((Button)findViewById(R.id.btnBack));
    this.backButton.setOnClickListener(new FinishClickListener(this));
    // The filter view is created only while the field is still null, and it is added with both
    // dimensions matching its container.
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
    if (this.filterView == null)
      this.filterView = new CategoryFilterView(this);
    this.filterContainer.addView(this.filterView, params);
    // The book list is loaded only when the view reports that no filter has been applied yet.
    if (!this.filterView.filterApplied)
      this.filterView.loadBookList();
  }
}
