/*
 * Runs a shake-to-discover screen that uses the accelerometer to start a book search. Readings
 * arrive only between onResume and onPause. When a shake passes the threshold, it sets
 * shakeHandled, plays a sound, shows a progress dialog and submits ShakeFavorRunnable; showRecords
 * later reveals the results and clears the flag so the next shake counts. A sliding drawer holds
 * the saved book list that loadBooks fills, and rows from either list open a book through
 * openBook. Both media players are created in onCreate and released in onDestroy.
 */
package com.jaltelio.QDReader.ui.v3;

import android.app.ProgressDialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.Toast;

import com.jaltelio.QDReader.network.BookManager;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader_C2162767.R;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShakeActivity extends BaseActivity implements SensorEventListener {

	JSONArray bookArray;
	JSONObject bookJson;
	int pageSize = 3;
	int pageIndex = 0;
	
	
	private MediaPlayer shakeSoundPlayer; 
	private MediaPlayer matchPlayer;
    private Button backButton;
    private SlidingDrawer drawer;
    private ImageView handleImage;
    private SensorManager sensorManager;
 
    private BookManager bookManager;
    
    private Boolean busy=false;
    /**
     * Time of the last sensor reading that was examined, used to drop readings that come within
     * 100 ms of it.
     */
    private long lastShakeTime;
    
    /**
     * Set when a shake starts a search and cleared when its reply arrives (ShakeHandler), so
     * further shakes are ignored meanwhile.
     */
    boolean shakeHandled = false;

    
    LayoutInflater inflater;
    
    ListView shakeResultList;
    ImageView shakeImage;
    ListView recordList;
    
    ShakeBookAdapter bookAdapter;
    ShakeBookAdapter2 recordAdapter;
    
    /**
     * Replaced as a whole by loadBooks with the stored book list.
     */
    ArrayList bookList = new ArrayList();
    
    ProgressDialog searchDialog;
    
    Handler handler = new ShakeHandler(this);
    
    /**
     * Static accessors that let other classes in this package read or set this activity's private
     * fields.
     */
    static BookManager getBookManager(ShakeActivity activity) {
    	return activity.bookManager;
    }
    
    static MediaPlayer getMatchPlayer(ShakeActivity activity) {
    	return activity.matchPlayer;
    }
    
    static void setBusy(ShakeActivity activity, Boolean value) {
    	activity.busy = value;
    }
    
    /**
     * Accuracy changes are ignored; only readings matter.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// The timestamp is updated before the sensor-type check, so any event within 100 ms of the
		// last one is skipped, whatever its type.
		long curTime = System.currentTimeMillis();
        if (curTime - lastShakeTime >= 100) {
        	lastShakeTime = curTime;
        	   
        	int sensorType = event.sensor.getType();
            float[] values = event.values;
            if (sensorType == Sensor.TYPE_ACCELEROMETER) {
                // Values are in m/s², and gravity alone gives about 9.8 on one axis, so a resting
                // phone stays below 14. A reading such as (3, 15.2, 8) passes on its second axis.
                if ((Math.abs(values[0]) > 14 || Math.abs(values[1]) > 14 ||
                		Math.abs(values[2]) > 14) && !shakeHandled ) {
                	// The drawer closes and old results hide so the new results can animate in on
                	// their own.
                	if( drawer.isOpened() ){
                		drawer.close();
                	}
                	shakeResultList.setVisibility(View.INVISIBLE);
                    // Set before the task is submitted, so readings that arrive while the search
                    // runs are ignored.
                    shakeHandled = true;
                    try {
                    	if(shakeSoundPlayer!=null){
                    		// After stop a MediaPlayer must be prepared again before start, so the
                    		// sound can replay from the beginning.
                    		shakeSoundPlayer.stop();
                    		shakeSoundPlayer.prepare();
                    		shakeSoundPlayer.start();
                    	}
                    	// The dialog is indeterminate and not cancelable, so it stays up until
                    	// other code dismisses it.
                    	searchDialog=ProgressDialog.show(ShakeActivity.this, "", "正在搜寻你可能喜欢的书\n"+getRandomMingju(), true,false);
                    	submitTask(new ShakeFavorRunnable(this));
                    } catch (IllegalStateException e) {
                    	e.printStackTrace();
                    } catch (IOException e) {
                    	e.printStackTrace();
                    }
                	// The shake animation plays even if playing the sound threw an exception.
                	shakeImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
                }
            }
        }
	}
    
    // 读取书籍
    public final void loadBooks(){
    	// Reloads stored books and attaches a new adapter to the drawer list every time it is
    	// called.
    	bookList = getDataAccess().loadBookList();
    	bookAdapter = new ShakeBookAdapter(this, (byte) 0);
    	recordList.setAdapter(bookAdapter);
    }
    
    public final void openBook(int bookId){
    	Intent intent = new Intent();
    	// ShowBookActivity receives the book through the "QDBookId" extra.
    	intent.putExtra("QDBookId", bookId);
    	intent.setClass(this, ShowBookActivity.class);
    	startActivity(intent);
    }
    
    // A search the server refused (Result -1) shows the server's message.
    public final void showError(){
    	// Shows a fixed network-failure text when bookJson has no "Message".
    	Toast.makeText(this, bookJson.optString("Message", "加载失败，请检查网络"), Toast.LENGTH_LONG).show();
    }
    
    // show records
    public final void showRecords(){
    	shakeResultList.setVisibility(View.VISIBLE);
        shakeResultList.startAnimation(AnimationUtils.loadAnimation(this, R.anim.transout));
        // The adapter is created on the first call and reused after that; notifyDataSetChanged
        // then redraws it with the current data.
        if( recordAdapter == null ){
        	recordAdapter = new ShakeBookAdapter2(this, (byte) 0);
    	}
        
        shakeResultList.setAdapter(recordAdapter);
    	recordAdapter.notifyDataSetChanged();
    	
    	// Clearing the flag lets onSensorChanged accept the next shake.
    	shakeHandled = false;
    }
    
    // lifecycle
    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        
        // The no-title feature is requested before setContentView, as Android requires.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN , WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); 

        setContentView(R.layout.shake_layout);
        
        inflater = LayoutInflater.from(this);
        bookManager = new BookManager(this);
        
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        
        handleImage = (ImageView)findViewById(R.id.handle);
        drawer = (SlidingDrawer)findViewById(R.id.slidingdrawer);
        backButton = (Button)findViewById(R.id.btnBack);
        drawer.setVisibility(View.VISIBLE);
        shakeResultList = (ListView)findViewById(R.id.shake_list);
      
        shakeImage = (ImageView)findViewById(R.id.shake_image); 
        
        // MediaPlayer.create returns null when it fails, which is why later uses check for null.
        shakeSoundPlayer = 
            MediaPlayer.create(getApplication(), R.raw.shake_sound_male);
        
        matchPlayer = 
            MediaPlayer.create(getApplication(), R.raw.shake_match);
        
        recordList = (ListView)findViewById(R.id.shake_recore_list);
        
        
        backButton.setOnClickListener(new CloseClickListener(this));
        
        drawer.setOnDrawerOpenListener(new ShakeDrawerOpenListener(this));
        drawer.setOnDrawerCloseListener(new ShakeDrawerCloseListener(this));
        drawer.setOnDrawerScrollListener(new DrawerScrollListener(this));
        
        recordList.setOnItemClickListener(new ShakeItemClickListener(this));
        
        shakeResultList.setOnItemClickListener(new ShakeItemClickListener2(this));
    }
    @Override
    protected void onPause() {
        // Stops sensor events while the screen is hidden, so a shake in the background starts
        // nothing.
        sensorManager.unregisterListener(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers again on every resume, to pair with the unregister in onPause.
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                        SensorManager.SENSOR_DELAY_NORMAL);
    }
    @Override
    protected void onStop() {
    	sensorManager.unregisterListener(this);
    	super.onStop();
}

    @Override
    protected void onDestroy() {
    	// Releases the players' native resources; they cannot be used after this.
    	if(shakeSoundPlayer!=null)shakeSoundPlayer.release();
    	if(matchPlayer!=null)matchPlayer.release();
    	super.onDestroy();
    }

}
