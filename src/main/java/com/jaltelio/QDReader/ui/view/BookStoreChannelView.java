/*
 * Builds the bookstore channel page: a header gallery with a dot indicator, a category list, a
 * grouped book list with a "load more" footer, and an ad strip. The constructor inflates
 * everything and wires the listeners, and it takes the initial gender and channel from the first
 * ad-list entry. loadChannels then hands loading to a ChannelLoadTask. refreshViews shows the
 * list, creates both adapters on its first call, and draws the indicator from dotItems. The static
 * accessors take the view as an argument so that other classes in this package can reach its
 * private fields and the shared loader.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.MainActivity;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader.ui.widget.SmoothGallery;
import com.jaltelio.QDReader_C2162767.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BookStoreChannelView extends RelativeLayout
{
    /**
     * Default channel; the constructor replaces it with the first ad-list entry's categoryId when
     * that list is non-empty.
     */
    public String channelId = "41";
    JSONArray cachedList = null;
    MainActivity activity;
    com.jaltelio.QDReader.ui.v3.view.BookStoreView callback;
    LinearLayout rootView;// 根布局
    LayoutInflater inflater;
    ArrayList channelList;
    public TextView titleView;// 显示名言
    LinearLayout loadingView;// 加载控件
    LinearLayout containerView;// 内容容器
    com.jaltelio.QDReader.network.ImageLoader imageLoader;
    JSONObject channelJson;
    // Last "more" page, set by RecommendDetailLoader and read by DataHandler.
    JSONObject detailJson;
    ListView categoryList;
    public ChannelItemAdapter listAdapter;
    GroupListView channelListView;
    View headerView;
    private String[] tabTitles =
            {"新书精选", "重点推荐", "分类强推"};
    int selectedPosition = 0;
    /**
     * Default gender, replaced the same way as channelId.
     */
    public String gender = "女生";
    /**
     * Created as a field initializer, so the handler already exists before the constructor body
     * runs and is bound to this view.
     */
    Handler handler = new DataHandler(this);
    JSONArray dotItems;
    SmoothGallery gallery;
    /** 静态图，表示gallery当前位置页数 */
    private ImageView pointView;
    private Bitmap normalDot;
    TextView moreView;
    AdView adView;
    private Bitmap highlightDot;
    /** 页脚点击加载更多 */
    LinearLayout footerView;
    TextView footerNameView;
    /** 书城无图模式 */
    boolean noImageMode;
    /**
     * Written only through setCurrentIndex.
     */
    private int currentIndex; // gallery当前位置索引
    com.jaltelio.QDReader.network.BookDataLoader loader;// 数据加载器
    public ChannelCategoryAdapter categoryAdapter;// categoryList适配器
    private ChannelHeaderAdapter galleryAdapter;// gallery适配器

    public BookStoreChannelView(final Context context, com.jaltelio.QDReader.ui.v3.view.BookStoreView callback)
    {
        super(context);
        // The context must be a MainActivity; any other context makes this cast throw
        // ClassCastException.
        activity = (MainActivity) context;
        this.callback = callback;
        inflater = LayoutInflater.from(activity);
        imageLoader = new com.jaltelio.QDReader.network.ImageLoader(activity);
        loader = new com.jaltelio.QDReader.network.BookDataLoader(activity);
        // Inflated with no parent, so the MATCH_PARENT params passed to addView below decide its
        // size.
        rootView = (LinearLayout) inflater.inflate(R.layout.bookstore_channel, null);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(rootView, rl);
        // The list is raw, so each entry is cast to BookCategory2 when read; a null or empty list
        // keeps the field defaults.
        channelList = new com.jaltelio.QDReader.util.AdDataManager(activity).getAdList();
        if (channelList != null && channelList.size() > 0)
        {
            com.jaltelio.QDReader.model.BookCategory2 category = (com.jaltelio.QDReader.model.BookCategory2) channelList.get(0);
            gender = category.gender;
            channelId = category.categoryId;
        }
        loadingView = (LinearLayout) rootView.findViewById(R.id.bookstore_loading);
        containerView = (LinearLayout) rootView.findViewById(R.id.bookstore_container);
        // The page starts with only the loading indicator visible.
        loadingView.setVisibility(View.VISIBLE);
        containerView.setVisibility(View.GONE);

        // 标题后附加一条名言
        titleView = (TextView) rootView.findViewById(R.id.current_action);
        // Appends a newline and a random quote to the title text already set by the layout.
        titleView.setText(titleView.getText() + "\n" + activity.getRandomMingju());

        categoryList = (ListView) rootView.findViewById(R.id.lstCategorylist);
        channelListView = (GroupListView) rootView.findViewById(R.id.channelist);

        headerView = (LinearLayout) inflater.inflate(R.layout.channel_header_layout, null);
        // The header and footer are added here, before refreshViews calls setAdapter; older
        // ListView versions throw if a header is added after the adapter is set.
        channelListView.addHeaderView(headerView);
        channelListView.setGroupHeaderView(LayoutInflater.from(activity).inflate(R.layout.channel_item_title, channelListView,
                false));

        // The gallery and its dots sit in the list header, which is not a child of this view yet.
        gallery = (SmoothGallery) headerView.findViewById(R.id.myGallery);
        pointView = (ImageView) headerView.findViewById(R.id.point);
        // The dot bitmaps are kept for createIndicator; the drawables must be bitmap drawables or
        // these casts fail.
        normalDot = ((BitmapDrawable) getResources().getDrawable(R.drawable.dot_normal)).getBitmap();
        // The more link and the ad are searched in this view's own tree, which now holds rootView,
        // not in the list header.
        moreView = (TextView) findViewById(R.id.more);
        moreView.setVisibility(View.VISIBLE);
        adView = (AdView) findViewById(R.id.bookstore_channel_ad);
        adView.setPositionMark("channel");
        highlightDot = ((BitmapDrawable) getResources().getDrawable(R.drawable.dot_highlight)).getBitmap();

        footerView = (LinearLayout) inflater.inflate(R.layout.bookstore_booklist_footer, null);
        channelListView.addFooterView(footerView);
        footerNameView = (TextView) footerView.findViewById(R.id.bookstore_booklist_footer_name);
        // INVISIBLE keeps the footer's space while it stays hidden; refreshViews makes it visible.
        footerView.setVisibility(View.INVISIBLE);

        categoryAdapter = new ChannelCategoryAdapter(this, (byte) 0);
        categoryList.setAdapter(categoryAdapter);

        categoryList.setOnItemClickListener(new CategoryItemClickListener2(this));
        gallery.setOnItemSelectedListener(new GallerySelectionListener(this));
        gallery.setOnItemClickListener(new ChannelBookClickListener(this));
        gallery.setOnTouchListener(new ScrollTouchListener(this));
        channelListView.setOnItemClickListener(new BookItemClickListener(this));
        footerView.setOnClickListener(new LoadMoreClickListener(this));
        moreView.setOnClickListener(new FilterClickListener(this));
    }

    /** 加载频道数据 */
    public final void loadChannels()
    {
        // No-image mode is on only when the stored setting equals "1", ignoring case; a missing
        // setting defaults to "0", which means off.
        noImageMode =
                com.jaltelio.QDReader.DataAccess.SettingsStore.getString(activity.getDataAccess(), "SettingBookStoreNoImage", "0")
                        .equalsIgnoreCase("1");
        activity.trackEvent("GetChannelView", "", "", "Channel", channelId, activity.application.source);
        activity.submitTask(new ChannelLoadTask(this));
        adView.loadAd();
    }

    /** 生成圆点指示图，current位置高亮 */
    public final Bitmap createIndicator(int count, int current)
    {
        // Each dot is drawn 25 px wide. A count of 0 or less is treated as 1, and 4 dots give a
        // 100×25 bitmap with dot i at x = 25·i. If current lies outside 0..count-1, every dot is
        // drawn normal.
        count = count <= 0 ? 1 : count;
        int width = count * 25;
        Bitmap bimap = Bitmap.createBitmap(width, 25, Bitmap.Config.ARGB_4444);
        if (bimap != null)
        {
            int startX = 0;
            Canvas canvas = new Canvas(bimap);
            for (int i = 0; i < count; i++)
            {
                if (i == current)
                {
                    canvas.drawBitmap(highlightDot, startX, 0.0F, null);
                }
                else
                {
                    canvas.drawBitmap(normalDot, startX, 0.0F, null);
                }
                startX = startX + 25;
            }
            return bimap;
        }

        return null;
    }

    /**
     * Refreshes the category list with its current data, then starts a full channel reload.
     */
    public final void refresh()
    {
        if (categoryAdapter != null)
        {
            categoryAdapter.notifyDataSetChanged();
        }
        loadChannels();
    }

    /** 跳转至显示书籍页面 */
    public final void openBook(int QDBookId)
    {
        Intent intent = new Intent();
        // ShowBookActivity receives the book id as an int extra under the key "QDBookId".
        intent.putExtra("QDBookId", QDBookId);
        intent.setClass(activity, ShowBookActivity.class);
        activity.startActivity(intent);
    }

    /**
     * These static helpers give other classes in the package access to private state without
     * public getters.
     */
    static String[] getTabTitles(BookStoreChannelView channelView)
    {
        return channelView.tabTitles;
    }

    static ImageView getPointView(BookStoreChannelView channelView)
    {
        return channelView.pointView;
    }

    /** 显示频道列表、gallery及指示图 */
    static void refreshViews(BookStoreChannelView channelView)
    {
        channelView.channelListView.setVisibility(View.VISIBLE);
        // The list adapter is created and attached only once; later calls just notify it.
        // headerVisible is set before the list first reads the adapter.
        if (channelView.listAdapter == null)
        {
            channelView.listAdapter = new ChannelItemAdapter(channelView);
            channelView.listAdapter.headerVisible = true;
            channelView.channelListView.requestLayout();
            channelView.channelListView.setAdapter(channelView.listAdapter);
        }
        channelView.listAdapter.notifyDataSetChanged();

        if (channelView.galleryAdapter == null)
        {
            channelView.galleryAdapter = new ChannelHeaderAdapter(channelView, (byte) 0);
            channelView.gallery.setAdapter(channelView.galleryAdapter);
        }

        channelView.galleryAdapter.notifyDataSetChanged();
        // The indicator is redrawn with the first dot highlighted, for example 5 items give a 125
        // px strip. It is skipped when dotItems is null or empty.
        if (channelView.dotItems != null && channelView.dotItems.length() > 0)
        {
            channelView.pointView.setImageBitmap(channelView.createIndicator(channelView.dotItems.length(), 0));
        }
        channelView.footerView.setVisibility(View.VISIBLE);
    }

    static void requestChannelData(BookStoreChannelView channelView)
    {
        // The "more" request runs as a task submitted through the activity, not on the calling
        // thread.
        channelView.activity.submitTask(new RecommendDetailLoader(channelView));
    }

    static com.jaltelio.QDReader.network.BookDataLoader getLoader(BookStoreChannelView channelView)
    {
        return channelView.loader;
    }

    static void setCurrentIndex(BookStoreChannelView channelView, int index)
    {
        channelView.currentIndex = index;
    }

}
