/*
 * Bookstore "find" tab shown inside a MainActivity: the constructor inflates the list layout, adds
 * a header holding six image slots, a gallery and a dot indicator, and attaches listener objects
 * that take this view as their owner. loadData either refreshes from data already held or shows
 * the loading layout and hands a TopBooksLoader to the activity. refreshData builds publicData,
 * pageData and mergedData from the "PublickData" and "Data" arrays of data and notifies the list
 * adapter, while refreshGallery does the same for the gallery and redraws the dots from
 * galleryData. Book, search and JSON-described screens are opened as intents on the activity.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.network.ImageLoader;
import com.jaltelio.QDReader.ui.MainActivity;
import com.jaltelio.QDReader.ui.v3.SearchMainActivity;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader.ui.view.AdView;
import com.jaltelio.QDReader.ui.widget.SmoothGallery;
import com.jaltelio.QDReader_C2162767.R;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FindView extends LinearLayout
{
    View headView;
    LinearLayout loadingLayout;
    /**
     * Selects which of four pages of "Data" is shown; refreshData increments it before use, so the
     * first refresh shows entries 1, 5, 9 and so on, not entries 0, 4, 8.
     */
    public int cycle = 0;
    /**
     * Must be non-null before refreshData runs; loadData checks it and loads instead when it is
     * null.
     */
    JSONObject data;
    JSONArray publicData;
    JSONArray pageData;
    JSONArray mergedData;
    JSONArray galleryData;
    AutoCompleteTextView searchEdit;
    ImageView image1View;
    ImageView image2View;
    ImageView image3View;
    ImageView image4View;
    SmoothGallery gallery;
    ImageView image5View;
    ImageView image6View;
    MainActivity activity;
    LayoutInflater inflater;
    private ListView noteList;
    private ImageView pointView;
    private Bitmap normalDot;
    private Bitmap highlightDot;
    private int selectedIndex;
    private int tabIndex;
    private ImageLoader helper;
    FindListAdapter listAdapter;
    private BookGalleryAdapter galleryAdapter;
    AdView adView;
    Handler handler = new ImageListHandler(this);

    OnClickListener clickListener = new ViewClickListener(this);

    /**
     * These static accessors give code outside this class read or write access to private fields
     * of the given view.
     */
    static ListView getNoteList(FindView view) {
        return view.noteList;
    }

    static ImageLoader getHelper(FindView view) {
        return view.helper;
    }

    static void setTabIndex(FindView view, int index) {
        view.tabIndex = index;
    }

    static int getTabIndex(FindView view) {
        return view.tabIndex;
    }

    static void setSelectedIndex(FindView view, int index) {
        view.selectedIndex = index;
    }

    static ImageView getImageView(FindView view) {
        return view.pointView;
    }
    
    public FindView(Context context)
    {
        super(context);
        // The context must be a MainActivity, or this cast throws ClassCastException.
        activity = (MainActivity) context;
        inflater = LayoutInflater.from(activity);
        helper = new ImageLoader(activity);

        LinearLayout v = (LinearLayout) inflater.inflate(R.layout.find_view_layout, null);
        addView(v, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

        headView = (LinearLayout) inflater.inflate(R.layout.find_view_head, null);

        noteList = (ListView) findViewById(R.id.note_list);
        // The header goes in before any adapter is set in refreshData; older Android versions
        // throw if addHeaderView is called after setAdapter.
        noteList.addHeaderView(headView);

        searchEdit = (AutoCompleteTextView) findViewById(R.id.search_keyword_edittext);
        // Suggestions appear after a single typed character.
        searchEdit.setThreshold(1);

        loadingLayout = (LinearLayout) findViewById(R.id.bookstore_loading);
        TextView actionText = (TextView) loadingLayout.findViewById(R.id.current_action);
        // Appends a new line and one random line from the activity to the existing loading text.
        actionText.setText(actionText.getText()+"\n"+activity.getRandomMingju());
        loadingLayout.setVisibility(View.VISIBLE);

        adView = (AdView) findViewById(R.id.find_view_ad);
        
        pointView = (ImageView) headView.findViewById(R.id.point);

        // The casts assume both dot drawables are bitmaps; createDotIndicator draws them 25 pixels
        // apart.
        normalDot = ((BitmapDrawable) getResources().getDrawable(R.drawable.dot_normal)).getBitmap();
        highlightDot = ((BitmapDrawable) getResources().getDrawable(R.drawable.dot_highlight)).getBitmap();

        image1View = (ImageView) headView.findViewById(R.id.image1);
        image2View = (ImageView) headView.findViewById(R.id.image2);
        image3View = (ImageView) headView.findViewById(R.id.image3);
        image4View = (ImageView) headView.findViewById(R.id.image4);
        gallery = (SmoothGallery) headView.findViewById(R.id.myGallery);
        image5View = (ImageView) headView.findViewById(R.id.image5);
        image6View = (ImageView) headView.findViewById(R.id.image6);

        image5View.setOnClickListener(clickListener);
        image6View.setOnClickListener(clickListener);

        image1View.setOnClickListener(clickListener);
        image2View.setOnClickListener(clickListener);
        image3View.setOnClickListener(clickListener);
        image4View.setOnClickListener(clickListener);
        // The field is not focusable, so touches are left to the touch listener set on the next
        // line.
        searchEdit.setFocusable(false);

        searchEdit.setOnTouchListener(new SearchTouchListener(this));
        gallery.setOnItemSelectedListener(new SpinnerSelectionListener(this));

        gallery.setOnItemClickListener(new ItemClickListener2(this));

        noteList.setOnItemClickListener(new NoteItemClickListener(this));
    }

    // Each call moves on to the next of four pages; only every fourth "Data" entry is shown
    public final void refreshData()
    {
        cycle++;
        // Keeps cycle in 0..3; for example 3 becomes 4 and wraps to 0.
        cycle %= 4;
        pageData = new JSONArray();
        mergedData = new JSONArray();
        publicData = new JSONArray();
        // A missing "PublickData" key makes optJSONArray return null and the loop is skipped.
        for (int i = 0; data.optJSONArray("PublickData") != null && i < data.optJSONArray("PublickData").length(); i++)
        {
            // publicData is reset on every call, so it holds one copy of PublickData.
            publicData.put(data.optJSONArray("PublickData").optJSONObject(i));
            // mergedData gets the public entries first, then the page entries from the next loop.
            mergedData.put(data.optJSONArray("PublickData").optJSONObject(i));
        }
        for (int i = 0; data.optJSONArray("Data") != null && i < data.optJSONArray("Data").length(); i++)
        {
            // With 10 entries and cycle 1, indices 1, 5 and 9 are taken.
            if (cycle == i%4)
            {
                pageData.put(data.optJSONArray("Data").optJSONObject(i));
                mergedData.put(data.optJSONArray("Data").optJSONObject(i));
            }
        }
        // The adapter is created once; later calls only notify it of the changed arrays.
        if (listAdapter == null){
        	listAdapter = new FindListAdapter(this, (byte) 0);
            noteList.setAdapter(listAdapter);
        }
        listAdapter.notifyDataSetChanged();
        // The ad is reloaded on every refresh, marked with the position "find".
        if (adView!=null)
        {
            adView.setPositionMark("find");
            adView.loadAd();
        }
    }

    public final void refreshGallery()
    {
    	if (galleryAdapter==null){
    		galleryAdapter = new BookGalleryAdapter(this, (byte) 0);
            gallery.setAdapter(galleryAdapter);
    	}
        galleryAdapter.notifyDataSetChanged();
        // The indicator is drawn only when the gallery has entries, with the first dot
        // highlighted.
        if (galleryData!=null&&galleryData.length()>0){
        	pointView.setImageBitmap(createDotIndicator(galleryData.length(), 0));
        }
    }


    /**
     * Draws one dot per item into a bitmap 25 pixels high and total*25 wide, treating zero or
     * negative totals as 1; for total 3 and selectedIndex 1 the bitmap is 75x25 with dots at x 0,
     * 25 and 50 and only the middle one highlighted. An index outside 0..total-1 leaves every dot
     * normal.
     */
    public final Bitmap createDotIndicator(int total, int selectedIndex)
    {
        total = total>0?total:1;
        Bitmap img = Bitmap.createBitmap(total * 25, 25,
                    Bitmap.Config.ARGB_4444);
        if (total>0&&img!=null)
        {
	        Canvas canvas = new Canvas(img);
	
	        for (int i = 0, x = 0; i < total; i++, x += 25)
	        {
	            if (i == selectedIndex)
	            {
	                canvas.drawBitmap(highlightDot, x, 0, null);
	            }
	            else
	            {
	                canvas.drawBitmap(normalDot, x, 0, null);
	            }
	        }
	        return img;
        }
        else
        {
        	return null;
        }
    }

    public final void loadData()
    {
        // Already loaded data is only re-paged, which also advances cycle.
        if (data!=null){
            refreshData();
        }else{
            loadingLayout.setVisibility(VISIBLE);
            activity.submitTask(new TopBooksLoader(this));
            activity.trackEvent("","","","FindView","",activity.application.channel);
        }
    }

    /**
     * Copies each JSON key as an intent extra: Integer, Long and Double keep their type, anything
     * else becomes its string, so {"id":5,"flag":true} gives an int extra id and a string extra
     * flag "true". An exception stops copying the remaining keys but the activity is still
     * started.
     */
    final void startActivityFromJson(String className, JSONObject obj)
    {
    	Intent intent = new Intent();
        intent.setClassName(activity, className);
        try
        {
	        Iterator iter = obj.keys();
	        while (iter.hasNext()){
	        	String key = iter.next().toString();
	        	Object o = obj.get(key);
	        	if (o instanceof Integer){
	        		intent.putExtra(key, (Integer)o);
	        	}else if (o instanceof Long){
	        		intent.putExtra(key, (Long)o);
	        	}else if (o instanceof Double){
	        		intent.putExtra(key, (Double)o);
	        	}else{
	        		intent.putExtra(key, o.toString());
	        	}
	        }
        }catch(Exception e)
        {
        	e.printStackTrace();
        }
        activity.startActivity(intent);
    }
    
    public final void openBook(int bookId)
    {
        Intent intent = new Intent();
        // The book id is passed as an int extra under "QDBookId".
        intent.putExtra("QDBookId", bookId);

        intent.setClass(activity, ShowBookActivity.class);
        activity.startActivity(intent);
    }
    
    final void openSearch()
    {
        Intent intent = new Intent();
        intent.setClass(activity, SearchMainActivity.class);
        activity .startActivity(intent);
    }


    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back asks the activity to confirm exit and consumes the key, so it never reaches the
        // superclass.
        if (keyCode==KeyEvent.KEYCODE_BACK)
        {
            activity.confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
