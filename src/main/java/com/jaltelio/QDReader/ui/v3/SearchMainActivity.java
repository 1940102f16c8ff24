/*
 * Runs the search screen. It shows hot search words 20 at a time, lists saved search history, and
 * replaces that panel with a result list when a search runs. The hot words live in the static
 * searchWords, which every instance shares. When they are still null, onCreate shows a loading row
 * and submits SearchTopsLoadRunnable; otherwise it draws them at once. The search button's text
 * doubles as its mode: "返回" closes the screen and "搜索" runs doSearch, which then switches the text
 * to "返回". hdMode, read once in onCreate, picks the text size of every word chip.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.network.BookLoader;
import com.jaltelio.QDReader.network.ImageLoader;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.v3.view.SearchDependentView;
import com.jaltelio.QDReader.ui.view.SearchBookView_BookStore_BookList;
import com.jaltelio.QDReader.ui.widget.PredicateLayout;
import com.jaltelio.QDReader.ui.widget.PredicateLayoutParams;
import com.jaltelio.QDReader_C2162767.R;

public class SearchMainActivity extends BaseActivity {

    /**
     * Shared by every instance and kept across activity restarts. Null means the hot words have
     * not loaded yet; onCreate then starts SearchTopsLoadRunnable instead of drawing them.
     */
    public static String[] searchWords = null;
    
    public LinearLayout rootLayout;
    LayoutInflater inflater;
    public ScrollView mainView;
    public LinearLayout resultContainer;
    public AutoCompleteTextView keywordEdit;
    public Button searchButton;
    TextView changeText;
    TextView clearText;
    /**
     * Position in searchWords where the next page of hot words starts; showHotWords advances it
     * and wraps it to 0.
     */
    int hotIndex = 0;
    
    Handler handler = new SearchHandler(this);
    
    LinearLayout loadingLayout;
    PredicateLayout hotLayout;
    PredicateLayout historyLayout;
    
    SearchBookView_BookStore_BookList bookListView;
    SearchDependentView dependentView;
    
    public ResultCallback dataLoader;
    
    ImageLoader netHelper;
    
    BookLoader bookLoader;
    
    /**
     * Set in onCreate when the "SettingHD" setting is "1" (any case); it raises chip text from
     * size 9 to 14.
     */
    public boolean hdMode = false;
    
    View.OnClickListener clickListener = new RestartConfirmListener(this);
    
    
    // 显示历史记录
    private void showHistory(){
    	// Clears the old chips first so each call rebuilds the list from storage rather than
    	// adding to it.
    	historyLayout.removeAllViews();
    	String[] searchHistList = getDataAccess().getSearchHistory();
    	for( String w : searchHistList ){
    		TextView wordText = new TextView(this);
    		wordText.setText(w);
    		wordText.setTextColor(Color.BLACK);
    		if( hdMode ){
    			wordText.setTextSize(14);
    		}else{
    			wordText.setTextSize(9);
    		}
    		wordText.setOnClickListener(clickListener);
    		
    		historyLayout.addView(wordText, new PredicateLayoutParams(10,5));
    	}
    }
    
    // 清空历史查询
    static void refreshHistory(SearchMainActivity act){
    	// Stored history is cleared before redrawing, so showHistory reads the now-empty list and
    	// leaves historyLayout empty.
    	act.getDataAccess().clearHistory();
    	act.showHistory();
    }
    
    // 重设热门搜索
    private void showHotWords(){
    	// Before the hot words load, nothing changes and the loading row stays visible.
    	if( searchWords != null ){
    		loadingLayout.setVisibility(View.GONE);
    	    hotLayout.setVisibility(View.VISIBLE);
    	    
    	    hotLayout.removeAllViews();
    	    for( int i = hotIndex; i < searchWords.length; i++ ){
    	    	String w = searchWords[i];
    	    	
    	    // A page holds at most 20 chips; the loop keeps running past that but adds nothing
    	    // more.
    	    if( hotLayout.getChildCount() < 20 ){
    	    	TextView wordText = new TextView(this);
        		wordText.setText(w);
        		if( hdMode ){
        			wordText.setTextSize(14);
        		}else{
        			wordText.setTextSize(9);
        		}
        		wordText.setBackgroundColor(0xff666666);
        		wordText.setPadding(dpToPx(4), dpToPx(4), dpToPx(4), dpToPx(4));
        		wordText.setTextColor(Color.WHITE);
        		wordText.setOnClickListener(clickListener);
        		
        		hotLayout.addView(wordText, new PredicateLayoutParams(10,5));
    	    	}
    	    }
    	    // With 45 words, pages show 0–19, then 20–39, then 40–44; after the third page
    	    // hotIndex is 45, so it wraps to 0. An empty array adds no chips and leaves hotIndex
    	    // at 0.
    	    hotIndex += hotLayout.getChildCount();
    	    if( hotIndex >= searchWords.length ){
    	    	hotIndex = 0;
    	    }
    	}
    }
    static void reloadHotWords(SearchMainActivity act){
    	
    	act.showHotWords();
    }
    
    // 执行搜索
    public final void doSearch(){
		String keyword = keywordEdit.getText().toString();
		
		String buttonText = searchButton.getText().toString();
		// The button text sets the mode: "返回" means back, any other text runs a search.
		if(buttonText.equals("返回")){
			finish();
		}else{

		// The keyword is stored before the views are rebuilt, so it is in history even if building
		// the result list fails.
		getDataAccess().saveSearchHistory(keyword);
		
      	// Hides the soft keyboard so it does not cover the results.
      	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(keywordEdit.getWindowToken(), 0);
        
        // Removes the hot-word and history panel (mainView) so the result list takes the whole
        // container.
        resultContainer.removeAllViews();

	    LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	    
	    bookListView = new SearchBookView_BookStore_BookList(this);
	    String kwords = keywordEdit.getText().toString();
        
	    dependentView = new SearchDependentView(this, kwords);
	    // The dependent view is added as a list header, above the book results.
	    bookListView.addHeaderView(dependentView);
	    resultContainer.addView(bookListView, params);
	    
        bookListView.setSearch(keyword, "综合");
        // After a search the same button goes back, so a second press closes the screen.
        searchButton.setText("返回");
        
		}
		// 搜索统计
        trackEvent("","","","GoSearch",keyword+"",application.channel);
    }
    
    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        
        // A window feature must be requested before setContentView, or Android throws an
        // exception.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN , WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        inflater = LayoutInflater.from(this);
        rootLayout = (LinearLayout)inflater.inflate(R.layout.searchview, null);
        setContentView(rootLayout);
        
        keywordEdit = (AutoCompleteTextView)rootLayout.findViewById(R.id.search_keyword_edittext);
        searchButton = (Button)rootLayout.findViewById(R.id.searchview_btn);
        searchButton.setVisibility(View.VISIBLE);
        
        resultContainer = (LinearLayout)rootLayout.findViewById(R.id.search_container);
        
        mainView = (ScrollView)inflater.inflate(R.layout.searchview_main, null);
        resultContainer.addView(mainView);
        
        changeText = (TextView)mainView.findViewById(R.id.searchview_main_change);
        clearText = (TextView)mainView.findViewById(R.id.searchview_main_clear);
        
        loadingLayout = (LinearLayout)mainView.findViewById(R.id.searchview_main_loading);
        hotLayout = (PredicateLayout)mainView.findViewById(R.id.searchview_main_hot);
        historyLayout = (PredicateLayout)mainView.findViewById(R.id.searchview_main_history);
        
        // Hot words start hidden behind the loading row until showHotWords has words to draw.
        loadingLayout.setVisibility(View.VISIBLE);
        hotLayout.setVisibility(View.GONE);
        
        // hdMode
        String hdSetting = SettingsStore.getSetting(getDataAccess(), "SettingHD", "0");
        if( hdSetting.equalsIgnoreCase("1") ){
        	hdMode = true;
        }
        
        searchButton.setOnClickListener(new SearchClickListener(this));
        changeText.setOnClickListener(new SearchMainButtonClickListener(this));
        clearText.setOnClickListener(new SearchMainBackClickListener(this));
        // A view holds one click listener, so only this later listener stays on searchButton.
        searchButton.setOnClickListener(new SearchMainSearchClickListener(this));
        
        dataLoader = new SearchQueryListener(this);
        if( bookLoader == null ){
        	bookLoader = new BookLoader(this);
        }
        
        // The static list survives while the process lives, so only the first opening of this
        // screen loads it.
        if( searchWords == null ){
        	netHelper = new ImageLoader(this);
        	submitTask(new SearchTopsLoadRunnable(this));
        }else{
        	showHotWords();
        }
        
        showHistory();
        
        String buttonText;
		// A prefilled keyword makes the button search; an empty field makes it a back button.
		if(!keywordEdit.getText().toString().equals("")){
			buttonText = "搜索";
		}else{
			buttonText="返回";
		}
		
		searchButton.setText(buttonText);
        
        // From here on, edits to the keyword field go to SearchTextWatcher.
        keywordEdit.addTextChangedListener(new SearchTextWatcher(this));
        
        trackEvent("","","","SearchMainActivity","",application.channel);
    }
}
