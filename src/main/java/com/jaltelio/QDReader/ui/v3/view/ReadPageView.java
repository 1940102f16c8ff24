/*
 * Shows an open book as a RelativeLayout. It holds one ReadLayer that displays and turns pages, a
 * BookPager that lays out and draws the book's text, and two screen-sized bitmaps, one for the
 * current page and one for the next, which the pager draws into and the layer shows or animates
 * between. loadSettings reads the reader settings from the activity's data access into public
 * fields, and most setters write a changed value back under the same key. Changes that only affect
 * drawing end in redrawPage. Changes to size or layer go through resetReader, which saves the
 * position, recreates the bitmaps with initPageBitmaps and only then builds a new pager with
 * createBookPager, because that method draws into currentCanvas. The hosting TextReadActivity
 * drives the rest through key events, activity results and the pauseReading, resumeReading and
 * releaseResources calls, while some work is posted through uiHandler.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.model.BookmarkEntry;
import com.jaltelio.QDReader.model.ChapterInfo;
import com.jaltelio.QDReader.model.PraiseRecord;
import com.jaltelio.QDReader.model.SettingItem;
import com.jaltelio.QDReader.network.ReadPraiseHelper;
import com.jaltelio.QDReader.html.BookPager;
import com.jaltelio.QDReader.html.EpubPager;
import com.jaltelio.QDReader.html.QdPager;
import com.jaltelio.QDReader.html.TxtPager;
import com.jaltelio.QDReader.html.UmdPager;
import com.jaltelio.QDReader.tts.TtsChecker;
import com.jaltelio.QDReader.ui.download.OverlayController;
import com.jaltelio.QDReader.ui.keys.BackKeyHandler;
import com.jaltelio.QDReader.ui.layer.AutoScrollLayer;
import com.jaltelio.QDReader.ui.layer.CoverLayer;
import com.jaltelio.QDReader.ui.layer.FadeLayer;
import com.jaltelio.QDReader.ui.layer.FlipLayer;
import com.jaltelio.QDReader.ui.layer.NoneLayer;
import com.jaltelio.QDReader.ui.layer.ReadLayer;
import com.jaltelio.QDReader.ui.layer.ScrollLayer;
import com.jaltelio.QDReader.ui.layer.SimpleLayer;
import com.jaltelio.QDReader.ui.colorpicker.ColorPickerDialog;
import com.jaltelio.QDReader.ui.vipupgrade.PopupMenuView;
import com.jaltelio.QDReader.ui.v3.MoreActivity;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader.ui.DirectoryActivity;
import com.jaltelio.QDReader.ui.MainActivity;
import com.jaltelio.QDReader.ui.widget.DragImageView;
import com.jaltelio.QDReader.util.DialogUtil;
import com.jaltelio.QDReader.util.WindowHelper;
import com.jaltelio.QDReader_C2162767.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;

/**
 * The view assumes its context is a TextReadActivity, casts it in the constructor and uses it
 * throughout for settings, dialogs, window flags, toasts and event tracking.
 */
public final class ReadPageView extends RelativeLayout {

   /**
    * Screen-sized ARGB_8888 bitmap that the pager draws the visible page into through
    * currentCanvas. It is replaced by initPageBitmaps and recycled by resetReader and
    * releaseResources, so a reference taken before those calls must not be drawn with afterwards.
    */
   Bitmap currentPageBitmap;
   /**
    * The active page layer. rebuildPageView replaces it according to pageSwitchMode, and
    * enterAutoScroll replaces it with an AutoScrollLayer, so an instanceof AutoScrollLayer test
    * tells which mode is live.
    */
   ReadLayer pageView;
   /**
    * Target of nextCanvas. It is filled only just before a page turn or an auto-scroll step;
    * redrawPage hands the layer the current bitmap twice, so outside a turn this bitmap's content
    * is stale.
    */
   Bitmap nextPageBitmap;
   public BookPager bookPager;
   public TtsChecker ttsChecker;
   Canvas currentCanvas;
   public String big5Flag;
   Thread prepareThread;
   Timer saveTimer;
   Thread downloadThread;
   public int pageSpacing;
   /**
    * Set only by updateScreenSize. The bitmaps, the pager, the scaled background image and the
    * popup menu are all sized from this height and screenWidth.
    */
   int screenHeight;
   public String screenOrientation;
   AlertDialog infoDialog;
   AlertDialog.Builder dialogBuilder;
   Thread autoScrollThread;
   Bitmap backgroundBitmap;
   PopupWindow popupWindow;
   DragImageView praiseImage;
   
   int screenWidth;
   PopupMenuView popupMenu;
   Canvas nextCanvas;
   /**
    * Reader settings, starting from the constructor defaults. loadSettings overwrites each one
    * that has a stored key, and the setters below persist their changes under the same key names.
    */
   public int fontSize;
   public int brightness;
   public int systemBrightness;
   public int fontColor;
   public int backColor;
   public int backImageIndex;
   public String backImagePath;
   /**
    * Selects the layer in rebuildPageView, from 0 to 5. The constructor's -1 means no stored
    * value, which loadSettings replaces with 1 and persists.
    */
   public int pageSwitchMode;
   public int autoScrollSpeed;
   public int wakeLock;
   public int nightMode;
   public int praiseState;
   public int fullScreen;
   public int volumeKeyPage;
   public int statusBarHeight;
   /**
    * Makes checkAutoDownloadBookmark start its automatic download at most once for the life of
    * this view.
    */
   private boolean bookmarkDownloaded;
   public WindowHelper windowHelper;
   /**
    * Set by createBookPager. It is false only when the reader was opened through a ChapterIndex
    * extra greater than 0; it gates the automatic bookmark download.
    */
   boolean freshOpen;
   ReadPraiseHelper praiseHelper;
   Handler uiHandler;
   BroadcastReceiver batteryReceiver;
   /**
    * True from enterAutoScroll until reloadBook. While it is set, the back key leaves auto-scroll
    * instead of closing the reader.
    */
   boolean autoReadMode;
   /**
    * Static, so the tip posted by showTipOnce appears once per process until closeReader clears
    * the flag.
    */
   public static boolean tipShown = false;
   /**
    * Records whether the open color picker was started for the text color (true) or for the
    * background (false).
    */
   boolean fontColorPicking;
   TextReadActivity readActivity;
   
   public BackKeyHandler backHandler;
   ProgressDialog loadingDialog;
   public OverlayController overlayController;
   
   /**
    * Package-level static entry point that forwards to the private updateScreenSize.
    */
   static void updateLayout(ReadPageView view)
   {
      view.updateScreenSize();
   }

   /**
    * Removes every child, the praise button included, which is why praiseImage is cleared so that
    * checkPraiseImage builds a new one. The new layer has no size, bitmaps or touch listener yet;
    * callers follow with initPageBitmaps, directly as in reloadBook or through resetReader.
    */
   private void rebuildPageView()
   {
      removeAllViews();
      praiseImage = null;
      
      // Mode mapping: 0 cover, 1 scroll, 2 flip, 3 fade, 4 simple, 5 none. Any other value leaves
      // pageView holding the previous layer object, which is then added back.
      if (pageSwitchMode == 0)
      {
         pageView = new CoverLayer(readActivity);
      }
      else if (pageSwitchMode == 1)
      {
         pageView = new ScrollLayer(readActivity);
      }
      else if (pageSwitchMode == 2)
      {
         pageView = new FlipLayer(readActivity);
      }
      else if (pageSwitchMode == 3)
      {
         pageView = new FadeLayer(readActivity);
      }
      else if (pageSwitchMode == 4)
      {
         pageView = new SimpleLayer(readActivity);
      }
      else if (pageSwitchMode == 5)
      {
         pageView = new NoneLayer(readActivity);
      }
      
      // The two -1 values are MATCH_PARENT for width and height, so the layer fills this view.
      addView(pageView, -1, -1);
   }
   
   /**
    * Accepts sizes from 12 to 92 inclusive, the same bounds as MIN_FONT_SIZE and MAX_FONT_SIZE;
    * other sizes return without any change. The position is read before the pager reflows so that
    * the same spot can be restored afterwards. Example: at size 26 the position reads [3, 1500,
    * 4]; the pager switches to 27, is set back to chapter 3, offset 1500, paragraph 4, and is then
    * repaginated and redrawn.
    */
   private void setFontSize(int size)
   {
      if (size > 92 || size < 12){
         return;
      } 

      fontSize = size;
      savePosition();
      int[] position = bookPager.getPosition();
      readActivity.getDataAccess().putSetting("SettingFontSize", Integer.toString(fontSize));
      bookPager.setFontSize(fontSize);      
      
      int lastPos = 0;

      // A pager may return only chapter and offset. This path then restores paragraph 0, while
      // savePosition stores 1 for the same case.
      if (position.length > 2)
      {
         lastPos = position[2];
      }

      bookPager.setPosition(position[0], position[1], lastPos);

      // A repagination failure is only logged; the page is still redrawn from whatever layout the
      // pager holds.
      try
      {
         bookPager.repaginate();
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
      
      redrawPage();
   }

   /**
    * Package-level static entry point that forwards to the private reloadBook.
    */
   static void handleDown(ReadPageView view)
   {
      view.reloadBook();
   }

   /**
    * Keys are matched ignoring case, and unknown keys are skipped. Integer.parseInt throws
    * NumberFormatException for a non-numeric stored value under any integer key, and that
    * exception leaves this method.
    */
   private void loadSettings()
   {
      ArrayList items = readActivity.getDataAccess().getSettings();

      for (int i = 0; i < items.size(); i++)
      {
         SettingItem item = (SettingItem) items.get(i);

         if (item.key.equalsIgnoreCase("SettingBackColor"))
         {
            backColor = Integer.parseInt(item.value);
         }
         else if (item.key.equalsIgnoreCase("SettingBrightness"))
         {
            brightness = Integer.parseInt(item.value);
         }
         else if (item.key.equalsIgnoreCase("SettingFontColor"))
         {
            fontColor = Integer.parseInt(item.value);
         }
         else if (item.key.equalsIgnoreCase("SettingBackImage"))
         {
            backImageIndex = Integer.parseInt(item.value);
         }
         else if (item.key.equalsIgnoreCase("SettingFontSize"))
         {
            fontSize = Integer.parseInt(item.value);
         }
         else if (item.key.equalsIgnoreCase("SettingPageSwitch"))
         {
            pageSwitchMode = Integer.parseInt(item.value);
         }
         else if (item.key.equalsIgnoreCase("SettingAutoScroll"))
         {
            autoScrollSpeed = Integer.parseInt(item.value);
         }
         else if (item.key.equalsIgnoreCase("SettingBig5"))
         {
      	    big5Flag = item.value;
         }
         else if (item.key.equalsIgnoreCase("SettingScreenOrientation"))
         {
            screenOrientation = item.value;
         }
         else if (item.key.equalsIgnoreCase("SettingWakeLock"))
         {
            wakeLock = Integer.parseInt(item.value);
         }
         else if (item.key.equalsIgnoreCase("SettingIsNight"))
         {
            nightMode = Integer.parseInt(item.value);
         }
         else if (item.key.equalsIgnoreCase("SettingSystemBrightness"))
         {
            systemBrightness = Integer.parseInt(item.value);
         }
         else if (item.key.equalsIgnoreCase("SettingFullScreen"))
         {
            fullScreen = Integer.parseInt(item.value);
         }  
         else if (item.key.equalsIgnoreCase("SettingBackImagePath"))
         {
            backImagePath = item.value;
         }
         else if (item.key.equalsIgnoreCase("SettingVolumeKeyPage"))
         {
        	volumeKeyPage = Integer.parseInt(item.value);
         }
      }
      
      // 0 counts as unset, whether it came from the constructor or was stored: text then falls
      // back to black and the background to white. A stored color equal to 0 therefore cannot be
      // kept.
      if (fontColor == 0)
      {
         fontColor = Color.parseColor("#000000");
      }
      
      if(backColor == 0){
         backColor = Color.parseColor("#FFFFFF");
      }
      
      // big5Flag stays null only when no SettingBig5 key is stored. It then becomes "1" when the
      // default locale's country is "TW" in any case, otherwise "0"; createBookPager turns "1"
      // into setBig5(true).
      if (big5Flag == null)
      {
    	 if(Locale.getDefault().getCountry().equalsIgnoreCase("tw")){
    		 big5Flag = "1";	 
    	 }
    	 else{
    		 big5Flag = "0";
    	 }
      }
      
      // A -1 left over from the constructor means no switch mode was stored. It is replaced by 1,
      // the ScrollLayer, and written back so later loads find a value.
      if (pageSwitchMode == -1)
      {
    	 pageSwitchMode = 1;
    	 SettingsStore.put(
    		readActivity.getDataAccess(),
    		"SettingPageSwitch",
    		String.valueOf(pageSwitchMode));
      }
      
      // With orientation "0" or unset, the current configuration orientation is requested for the
      // activity.
      if(screenOrientation == null || screenOrientation.equalsIgnoreCase("0")){
         int orientation = getResources().getConfiguration().orientation;
         readActivity.setRequestedOrientation(orientation);
      }
      
      // Written back on every load, so after the first load the store always holds this key, with
      // the default of 1 when none was stored.
      SettingsStore.put(
         readActivity.getDataAccess(),
         "SettingVolumeKeyPage",
         String.valueOf(volumeKeyPage));
   }  
   
   /**
    * Package-level static entry point that forwards to the private createBookPager.
    */
   static void initPageView(ReadPageView view)
   {
      view.createBookPager();
   }

   /**
    * Does nothing until both the layer and the pager exist, and while the layer animates, so a
    * running turn is not overwritten. With no turn in progress, the current bitmap is passed as
    * both pages. postInvalidate lets this run from a non-UI thread.
    */
   private void redrawPage()
   {
      if (pageView != null && bookPager != null && !pageView.isAnimating())
      {
         bookPager.draw(currentCanvas);
         pageView.reset();
         pageView.setBitmaps(currentPageBitmap, currentPageBitmap);
         pageView.postInvalidate();
      }
   }
   
   /**
    * Must run before createBookPager, which draws into currentCanvas. The old bitmaps are recycled
    * before the new ones are allocated. Each bitmap costs width × height × 4 bytes, for example
    * 1080 × 1920 × 4 = 8,294,400 bytes, about 8 MB each. The touch listener and the overlay's
    * layer reference are set again because rebuildPageView may have replaced pageView.
    */
   private void initPageBitmaps()
   {
      pageView.setSize(screenWidth, screenHeight);
	  recycleBitmap(currentPageBitmap);
	  recycleBitmap(nextPageBitmap);
	  currentPageBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
      nextPageBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
      currentCanvas = new Canvas(currentPageBitmap);
      nextCanvas = new Canvas(nextPageBitmap);
      pageView.setOnTouchListener(new PageTurnTouchListener(this));
      overlayController.setPageView(pageView);
   }
   
   /**
    * The extension test works on the lower-cased path, so ".EPUB" matches too. Any other path,
    * including ".txt" or no extension, gets a TxtPager. Only the QdPager is attached to this view.
    */
   private void createBookPager()
   {
      if (readActivity.book.filePath.toLowerCase().endsWith(".umd"))
      {
         bookPager = new UmdPager(this.screenWidth, this.screenHeight, this.fontSize, fontColor, backColor, readActivity.book, readActivity);
      }
      else if (readActivity.book.filePath.toLowerCase().endsWith(".epub"))
      {
         bookPager = new EpubPager(this.screenWidth, this.screenHeight, this.fontSize, fontColor, backColor, readActivity.book, readActivity);
      }
      else if (readActivity.book.filePath.toLowerCase().endsWith(".qd"))
      {
         bookPager = new QdPager(this.screenWidth, this.screenHeight, this.fontSize, fontColor, backColor, readActivity.book, readActivity);
         ((QdPager) bookPager).attachTo(this);
      }
      else
      {
         bookPager = new TxtPager(this.screenWidth, this.screenHeight, this.fontSize, fontColor, backColor, readActivity.book, readActivity);
      }

      Intent intent = readActivity.getIntent();

      // With a ChapterIndex extra the pager starts at offset 0 of that chapter, and the book
      // fields are updated to match. Without it, the pager starts from the position that
      // savePosition last mirrored into readActivity.book.
      if (intent.hasExtra("ChapterIndex"))
      {
         int chapterIndex = intent.getIntExtra("ChapterIndex", -1);
         // Only the first pager starts there; a rebuilt one (new size, chapter downloaded) starts
         // where the reader is.
         intent.removeExtra("ChapterIndex");
         readActivity.book.chapterIndex = chapterIndex;
         readActivity.book.offset = 0;
         bookPager.setPosition(chapterIndex, 0, 0);
         
         // Example: ChapterIndex 5 makes freshOpen false; ChapterIndex 0, or -1 from a missing
         // value, makes it true.
         if (chapterIndex > 0){
            freshOpen = false;
         }
         else{
            freshOpen = true;
         }         
      }
      else
      {
         bookPager.setPosition(
            readActivity.book.chapterIndex,
            readActivity.book.offset,
            readActivity.book.paragraphIndex);
         freshOpen = true;
      }
      
      bookPager.batteryLevel = this.pageSpacing;    
      bookPager.setBig5(big5Flag.equalsIgnoreCase("1") ? true: false);
      
      // writeBackColor is false here, so the stored font color is kept. For index -1 and 1 to 6,
      // loadBackgroundBitmap also overwrites backColor before the layer receives it.
      recycleBitmap(backgroundBitmap);
      backgroundBitmap = loadBackgroundBitmap(backImageIndex, false);
      bookPager.pageBackground = backgroundBitmap;
      pageView.setBackColor(backColor);
      
      // Night mode is applied after the background, so it wins: dark gray text on black with no
      // image. The backColor field itself is left alone, so toggleNightMode can restore it.
      if (nightMode == 1)
      {
         bookPager.setTextColor(Color.parseColor("#333333"));
         bookPager.setBackgroundColor(Color.parseColor("#000000"));
         pageView.setBackColor(Color.parseColor("#000000"));
         bookPager.pageBackground = null;
      }

      // If openFile or the first draw throws, the error is logged and message 5 goes to uiHandler;
      // no page is drawn.
      try
      {
         bookPager.openFile(readActivity.book.filePath);
         bookPager.draw(currentCanvas);
      }
      catch (Exception e)
      {
         e.printStackTrace();
         uiHandler.sendEmptyMessage(5);
      }
   }

   /**
    * Package-level static entry point that forwards to the private initPageBitmaps.
    */
   static void loadPreferences(ReadPageView view)
   {
      view.initPageBitmaps();
   }

   /**
    * Leaves auto-scroll mode: the flag is cleared, a normal layer is rebuilt for pageSwitchMode,
    * it gets fresh bitmaps, and the pager's current page is drawn into it.
    */
   private void reloadBook()
   {
      autoReadMode = false;
      rebuildPageView();
      initPageBitmaps();
      redrawPage();
      removeAllViews();
      addView(pageView, -1, -1);
   }

   /**
    * No-op before a pager exists. Writes the position to the data store and mirrors it into
    * readActivity.book, so a pager rebuilt by createBookPager without an intent extra resumes
    * here.
    */
   void savePosition()
   {
      if (bookPager == null)
      {
         return;
      }

      int[] position = bookPager.getPosition();
      float progress = bookPager.getProgress();
      int totalProgress = 0;

      if (readActivity.chapters != null)
      {
         if (readActivity.chapters.size() > 0)
         {
            // Example: 120 chapters with the current page at 10 give 120 - 10 - 1 = 109. The value
            // stays 0 when the chapter list is null or empty.
            totalProgress = readActivity.chapters.size()
               - bookPager.getCurrentPage() - 1;
         }
      }

      String progressLabel = bookPager.getPageLabel();

      // A two-element position is stored with paragraph 1.
      int paragraphIndex = 1;

      if (position.length > 2)
      {
         paragraphIndex = position[2];
      }

      readActivity.getDataAccess().saveReadProgress(
         readActivity.bookId,
         position[0],
         position[1],
         paragraphIndex,
         progress,
         totalProgress,
         progressLabel);
      
      readActivity.book.chapterIndex = position[0];
      readActivity.book.offset = position[1];
      readActivity.book.paragraphIndex = (position.length > 2 ? position[2] : 1);
   }  
   
   /**
    * Both branches read the full display size. Only the non-full-screen branch subtracts
    * statusBarHeight, which is 0 unless set from outside: for example 1920 - 75 = 1845.
    */
   private void updateScreenSize()
   {
      if (fullScreen == 1)
      {
         screenWidth = readActivity.getWindowManager().getDefaultDisplay().getWidth();
         screenHeight = readActivity.getWindowManager().getDefaultDisplay().getHeight();
      }
      else
      {
         screenWidth = readActivity.getWindowManager().getDefaultDisplay().getWidth();
         screenHeight = readActivity.getWindowManager().getDefaultDisplay().getHeight();

         screenHeight -= statusBarHeight;         
      }
   }

   // Moves the auto-scroll layer down one step; after a full screen the next page is drawn.
   static void autoScrollStep(ReadPageView view)
   {
      // Does nothing unless the auto-scroll layer is active, so once reloadBook has swapped it
      // out, further calls are harmless.
      if (view.pageView instanceof AutoScrollLayer)
      {
         AutoScrollLayer layer = (AutoScrollLayer) view.pageView;
         float offset = layer.getOffset();

         // The offset climbs by 1 per call. When offset + 1 reaches screenHeight the page
         // advances: the current page is redrawn, the pager is repaginated and the next page is
         // drawn. Because offset is reset to 0, setOffset then writes 1. Example with height 1845:
         // offsets run 1 to 1844, and the step taken at 1844 wraps to 1.
         if (offset + 1.0F >= view.screenHeight)
         {
            offset = 0.0F;
            view.bookPager.draw(view.currentCanvas);

            try
            {
               view.bookPager.repaginate();
            }
            catch (Exception e)
            {
               e.printStackTrace();
            }

            // At the last page a toast is shown and reloadBook puts the normal layer back, which
            // ends auto-scroll stepping.
            if (view.bookPager.isLastPage())
            {
               view.readActivity.toastHelper.show(
                  view.readActivity,
                  "当前已经是最后一页",
                  0);

               view.reloadBook();
               return;
            }

            view.bookPager.draw(view.nextCanvas);
         }

         layer.setOffset(offset + 1.0F);
         view.pageView.setBitmaps(view.currentPageBitmap, view.nextPageBitmap);
         view.pageView.postInvalidate();
      }
   }

   /**
    * The flag only decides whether fontColor is replaced as well; backColor is set whenever the
    * index is -1 or 1 to 6. Any other index, such as 0 or the -999 written by setColor, decodes
    * nothing, leaves both colors alone and returns null.
    */
   private Bitmap loadBackgroundBitmap(int bgImageIndex, boolean writeBackColor)
   {
      Bitmap sourceBitmap = null;
      Bitmap result = null;

      // Index -1 is a custom image read from backImagePath, with a white back color. A file that
      // cannot be decoded gives null.
      if (bgImageIndex == -1)
      {
         sourceBitmap = BitmapFactory.decodeFile(backImagePath);
         backColor = Color.WHITE;
      }
      else
      {
         // Each bundled image from 1 to 6 comes with a matching back color and, when the flag is
         // set, a matching text color.
         switch (bgImageIndex)
         {
            case 1:
               sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.readbg1);
               backColor = Color.parseColor("#F6DCA9");

               if (writeBackColor)
               {
                  fontColor = Color.parseColor("#000000");
               }

               break;
            case 2:
               sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.readbg2);
               backColor = Color.parseColor("#D7E5EE");

               if (writeBackColor)
               {
                  fontColor = Color.parseColor("#3b494c");
               }

               break;
            case 3:
               sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.readbg3);
               backColor = Color.parseColor("#545454");

               if (writeBackColor)
               {
                  fontColor = Color.parseColor("#d8d8d8");
               }

               break;
            case 4:
               sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.readbg4);
               backColor = Color.parseColor("#D7D7D7");

               if (writeBackColor)
               {
                  fontColor = Color.parseColor("#333333");
               }

               break;
            case 5:
               sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.readbg5);
               backColor = Color.parseColor("#F0CAA3");

               if (writeBackColor)
               {
                  fontColor = Color.parseColor("#4f2903");
               }

               break;
            case 6:
               sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.readbg6);
               backColor = Color.parseColor("#AC9B7F");

               if (writeBackColor)
               {
                  fontColor = Color.parseColor("#000000");
               }

               break;
         }
      }

      // The screen size is refreshed first so that the image is scaled to exactly the bitmap size
      // the pager draws on.
      if (sourceBitmap != null)
      {
         updateScreenSize();         
         result = Bitmap.createScaledBitmap(sourceBitmap, screenWidth, screenHeight, true);
      }

      return result;
   }

   /**
    * Acts only on a dialog that is showing; a null or hidden dialog posts nothing.
    */
   private void dismissDialogDelayed(Dialog d)
   {
      if (d != null)
      {
         if (d.isShowing())
         {
            DialogUtil.dismiss(d);

            // ReloadRunnable runs 100 ms after the dismissal, on uiHandler.
            uiHandler.postDelayed(new ReloadRunnable(this), 100);
         }
      }
   }
   
   /**
    * Accepts null and already-recycled bitmaps, so callers can pass fields without checking them
    * first.
    */
   private static void recycleBitmap(Bitmap b)
   {
      if (b != null)
      {
         if (!b.isRecycled())
         {
            b.recycle();
         }
      }
   }

   /**
    * Package-level static entry point that forwards to the private redrawPage.
    */
   static void refreshPage(ReadPageView view)
   {
      view.redrawPage();
   }

   static void dismissLoadingDialog(ReadPageView view, Dialog d)
   {
      view.dismissDialogDelayed(d);
   }

   /**
    * Takes a line-height step from 0 to 10, stores the raw step and gives the pager the height
    * that BookPager.lineHeightFor derives from it. Unlike setFontSize, it neither saves nor
    * restores the position and does not repaginate.
    */
   private void setLineHeight(int value)
   {
      int dbLineHeight = Integer.valueOf(
         SettingsStore.get(
            readActivity.getDataAccess(),
            "SettingLineHeight",
            "3"));

      if (value > 10 || value < 0){
         return;   
      } 
      
      readActivity.getDataAccess().putSetting(
         "SettingLineHeight",
         Integer.toString(value));
      
      bookPager.setLineHeight(BookPager.lineHeightFor(value));      
      redrawPage();
   }

   /**
    * The Timer is a daemon, so it does not keep the process alive. TickTimerTask first runs after
    * 30 s and then every 30 s. Each call creates a new Timer and replaces the field; pauseReading
    * and releaseResources cancel whichever one the field holds.
    */
   static void startSaveTimer(ReadPageView view)
   {
      TickTimerTask task = new TickTimerTask(view);
      view.saveTimer = new Timer(true);
      view.saveTimer.schedule(task, 30000L, 30000L);
   }
   
   /**
    * Order matters: readActivity must be set before BackKeyHandler and loadSettings use it, and
    * settings must be loaded before rebuildPageView reads pageSwitchMode. The bitmaps and the
    * pager are not built here; LayoutCheckRunnable is posted to the layer so that it runs after
    * the layer is attached.
    */
   public ReadPageView(Context context)
   {
      super(context);
      
      fontSize = 26;
      brightness = 51; // 50 %, on the scale of WindowHelper
      systemBrightness = 1;
      fontColor = 0;
      backColor = 0;
      backImageIndex = 1;
      backImagePath = "";
      pageSwitchMode = -1;
      autoScrollSpeed = 50;
      wakeLock = 0;
      nightMode = 0;
      praiseState = 0;
      fullScreen = 1;
      volumeKeyPage = 1;
      statusBarHeight = 0;
      bookmarkDownloaded = false;
      windowHelper = new WindowHelper();
      freshOpen = false;
      praiseHelper = null;
      uiHandler = new ReaderHandler(this);
      batteryReceiver = new BatteryLevelReceiver(this);
      autoReadMode = false;
      fontColorPicking = false;
      // Throws ClassCastException if the view is created with any context other than a
      // TextReadActivity.
      readActivity = (TextReadActivity) context;
      
      backHandler = new BackKeyHandler(readActivity, this);
      
      // Indeterminate (true) and not cancelable (false), so the dialog stays until something calls
      // dismissDialogDelayed on it.
      loadingDialog = ProgressDialog.show(
         readActivity,
         null,
         "正在打开书籍,请稍候...\n" + readActivity.getRandomMingju(),
         true,
         false);
      
      loadSettings();
      
      rebuildPageView();
      praiseHelper = new ReadPraiseHelper(readActivity);
      overlayController = new OverlayController(readActivity, pageView);
      pageView.post(new LayoutCheckRunnable(this));
   }
   
   /**
    * Reports the book id, the current chapter index and the app channel through trackEvent.
    */
   public final void logCloseBook()
   {
      readActivity.trackEvent(
         "CloseBook",
         String.valueOf(readActivity.book.bookId),
         "",
         "CloseBook",
         String.valueOf(readActivity.book.chapterIndex),
         readActivity.application.channel);
   }

   /**
    * writeBackColor is true here, so a bundled image also brings its text color. The image index
    * and font color are persisted, but backColor is not. Index -1 uses backImagePath, which the
    * request 101 result sets first. Choosing an image switches off night mode.
    */
   public final void setBackgroundImage(int index)
   {
      backImageIndex = index;
      recycleBitmap(backgroundBitmap);
      backgroundBitmap = loadBackgroundBitmap(backImageIndex, true);
      bookPager.pageBackground = backgroundBitmap;
      pageView.setBackColor(backColor);
      bookPager.setTextColor(fontColor);
      redrawPage();

      readActivity.getDataAccess().putSetting(
         "SettingBackImage",
         Integer.toString(backImageIndex));
      
      readActivity.getDataAccess().putSetting(
         "SettingFontColor",
         Integer.toString(fontColor));

      if (nightMode == 1)
      {
         nightMode = 0;
         readActivity.getDataAccess().putSetting("SettingIsNight", String.valueOf(nightMode));
      }
   }
   
   /**
    * The work runs on a background thread. downloadThread is shared with uploadBookmarks, so
    * releaseResources joins only the thread that was started last.
    */
   public final void downloadBookmarks(boolean isAuto)
   {
      readActivity.toastHelper.show(
         readActivity,
         "正在下载书签...",
         0);

      downloadThread = new Thread(new BookmarkCountRunnable(this, isAuto));
      downloadThread.start();
   }

   /**
    * Swaps in an AutoScrollLayer sized to the screen. The current page is drawn and the pager
    * repaginated; at the last page a toast is shown and reloadBook restores the normal layer, and
    * no thread is started. Otherwise the next page is drawn, a DownTouchListener is attached and
    * AutoScrollRunnable starts on its own thread.
    */
   public final void enterAutoScroll()
   {
      overlayController.restartTimer();
      
      autoReadMode = true;

      readActivity.toastHelper.show(
         readActivity,
         "您已进入自动滚动模式，点击屏幕退出",
         1);

      pageView = new AutoScrollLayer(this.readActivity);
      pageView.setSize(screenWidth, screenHeight);

      bookPager.draw(currentCanvas);

      try
      {
         bookPager.repaginate();
      }
      catch (Exception e1)
      {
         e1.printStackTrace();
      }

      if (bookPager.isLastPage())
      {
         readActivity.toastHelper.show(
            readActivity,
            "当前已经是最后一页",
            0);

         reloadBook();
      }
      else
      {
         bookPager.draw(nextCanvas);
         pageView.setOnTouchListener(new DownTouchListener(this));
         pageView.setBitmaps(currentPageBitmap, nextPageBitmap);
         removeAllViews();
         addView(pageView, -1, -1);
         autoScrollThread = new Thread(new AutoScrollRunnable(this));
         autoScrollThread.start();
      }
   }   
   
   /**
    * Joins the prepare and download threads, blocking the caller until they end; an interrupt is
    * only logged. The position is saved before the bitmaps are recycled and the fields are
    * cleared.
    */
   public final void releaseResources()
   {
      if (ttsChecker != null)
      {
         ttsChecker.release();
      }

      if (prepareThread != null)
      {
         try
         {
            prepareThread.join();
         }
         catch (InterruptedException e)
         {
            e.printStackTrace();
         }
      }

      if (downloadThread != null)
      {
         try
         {
            downloadThread.join();
         }
         catch (InterruptedException e)
         {
            e.printStackTrace();
         }
      }

      savePosition();
      DialogUtil.dismissPopup(popupWindow);
      dismissDialogDelayed(loadingDialog);
      autoReadMode = false;

      if (saveTimer != null)
      {
         saveTimer.cancel();
      }
      
      if(currentPageBitmap!= null){
         currentPageBitmap.recycle();
      }
      if(nextPageBitmap != null){
         nextPageBitmap.recycle();
      }
      if(backgroundBitmap != null){
         backgroundBitmap.recycle();
      }
      
      currentPageBitmap = null;
      nextPageBitmap = null;
      backgroundBitmap = null;      
   }
   
   /**
    * Must only be called while bookPager is a QdPager, because the cast fails otherwise. Non-qd
    * books and chapters with a praise record hide the button. The button is built once and then
    * reused until rebuildPageView clears it. While praiseHelper is pending its visibility is left
    * unchanged.
    */
   public final void checkPraiseImage()
   {
      ChapterInfo chapter = ((QdPager) this.bookPager).getCurrentChapter();

      if (chapter != null)
      {
         if (readActivity.book == null || !readActivity.book.bookType.equalsIgnoreCase("qd"))
         {
            hidePraiseImage();            
         }
         else
         {
            // The praise button is offered only for chapters priced at 1000 or more, of server
            // books, with no praise record for this user. It is hidden while praiseHelper is busy.
            if (chapter != null && chapter.price >= 1000)
            {
               PraiseRecord item = readActivity.getDataAccess().getPraiseRecord(
                  readActivity.book.bookId,
                  chapter.chapterId,
                  String.valueOf(readActivity.application.getCurrentUserId()));


               if (item == null)
               {
                  if (praiseImage == null)
                  {
                     praiseImage = new DragImageView(readActivity);
                     praiseImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.praise));
                     praiseImage.setOnClickListener(new PraiseImageClickListener(this));
                     RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                     // -1 is RelativeLayout.TRUE, the value that parent-relative rules expect. The
                     // button sits centered at the bottom with a 30 px margin.
                     lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                     lp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
                     lp.bottomMargin = 30;
                     addView(praiseImage, lp);                     
                  }

                  if (praiseHelper != null && !praiseHelper.pending)
                  {
                     praiseImage.setVisibility(VISIBLE);
                  }
               }
               else
               {
                  hidePraiseImage();
               }
            }
         }
      }
   }   
   
   /**
    * Attaches the overlay controller to this view and always returns false.
    */
   public final boolean handleTap()
   {
      overlayController.attachTo(this);
      return false;
   }

   /**
    * The chosen image comes back as request 101, and handleActivityResult resolves it to a file
    * path.
    */
   public final void chooseBackgroundImage()
   {
      Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
      intent.addCategory("android.intent.category.OPENABLE");
      intent.setType("image/*");
      readActivity.startActivityForResult(Intent.createChooser(intent, "选择图片"), 101);
   }
   
   /**
    * Flips the window's FLAG_FULLSCREEN and the stored setting together. resetReader follows
    * because updateScreenSize depends on fullScreen; with a 75 px status bar, for example, the
    * page height changes by 75.
    */
   public final void toggleFullScreen()
   {
      if (fullScreen == 1)
      {
         readActivity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
         readActivity.getDataAccess().putSetting("SettingFullScreen", "0");
         fullScreen = 0;
      }
      else
      {
         readActivity.getWindow().setFlags(
            android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
            android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);

         readActivity.getDataAccess().putSetting("SettingFullScreen", "1");
         fullScreen = 1;
      }

      resetReader();
   }

   public final void onMenuClick()
   {
      overlayController.restartTimer();
      readActivity.showActionMenu();
   }

   /**
    * Switching on uses the same colors as the night branch of createBookPager and drops the page
    * image without recycling it. Switching off reloads the image with writeBackColor false, which
    * keeps the font color but may reset backColor for index -1 or 1 to 6.
    */
   public final void toggleNightMode()
   {
      if (nightMode == 0)
      {
         bookPager.setTextColor(Color.parseColor("#333333"));
         bookPager.setBackgroundColor(Color.parseColor("#000000"));
         pageView.setBackColor(Color.parseColor("#000000"));
         bookPager.pageBackground = null;
         nightMode = 1;
         readActivity.getDataAccess().putSetting("SettingIsNight", String.valueOf(nightMode));
      }
      else
      {
         recycleBitmap(backgroundBitmap);
         backgroundBitmap = loadBackgroundBitmap(backImageIndex, false);
         bookPager.pageBackground = backgroundBitmap;
         pageView.setBackColor(backColor);
         bookPager.setBackgroundColor(backColor);
         bookPager.setTextColor(fontColor);
         nightMode = 0;
         readActivity.getDataAccess().putSetting("SettingIsNight", String.valueOf(nightMode));
      }

      redrawPage();
   }

   public final void openMoreActivity()
   {
      overlayController.restartTimer();
      Intent intent = new Intent();
      intent.setClass(readActivity, MoreActivity.class);
      readActivity.startActivityForResult(intent, 3);
   }

   /**
    * Items are listed fast, medium, slow. The stored speed selects the checked item: 50 → 1, 100 →
    * 2, any other value → 0. AutoScrollSpeedListener handles the choice.
    */
   public final void showAutoScrollSpeedDialog()
   {
      int curSpeed = autoScrollSpeed == 50 ? 1
         : 0;

      if (autoScrollSpeed == 100)
      {
         curSpeed = 2;
      }

      if (!readActivity.isFinishing())
      {
         new AlertDialog.Builder(readActivity)
            .setTitle("自动滚屏速度")
            .setIcon(android.R.drawable.ic_dialog_info)
            .setSingleChoiceItems(
               new String[] { "快速", "中等", "慢速" },
               curSpeed,
               new AutoScrollSpeedListener(this))
            .setNegativeButton("取消", null)
            .show();
      }
   }

   public final String[] getChapterTitles()
   {
      return bookPager.getChapterTitleArray();
   }

   /**
    * These bounds match the literal 12 and 92 checked in setFontSize.
    */
   private static final int MAX_FONT_SIZE = 92;
   private static final int MIN_FONT_SIZE = 12;
   
   /**
    * Must be paired with resumeReading: on Android, unregistering a receiver that is not
    * registered throws IllegalArgumentException.
    */
   public final void pauseReading()
   {
      windowHelper.restoreBrightness(readActivity);
      Window window = readActivity.getWindow();
      WindowHelper.keepScreenOn(window);
      readActivity.unregisterReceiver(batteryReceiver);

      savePosition();
      // The save timer runs while reading; resumeReading starts it again.
      if (saveTimer != null)
      {
         saveTimer.cancel();
      }

      readActivity.trackEvent(
         "PauseBook",
         String.valueOf(readActivity.book.bookId),
         "",
         "PauseBook",
         String.valueOf(readActivity.book.chapterIndex),
         readActivity.application.channel);
   }

   /**
    * Besides applying the value to the window, it is persisted under SettingBrightness.
    */
   public final void setBrightness(int value)
   {
      // Only 1 to 101 (the bar's percent plus one, see WindowHelper) are accepted. Other values
      // are ignored without any message.
      if (value > 0 && value <= 101)
      {
         brightness = value;
         readActivity.getDataAccess().putSetting("SettingBrightness", Integer.toString(brightness));
         windowHelper.setWindowBrightness(readActivity, brightness);
        
         Window window = readActivity.getWindow();         
         WindowHelper.keepScreenOn(window);
      }
   }   
   
   /**
    * The picker always starts at black for text or white for the background, not at the color
    * currently in use. fontColorPicking keeps the target for later use.
    */
   public final void showColorPicker(boolean isForeGround)
   {
      fontColorPicking = isForeGround;

      int initialColor = 0;

      if (fontColorPicking)
      {
         initialColor = Color.parseColor("#000000");
      }
      else
      {
         initialColor = Color.parseColor("#FFFFFF");
      }

      if (!readActivity.isFinishing())
      {
         ColorPickerListener listener = new ColorPickerListener(this);
         ColorPickerDialog cpd = new ColorPickerDialog(readActivity, listener, initialColor);

         if (fontColorPicking)
         {
            cpd.setTitle("字体颜色");
         }
         else
         {
            cpd.setTitle("背景颜色");
         }

         cpd.show();
      }
   }
   
   /**
    * ResetConfirmClickListener acts only on the confirm button; cancel just closes the dialog.
    */
   public final void showResetSettingsDialog()
   {
      ResetConfirmClickListener listener = new ResetConfirmClickListener(this);

      if (!readActivity.isFinishing())
      {
         new AlertDialog.Builder(readActivity)
            .setTitle(readActivity.getResources().getString(R.string.tishi))
            .setIcon(android.R.drawable.ic_dialog_info)
            .setMessage("重新启动软件以重置所有设置")
            .setPositiveButton("确认", listener)
            .setNegativeButton("取消", null)
            .show();
      }
   }

   /**
    * Moves the pager's current page index back by one. At index 0 nothing happens; for example,
    * index 4 goes to 3 and the page is redrawn.
    */
   public final void goToPrevChapter()
   {
      int nCurrentPage = bookPager.getCurrentPage();
      nCurrentPage = nCurrentPage - 1;

      if (nCurrentPage >= 0)
      {
         bookPager.goToPage(nCurrentPage);
         redrawPage();
      }
   }
   
   /**
    * Runs only for books of type "qd", when SettingAutoDownloadBookMark is "1", at most once per
    * view, and only when freshOpen is set.
    */
   public final void checkAutoDownloadBookmark()
   {
      if (readActivity.book.bookType.equalsIgnoreCase("qd"))
      {
         String autoDownloadBookmarkStr = SettingsStore.get(
            readActivity.getDataAccess(),
            "SettingAutoDownloadBookMark",
            "0");

         if (autoDownloadBookmarkStr != null &&
            autoDownloadBookmarkStr.equalsIgnoreCase("1") &&
            !bookmarkDownloaded &&
            freshOpen)
         {
            downloadBookmarks(true);
            bookmarkDownloaded = true;
         }
      }
   }
   
   /**
    * Used after anything that changes the page size or layer. The position is saved first, so the
    * new pager, which has no ChapterIndex extra left, resumes from readActivity.book. The bitmaps
    * are rebuilt before createBookPager because it draws into currentCanvas. Message 1 then goes
    * to uiHandler.
    */
   public final void resetReader()
   {
      savePosition();

      if(currentPageBitmap!= null){
         currentPageBitmap.recycle();
      }
      if(nextPageBitmap != null){
         nextPageBitmap.recycle();
      }
      if(backgroundBitmap != null){
         backgroundBitmap.recycle();
      }

      currentPageBitmap = null;
      nextPageBitmap = null;
      backgroundBitmap = null;
      // Clearing the panels lets the overlay rebuild them for the new size; shown ones close first.
      overlayController.hide();
      overlayController.topPanel = null;
      overlayController.bottomPanel = null;
      // Recomputed before the bitmaps are allocated, so a full-screen or rotation change takes
      // effect in their size.
      updateScreenSize();
      initPageBitmaps();
      createBookPager();      
      pageView.setBitmaps(currentPageBitmap, currentPageBitmap);
      uiHandler.sendEmptyMessage(1);
   }
   
   /**
    * Hands the pager's current page index to the activity's menu panel and restarts the overlay
    * timer.
    */
   public final void openChapterList()
   {
      overlayController.restartTimer();
      readActivity.showMenuPanel(bookPager.getCurrentPage());
   }

   /**
    * The directory screen of the book (chapters; bookmarks of a local book; "更新本书" of a server
    * book). Its answer comes back as request 1.
    */
   public final void openDirectory()
   {
      overlayController.restartTimer();
      Intent intent = new Intent(readActivity, DirectoryActivity.class);
      intent.putExtra("BookId", readActivity.bookId);
      intent.putExtra("bookName", readActivity.book.bookName);
      intent.putExtra("directory", getChapterTitles());
      intent.putExtra("chapterIndex", bookPager.getCurrentPage());
      intent.putExtra("QDBookId", readActivity.book.bookId);
      intent.putExtra("FilePath", readActivity.book.filePath);
      // IsTxt is 1 only for a path ending in ".txt", compared in lower case.
      intent.putExtra("IsTxt", readActivity.book.filePath.toLowerCase().endsWith(".txt") ? 1 : 0);
      readActivity.startActivityForResult(intent, 1);
   }

   /**
    * Stores chapter, offset and progress; the paragraph index of the position is not kept.
    * createTime comes from currentTimeMillis.
    */
   public final void addBookmark()
   {
      overlayController.restartTimer();
      BookmarkEntry item = new BookmarkEntry();
      item.bookId = readActivity.bookId;
      item.createTime = System.currentTimeMillis();
      item.chapterName = bookPager.getChapterName();

      int[] position = bookPager.getPosition();
      float progress = bookPager.getProgress();

      item.chapterIndex = position[0];
      item.offset = position[1];
      item.progress = progress;

      readActivity.getDataAccess().saveBookmark(item);

      readActivity.toastHelper.show(
         readActivity,
         "加入书签成功",
         0);
   }

   /**
    * The TtsChecker is created on the first call and reused after that. stopTts needs that first
    * call, because ttsChecker is null until then.
    */
   public final void startTts()
   {
      if (ttsChecker == null)
      {
         ReadAloudCallback callback = new ReadAloudCallback(this);

         ttsChecker = new TtsChecker(readActivity, callback);
      }

      ttsChecker.start();
   }

   public final void hidePraiseImage()
   {
      if (praiseImage != null)
      {
         praiseImage.setVisibility(View.GONE);
      }
   }

   /**
    * Only for a QdPager with a current chapter. ChapterSyncRunnable runs on downloadThread, which
    * releaseResources joins.
    */
   public final void uploadBookmarks()
   {
      if (this.bookPager instanceof QdPager)
      {
         ChapterInfo chapter = ((QdPager) this.bookPager).getCurrentChapter();

         if (chapter != null)
         {
            readActivity.toastHelper.show(
               readActivity,
               "正在上传书签,完成后会出现提示框...",
               0);

            downloadThread = new Thread(new ChapterSyncRunnable(this, chapter));
            downloadThread.start();
         }
      }
   }

   public final void stopTts()
   {
      ttsChecker.stop();
   }
   
   /**
    * The flag is set as soon as the popup is posted, so calls made within the 1 s delay do not
    * post it a second time.
    */
   public final void showTipOnce()
   {
      overlayController.restartTimer();
      
      if (!tipShown)
      {
         pageView.postDelayed(new ShowPopupRunnable(this), 1000);
         tipShown = true;
      }
   }
   
   /**
    * 0 and any code other than -1, -2 and -3 are ignored. -1 dismisses the loading dialog and
    * leaves through goToMainWithDownload; -2 and -3 dismiss it and show their own toasts.
    */
   public final void onDownloadResult(int nState)
   {
      if (nState != 0)
      {
         if (nState == -1)
         {
            dismissDialogDelayed(loadingDialog);
            goToMainWithDownload();
         }
         else if (nState == -2)
         {
            dismissDialogDelayed(loadingDialog);
            readActivity.toastHelper.show(
               readActivity,
               "下载失败，请检查网络",
               0);
         }
         else if (nState == -3)
         {
            dismissDialogDelayed(loadingDialog);
            readActivity.toastHelper.show(
               readActivity,
               "下载用户和当前用户不匹配，无法更新",
               1);
         }
      }
   }
   
   /**
    * Clears the static tip flag so the next reader opened in this process shows the tip again.
    */
   public final void closeReader()
   {
      overlayController.restartTimer();
      tipShown = false;
      readActivity.finish();
   }

   /**
    * Bounded by the length of the chapter title array: with 120 titles at index 119 the next
    * index, 120, is not below 120, so nothing happens.
    */
   public final void goToNextChapter()
   {
      int nCurrentPage = bookPager.getCurrentPage();
      int readItems = bookPager.getChapterTitleArray().length;
      nCurrentPage = nCurrentPage + 1;

      if (nCurrentPage < readItems)
      {
         bookPager.goToPage(nCurrentPage);
         redrawPage();
      }
   }

   public final void closeHelp()
   {
      if (popupWindow != null && popupWindow.isShowing())
      {
         DialogUtil.dismissPopup(popupWindow);
      }
   }

   /**
    * Built only once per view, sized to the screen at that moment. Touches go through
    * OutsideTouchListener, and outside touches are not dismissed by the window itself.
    */
   public final void createPopupMenu()
   {
      if (!readActivity.isFinishing() && popupMenu == null)
      {
         popupMenu = new PopupMenuView(readActivity, this);
         popupWindow = new PopupWindow(popupMenu, screenWidth, screenHeight);
         popupWindow.setFocusable(true);
         popupWindow.setBackgroundDrawable(new BitmapDrawable());
         popupWindow.setOutsideTouchable(false);
         popupWindow.setTouchInterceptor(new OutsideTouchListener(this));
      }
   }

   /**
    * Posting to uiHandler runs ActionRunnable on the handler's thread, so this can be called from
    * worker threads.
    */
   public final void scheduleRefresh()
   {
      uiHandler.post(new ActionRunnable(this));
   }

   /**
    * Same as scheduleRefresh, but posts CallbackRunnable.
    */
   public final void schedulePraiseHide()
   {
      uiHandler.post(new CallbackRunnable(this));
   }

   /**
    * The stored brightness is applied only when systemBrightness is 0, otherwise the window keeps
    * the system level. The battery receiver is registered and the save timer started again, both
    * undoing pauseReading.
    */
   public final void resumeReading()
   {
      if (systemBrightness == 0)
      {
         windowHelper.setWindowBrightness(readActivity, brightness);
      }

      Window window = readActivity.getWindow();
      WindowHelper.keepScreenOn(window);
      readActivity.registerReceiver(batteryReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
      startSaveTimer(this);

      readActivity.trackEvent(
         "ResumeBook",
         String.valueOf(readActivity.book.bookId),
         "",
         "ResumeBook",
         String.valueOf(readActivity.book.chapterIndex),
         readActivity.application.channel);
   }
   
   /**
    * The pager moves at once, but the redraw runs 100 ms later through PageRefreshRunnable. The
    * overlay check allows calls before the overlay exists.
    */
   public final void goToPage(int page)
   {
      if (overlayController != null)
      {
         overlayController.restartTimer();
      }

      bookPager.goToPage(page);
      uiHandler.postDelayed(new PageRefreshRunnable(this), 100);
   }

   /**
    * Changes the font size by one step, up for true and down for false, within 12 to 92. At 92,
    * for example, a call with true does nothing.
    */
   public final void turnPage(boolean isNext)
   {
      if (isNext)
      {
         if (fontSize < MAX_FONT_SIZE)
         {
            setFontSize(fontSize + 1);
         }
      }
      else
      {
         if (fontSize > MIN_FONT_SIZE)
         {
            setFontSize(fontSize - 1);
         }
      }
   }
   
   /**
    * Only for a QdPager. The same intent serves as the activity result and starts MainActivity
    * with IsDownloadAll and the book id, then the reader finishes.
    */
   public final void goToMainWithDownload()
   {
      if (bookPager instanceof QdPager)
      {
         overlayController.restartTimer();
         
         Intent intent = new Intent();
         intent.putExtra("IsDownloadAll", true);
         intent.putExtra("QDBookId", readActivity.book.bookId);
         intent.setClass(readActivity, MainActivity.class);
         readActivity.setResult(Activity.RESULT_OK, intent);
         readActivity.startActivity(intent);
         readActivity.finish();
      }
   }

   /**
    * Needs a QdPager, like checkPraiseImage. SettingIsPraise "1" praises the current chapter at
    * once, "0" opens the dialog with its checkbox, and any other number does nothing; a
    * non-numeric value makes parseInt throw.
    */
   public final void showPraiseDialog()
   {
      ChapterInfo chapter = ((QdPager) bookPager).getCurrentChapter();

      String praiseTip = SettingsStore.get(
         readActivity.getDataAccess(),
         "SettingIsPraise",
         "0");

      praiseState = Integer.parseInt(praiseTip);

      if (praiseState == 1)
      {
         if (chapter != null)
         {
            int eventId = chapter.chapterId;
            praiseHelper.praise(String.valueOf(eventId));
         }
      }
      else if (praiseState == 0)
      {
         LayoutInflater factory = LayoutInflater.from(readActivity);
         final View praiseView = factory.inflate(R.layout.praise_dialog, null);

         CheckBox checkbox = (CheckBox) praiseView.findViewById(R.id.cbxtip);
         checkbox.setOnCheckedChangeListener(new PraiseCheckedListener(this));

         new AlertDialog.Builder(readActivity)
            .setIcon(android.R.drawable.ic_dialog_info)
            .setTitle("温馨提示")
            .setView(praiseView)
            .setPositiveButton("继续赞", new SelectedIdClickListener(this))
            .setNeutralButton("取消赞", new CancelDialogClickListener(this))
            .setNegativeButton("了解更多", new OpenSubjectClickListener(this))
            .create()
            .show();
      }
   }
   
   /**
    * Takes a percentage and hands the pager a fraction: 37.5 becomes 0.375.
    */
   public final void setReadProgress(float progress)
   {
      bookPager.setProgress(progress / 100.0F);
      redrawPage();
   }
   
   /**
    * After persisting the mode and building the new layer, resetReader sizes it and gives it fresh
    * bitmaps and a new pager.
    */
   public final void setPageSwitchMode(int switchMode)
   {
      pageSwitchMode = switchMode;
    	  
      readActivity.getDataAccess().putSetting(
         "SettingPageSwitch",
         Integer.toString(pageSwitchMode));

      rebuildPageView();
      resetReader();
   }
   
   /**
    * Moves the pager to an exact chapter, offset and paragraph, then redraws.
    */
   public final void restorePosition(int chapterIndex, int offset, int paragraph)
   {
      overlayController.restartTimer();
      bookPager.goToPosition(chapterIndex, offset, paragraph);
      redrawPage();
   }

   /**
    * Request 1 comes from openDirectory, 3 from openMoreActivity and 101 from
    * chooseBackgroundImage.
    */
   public final void handleActivityResult(
      int requestCode,
      int resultCode,
      Intent data)
   {
      if (requestCode == 1)
      {
         if (resultCode == Activity.RESULT_OK)
         {
            if (data != null)
            {
               if (data.hasExtra("IsDownloadAll"))
               {
                  goToMainWithDownload();
               }
               else
               {
                  // A missing third element restores paragraph 0.
                  if (data.hasExtra("GoToToPosition"))
                  {
                     int[] result = data.getIntArrayExtra("GoToToPosition");

                     if (result != null)
                     {
                        int paragraph = 0;

                        if (result.length > 2)
                        {
                           paragraph = result[2];
                        }

                        this.restorePosition(
                           result[0],
                           result[1],
                           paragraph);
                     }
                  }

                  // If both extras are present, both apply in order, and the chapter jump wins
                  // because its redraw is posted 100 ms later.
                  if (data.hasExtra("GoToChapter"))
                  {
                     int chapterIndex = data.getIntExtra(
                        "GoToChapter",
                        -1);

                     if (chapterIndex >= 0)
                     {
                        goToPage(chapterIndex);
                     }
                  }
               }
            }
         }
      }
      else if (requestCode == 2)
      {
         if (resultCode == Activity.RESULT_CANCELED)
         {
            readActivity.toastHelper.show(
               readActivity,
               "下载章节失败",
               1);
         }
         else if (resultCode == Activity.RESULT_OK)
         {
            BookPager bookPager = this.bookPager;

            if (data != null)
            {
               if (data.hasExtra("IsDownloadAll"))
               {
                  goToMainWithDownload();
               }
               else
               {
                  int chapterIndex = data.getIntExtra(
                     "ChapterIndex",
                     -1);

                  int type = data.getIntExtra("Type", -1);

                  ArrayList<ChapterInfo> chapterList = new ArrayList<ChapterInfo>();

                  // Type 1 queues every chapter with downloaded 0. Type 2 queues Forward chapters
                  // starting at chapterIndex, cut off at the end of the list: index 118 with
                  // Forward 5 in 120 chapters gives 118 and 119. Any other type queues the
                  // chapters whose ids appear in ChapterIdList.
                  if (type == 1)
                  {
                     if (readActivity.chapters != null)
                     {
                        for (int i = 0; i < readActivity.chapters.size(); i++)
                        {
                           ChapterInfo tmp = (ChapterInfo) readActivity.chapters.get(i);

                           if (tmp.downloaded == 0)
                           {
                              chapterList.add(tmp);
                           }
                        }

                        readActivity.bookDownloader.batchDownload(
                           readActivity.book.bookId,
                           chapterList,
                           chapterIndex);
                     }
                  }
                  else if (type == 2)
                  {
                     int forward = data.getIntExtra("Forward", 0);

                     if (readActivity.chapters != null)
                     {
                        for (int i = 0; i < forward; i++)
                        {
                           int index = chapterIndex + i;

                           if (index < readActivity.chapters.size())
                           {
                              chapterList.add((ChapterInfo) readActivity.chapters.get(index));
                           }
                        }

                        readActivity.bookDownloader.batchDownload(
                           readActivity.book.bookId,
                           chapterList,
                           chapterIndex);
                     }
                  }
                  else
                  {
                     // Chapters are collected in book order, not list order, and an id listed
                     // twice adds its chapter twice. batchDownload runs even when the chapter list
                     // is null, with an empty list.
                     if (data.hasExtra("ChapterIdList"))
                     {
                        if (readActivity.chapters != null)
                        {
                           ArrayList<Integer> idList = data.getIntegerArrayListExtra("ChapterIdList");

                           for (int i = 0; i < readActivity.chapters.size(); i++)
                           {
                              ChapterInfo tmp = (ChapterInfo) readActivity.chapters.get(i);

                              for (Integer chapterId : idList)
                              {
                                 if (chapterId.intValue() == tmp.chapterId)
                                 {
                                    chapterList.add(tmp);
                                 }
                              }
                           }
                        }

                        readActivity.bookDownloader.batchDownload(
                           readActivity.book.bookId,
                           chapterList,
                           chapterIndex);
                     }
                  }
               }
            }
         }
      }
      else if (requestCode == 3)
      {
         // The More screen may have changed any setting, so everything is reloaded, the layer
         // rebuilt, the full-screen flag applied and the reader reset.
         loadSettings();
         rebuildPageView();
         
         if (fullScreen == 1)
         {
             readActivity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
         }
         else
         {
            readActivity.getWindow().clearFlags(
               WindowManager.LayoutParams.FLAG_FULLSCREEN);
         }

         resetReader();
      }
      else if (requestCode == 101)
      {
         if (resultCode == Activity.RESULT_CANCELED)
         {
            readActivity.toastHelper.show(
               readActivity,
               "选取图片失败",
               1);
         }
         else if (resultCode == Activity.RESULT_OK)
         {
            // The content Uri is resolved to a file path through the MediaStore DATA column. The
            // path is stored before setBackgroundImage(-1) decodes it.
            Uri selectedImage = data.getData();
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
                 
            Cursor cursor = readActivity.managedQuery(selectedImage, filePathColumn, null, null, null);
                 
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                 
            cursor.moveToFirst();
                 
            String imagePath = cursor.getString(columnIndex);          
            SettingsStore.put(readActivity.getDataAccess(), "SettingBackImagePath",  imagePath);
              
            backImagePath = imagePath;
            setBackgroundImage(-1);          
         }
      }
   }

   public final void autoDownloadNextChapter(
      int chapterIndex,
      ChapterInfo chapter)
   {
      // Chapters with downloaded 1 are skipped. Otherwise the download runs only when the
      // automatic next-chapter setting is "1".
      if (chapter.downloaded != 1)
      {
         String autoDownloadStr = SettingsStore.get(
            readActivity.getDataAccess(),
            "SettingAutoDownloadNextChapter",
            "0");

         if (autoDownloadStr.equalsIgnoreCase("1"))
         {
            readActivity.bookDownloader.downloadBook(chapterIndex, chapter);
         }
      }
   }
    
   /**
    * Returns with a toast while the downloader is busy. A VIP chapter that has not been downloaded
    * needs confirmation first; every other chapter goes straight to the downloader.
    */
   public final void downloadChapter(
      int action,
      ChapterInfo chapter,
      int currentMode)
   {
      if (!readActivity.isFinishing())
      {
         if (readActivity.bookDownloader.isBusy())
         {
            readActivity.toastHelper.show(
               readActivity,
               "正在下载中，请稍候...",
               0);

            return;
         }

         if ((chapter.vip != 0) &&
            (chapter.downloaded != 1))
         {
            dialogBuilder = new AlertDialog.Builder(readActivity);
            LinearLayout layout = new LinearLayout(readActivity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(10, 10, 10, 10);

            TextView msg = new TextView(readActivity);
            msg.setText("“" + chapter.chapterName + "”还木有下载，现在下载吗？");
            msg.setTextSize(18);

            layout.addView(msg);

            CheckBox checkbox = new CheckBox(readActivity);
            checkbox.setText("开启自动订阅并下载后一章节");
            layout.addView(checkbox);

            String value = SettingsStore.get(
               readActivity.getDataAccess(),
               "SettingAutoDownloadNextChapter",
               "0");

            if (value.equalsIgnoreCase("1"))
            {
               checkbox.setChecked(true);
            }
            else
            {
               checkbox.setChecked(false);
            }

            dialogBuilder.setView(layout);
            dialogBuilder.setTitle("提示");

            dialogBuilder.setPositiveButton(
               "确认",
               new AutoDownloadClickListener(
                  this,
                  checkbox,
                  action,
                  chapter,
                  currentMode));

            dialogBuilder.setNegativeButton(
               "取消",
               new DialogDismissClickListener(this, currentMode));

            // The dialog is not shown here: the builder stays in dialogBuilder and message 6 goes
            // to uiHandler.
            uiHandler.sendEmptyMessage(6);
         }
         else
         {
            readActivity.bookDownloader.downloadChapter(action, chapter, currentMode);
         }
      }
   }

   public final void showMessage(String info)
   {
      if (!readActivity.isFinishing())
      {
         new AlertDialog.Builder(readActivity)
            .setTitle("提示")
            .setIcon(android.R.drawable.ic_dialog_info)
            .setMessage(info)
            .setPositiveButton("确认", null).show();
      }
   }   
   
   /**
    * Starts from the stored step, "3" by default, and moves it by one within 0 to 10: 3 becomes 4
    * when adding, and 10 stays 10. A non-numeric stored value makes Integer.valueOf throw.
    */
   public final void adjustLineHeight(boolean isAdd)
   {
      int dbLineHeightstr = Integer.valueOf(
         SettingsStore.get(
            readActivity.getDataAccess(),
            "SettingLineHeight",
            "3"));

      if (isAdd)
      {
         if (dbLineHeightstr < 10)
         {
            dbLineHeightstr++;
            setLineHeight(dbLineHeightstr);
         }
      }
      else
      {
         if (dbLineHeightstr > 0)
         {
            dbLineHeightstr--;
            setLineHeight(dbLineHeightstr);
         }
      }
   }
   
   public final void setColor(boolean isForeGround, int color)
   {
      if (isForeGround)
      {
         fontColor = color;

         readActivity.getDataAccess().putSetting(
            "SettingFontColor",
            Integer.toString(fontColor));

         bookPager.setTextColor(fontColor);
      }
      else
      {
         backColor = color;
         // -999 is an index that loadBackgroundBitmap maps to no image, so later reloads in
         // createBookPager or toggleNightMode keep this plain color.
         backImageIndex = -999;
         bookPager.pageBackground = null;

         readActivity.getDataAccess().putSetting(
            "SettingBackImage",
            Integer.toString(backImageIndex));

         readActivity.getDataAccess().putSetting(
            "SettingBackColor",
            Integer.toString(backColor));

         bookPager.setBackgroundColor(backColor);
         pageView.setBackColor(backColor);
      }

      // Any manual color choice switches off night mode and persists that.
      if (nightMode == 1)
      {
         nightMode = 0;
         readActivity.getDataAccess().putSetting("SettingIsNight", String.valueOf(nightMode));
      }

      redrawPage();
   }
   
    /**
     * Returns true only when a forward turn was started. The touch point is set 0.9 px inside the
     * bottom-right corner, where the turn animation begins. The next page is drawn only after
     * prepareTurn, so the layer keeps the outgoing page.
     */
    public final boolean animatePageFlip()
    {
        boolean success = false;
        pageView.setTouchPoint(screenWidth - 0.9F, screenHeight - 0.9F);
        bookPager.draw(currentCanvas);
        try
        {
           success = bookPager.repaginate();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // At the last page of a server book the downloader looks for new chapters, and false is
        // returned.
        if (bookPager.isLastPage())
        {
           if (readActivity.book.bookId > 0) readActivity.bookDownloader.findLatest(readActivity.book.bookId);
           success = false;
        }
        else
        {
           if (success)
           {
              pageView.prepareTurn();
              bookPager.draw(nextCanvas);
              pageView.setBitmaps(currentPageBitmap, nextPageBitmap);
              pageView.startAnimation();
           }
        }
        
        return success;
    }
    
    public final void postRefresh()
    {
       this.uiHandler.post(new LayoutCheckRunnable(this));
    }

    /**
     * Requests the other orientation; the resulting configuration change reaches
     * onConfigurationChanged, which rebuilds the reader for the new size.
     */
    public final void toggleOrientation()
    {
       overlayController.restartTimer();

       if (getResources().getConfiguration().orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
       {
          readActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
       }
       else
       {
          readActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
       }
    }
   
   /**
    * Volume up and D-pad up or left turn back; volume down and D-pad down or right turn forward. A
    * key-up of these keys is always consumed. A key-down is consumed only when paging with the
    * volume keys is on and TTS is not speaking; otherwise false lets the system handle the key,
    * for example by changing the volume.
    */
   @Override
   public final boolean dispatchKeyEvent(KeyEvent event)
   {
      boolean result = false;

      int keyCode = event.getKeyCode();

      if (keyCode == KeyEvent.KEYCODE_VOLUME_UP ||
         keyCode == KeyEvent.KEYCODE_DPAD_UP ||
         keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
      {
         if (event.getAction() == KeyEvent.ACTION_UP)
         {
            result = true;
         }
         else
         {
            if (ttsChecker == null || !ttsChecker.speaking)
            {
               if (volumeKeyPage == 1)
               {
                  // The backward turn starts 0.9 px inside the bottom-left corner, mirroring
                  // animatePageFlip, and uses repaginateBackward and animateTurn instead.
                  pageView.setTouchPoint(0.9F, screenHeight - 0.9F);
                  
                  bookPager.draw(currentCanvas);
                  boolean success = false;
                  try
                  {
                     success = bookPager.repaginateBackward();
                  }
                  catch (Exception e)
                  {
                     e.printStackTrace();
                  }
                  
                  if (bookPager.isFirstPage())
                  {
                     readActivity.toastHelper.show(readActivity, "当前已经是第一页", Toast.LENGTH_SHORT);
                  }
                  else
                  {
                     if (success)
                     {
                        pageView.prepareTurn();
                        bookPager.draw(nextCanvas);
                        pageView.setBitmaps(currentPageBitmap, nextPageBitmap);
                        pageView.animateTurn();
                     }
                  }

                  result = true;
               }
            }
         }
      }
      else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
         keyCode == KeyEvent.KEYCODE_DPAD_DOWN ||
         keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
      {
         if (event.getAction() == KeyEvent.ACTION_UP)
         {
            result = true;
         }
         else
         {
            if (ttsChecker == null || !ttsChecker.speaking)
            {
               if (volumeKeyPage == 1)
               {
                  animatePageFlip();
                  result = true;
               }
            }
         }
      }

      return result;
   }
   
   @Override
   public final void onConfigurationChanged(Configuration newConfig)
   {
      // A rotation changes the page size, so the bitmaps and pager are rebuilt from the saved
      // position.
      overlayController.restartTimer();
      resetReader();
   }
      
   
   /**
    * Only the back key is consumed. In auto-scroll it returns to normal reading. Otherwise a qd
    * book with a positive id goes to backHandler when SettingNoticeUpdate is "1", the default;
    * every other case closes the reader.
    */
   @Override
   public final boolean onKeyDown(int keyCode, KeyEvent event)
   {
      boolean result = true;

      if (keyCode == KeyEvent.KEYCODE_BACK)
      {
         if (autoReadMode)
         {
            reloadBook();
         }
         else
         {
            String noticeUpdate = SettingsStore.get(
               readActivity.getDataAccess(),
               "SettingNoticeUpdate",
               "1");

            if (noticeUpdate.equalsIgnoreCase("1") &&
               readActivity.book.bookType.equalsIgnoreCase("qd") &&
               readActivity.book.bookId > 0)
            {
               backHandler.handleBack();
            }
            else
            {
               closeReader();
            }
         }
      }
      else
      {
         result = false;
      }

      return result;
   }	  
}
