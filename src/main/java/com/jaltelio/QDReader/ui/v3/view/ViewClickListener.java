/*
 * Routes taps on six image buttons in the find view to other activities and logs a FindView
 * analytics event for each. The first three set the host's tab index and build a top-books URL
 * from it for HotBookActivity, the fourth opens HotBookActivity on a latest-updates URL, and the
 * last two start the filter and shake screens.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.ui.v3.FilterActivity;
import com.jaltelio.QDReader.ui.v3.HotBookActivity;
import com.jaltelio.QDReader.ui.v3.ShakeActivity;
import com.jaltelio.QDReader_C2162767.R;

final class ViewClickListener implements View.OnClickListener {
    final FindView host;

    ViewClickListener(FindView view)
    {
        super();
        host = view;
    }

    @Override
    public final void onClick(View view) {
        // Ids other than the six listed fall through and do nothing.
        switch (view.getId()) {
            case R.id.image1:
                // The value is stored on the host and read back into the query, so this tap
                // requests TopId=24; image2 and image3 use 25 and 26 the same way.
                FindView.setTabIndex(host, 24);
                Intent intentv1 = new Intent(host.activity, HotBookActivity.class);
                // Each URL ends at an empty pageIndex value; Title and Source travel as separate
                // string extras.
                intentv1.putExtra("URL", "http://api.bookstore.example/BookStoreAPI/GetTopBooks.ashx?TopId=" + FindView.getTabIndex(host) + "&pageIndex=");
                intentv1.putExtra("Title", "起点神作");
                intentv1.putExtra("Source", "GodView");
                host.activity.startActivity(intentv1);
                // The event's fourth argument names the opened view, matching the Source extra
                // where one is sent.
                host.activity.trackEvent("FindView", "", "", "GodView", "", host.activity.application.channel);
                break;
            case R.id.image2:
                FindView.setTabIndex(host, 25);
                Intent intentv2 = new Intent(host.activity, HotBookActivity.class);
                intentv2.putExtra("URL", "http://api.bookstore.example/BookStoreAPI/GetTopBooks.ashx?TopId=" + FindView.getTabIndex(host) + "&pageIndex=");
                intentv2.putExtra("Title", "热销作品");
                intentv2.putExtra("Source", "HotView");
                host.activity.startActivity(intentv2);
                host.activity.trackEvent("FindView", "", "", "HotView", "", host.activity.application.channel);
                break;
            case R.id.image3:
                FindView.setTabIndex(host, 26);
                Intent intentv3 = new Intent(host.activity, HotBookActivity.class);
                intentv3.putExtra("URL", "http://api.bookstore.example/BookStoreAPI/GetTopBooks.ashx?TopId=" + FindView.getTabIndex(host) + "&pageIndex=");
                intentv3.putExtra("Title", "免费作品");
                intentv3.putExtra("Source", "FreeView");
                host.activity.startActivity(intentv3);
                host.activity.trackEvent("FindView", "", "", "FreeView", "", host.activity.application.channel);
                break;
            case R.id.image4:
                // Unlike the first three, this branch leaves the tab index untouched and uses a
                // fixed URL without TopId.
                Intent intentv4 = new Intent(host.activity, HotBookActivity.class);
                intentv4.putExtra("URL", "http://api.bookstore.example/BookStoreAPI/GetNewUpdateBooks.ashx?pageIndex=");
                intentv4.putExtra("Title", "最近更新");
                intentv4.putExtra("Source", "LatestView");
                host.activity.startActivity(intentv4);
                host.activity.trackEvent("FindView", "", "", "LatestView", "", host.activity.application.channel);
                break;
            case R.id.image5:
                // Filter and shake screens get no extras, only the explicit target class.
                Intent intentv5 = new Intent(host.activity, FilterActivity.class);
                host.activity.startActivity(intentv5);
                host.activity.trackEvent("FindView", "", "", "FilterView", "", host.activity.application.channel);
                break;
            case R.id.image6:
                Intent intentv6 = new Intent(host.activity, ShakeActivity.class);
                host.activity.startActivity(intentv6);
                host.activity.trackEvent("FindView", "", "", "ShakeView", "", host.activity.application.channel);
                break;
        }
    }
}
