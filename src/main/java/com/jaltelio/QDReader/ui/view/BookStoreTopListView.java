/*
 * Shows a single ranking list under a host top view. Each loadTopList call throws away the
 * previous list, builds a new BookStore_BookList filtered by "GetTopList" and the given id, sets
 * the host's title, configures paging, and starts loading. It then loads the page's own ad.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader_C2162767.R;

public final class BookStoreTopListView extends RelativeLayout
{
    /**
     * Holds exactly one book list at a time; loadTopList clears it first.
     */
    LinearLayout container;
    BaseActivity activity;
    LinearLayout rootView;
    /**
     * Supplies the toplistText label, which loadTopList updates.
     */
    BookStoreTopView host;
    LayoutInflater inflater;

    /**
     * The context must be a BaseActivity, or the cast throws.
     */
    public BookStoreTopListView(Context context, BookStoreTopView host)
    {
        super(context);
        activity = (BaseActivity)context;
        this.host = host;
        inflater = LayoutInflater.from(activity);
        rootView = (LinearLayout)inflater.inflate(R.layout.bookstore_toplist, null);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(rootView, rl);
        container = (LinearLayout)rootView.findViewById(R.id.bookstore_container);
    }

    /**
     * topId must not be null, because the equals call below would then throw after the list has
     * already been added.
     */
    public final void loadTopList(String topId, String topName)
    {
        container.removeAllViews();
        BookStore_BookList bookListView = new BookStore_BookList(activity);
        bookListView.setFilter("GetTopList", String.valueOf(topId));
        container.addView(bookListView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        host.toplistText.setText(topName);
        String url;
        url = "http://4.if.jaltelio.com/BookStoreAPI/GetTopBooks.ashx?TopId=" + topId;
        // Only id "23" gets a null paging parameter name; every other id pages with "PageIndex".
        if (topId.equals("23"))
        {
            bookListView.setFooter(url, null);
        }
        else
        {
            bookListView.setFooter(url, "PageIndex");
        }
        // Ad marks are unique per list, for example topId "5" gives "topbooks5".
        bookListView.setAdPositionMark("topbooks" + topId);
        bookListView.loadData();

        // A separate ad slot with the fixed mark "toplist" is reloaded on every call.
        AdView adView = (AdView)rootView.findViewById(R.id.bookstore_toplist_ad);
        adView.setPositionMark("toplist");
        adView.loadAd();

    }
}
