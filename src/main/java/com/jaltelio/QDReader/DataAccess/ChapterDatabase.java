/*
 * Keeps one SQLite file per book and user that holds chapter metadata, plain and VIP chapter text,
 * and volume names, and hands out one shared instance for each pair. getInstance builds the file
 * path, moves a file from the older flat location when one exists, and caches the instance under a
 * string key. The constructor creates the four tables on a new or near-empty file, then
 * openDatabase brings older files up to version 4. Readers reopen a closed connection under the
 * lock and return an empty list or null when a query fails, while writers hold the lock for the
 * whole write.
 */
package com.jaltelio.QDReader.DataAccess;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaltelio.QDReader.model.ChapterInfo;
import com.jaltelio.QDReader.model.GroupInfo;
import com.jaltelio.QDReader.ui.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ChapterDatabase {
	/**
	 * Maps the key i + "_" + l to its instance; for example i = 12 and l = 345 give the key
	 * "12_345".
	 */
	private static Map instances;
	/**
	 * Null until the first open; the read and write methods reopen it after close() has closed it.
	 */
	private SQLiteDatabase database;
	// Public for callers running their own transaction: they take it first, as the writers here do,
	// so that no thread holds the connection while waiting for the lock.
	public Object lock;
	private File dbFile;
	
	static{
		// The synchronized wrapper makes single get, put and containsKey calls thread-safe, and
		// getInstance also locks the map so its check and put happen as one step.
		instances = (Map)Collections.synchronizedMap(new HashMap());
	}

	// Opens the database and upgrades older files to schema version 4
	private void openDatabase(){
		if(this.database == null){
			this.database = SQLiteDatabase.openOrCreateDatabase(this.dbFile, null);
			int i = this.database.getVersion();
			// The upgrade steps cascade: version 0 runs all three blocks, version 1 runs the last
			// two, and versions 2 and 3 only create the volume table. A failing statement is
			// printed and the next block still runs.
			if(i != 4){
				if (i <= 0){
					try{
						this.database.execSQL("ALTER TABLE chapter ADD COLUMN Price integer");
						this.database.execSQL("ALTER TABLE chapter ADD COLUMN UpdateTime integer");
						this.database.execSQL("ALTER TABLE chapter ADD COLUMN WordsCount integer");
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				if (i <= 1){
					try{
						this.database.execSQL("ALTER TABLE chapter ADD COLUMN VolumeCode text");
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				if (i <= 3){
					try{
						this.database.execSQL("create table volume (VolumeCode text primary key, VolumeName text);");
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				
				// The version is set to 4 even if a step above failed, so later opens skip the
				// upgrade.
				if(i != 4){
					try{
						this.database.setVersion(4);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
		else if(!this.database.isOpen())
			this.database = SQLiteDatabase.openOrCreateDatabase(this.dbFile, null);
	}
	
	/**
	 * Takes the map lock for the whole call, so two threads asking for the same key share one
	 * instance and the constructor runs only once per key.
	 */
	public static ChapterDatabase getInstance(BaseApplication applicationContext, int i,long l)
	{
		synchronized(instances){
		if (!instances.containsKey(i+"_"+l))
		{
			// Each l has its own directory, created before the file path inside it is used.
			File file = new File((new StringBuilder()).append(applicationContext.getAppHelper().getBookDir()).append(l).toString());
			if (!file.exists())
				file.mkdirs();
			// For i = 12 and l = 345 this gives <bookDir>345/12.qd. The older location checked
			// below is <bookDir>12.qd.
			String book = (new StringBuilder()).append(applicationContext.getAppHelper().getBookDir()).append(l).append("/").append(i).append(".qd").toString();
			file = new File(book);
			if (!file.exists())
			{
				// Move a book file from the old location into the per-user directory
				File oldBook = new File((new StringBuilder()).append(applicationContext.getAppHelper().getBookDir()).append(i).append(".qd").toString());
				if (oldBook.exists())
					oldBook.renameTo(file);					
			}
			instances.put(i+"_"+l, new ChapterDatabase(book));
		}
		return (ChapterDatabase)instances.get(i+"_"+l);
		}
	}

	/**
	 * Closes every cached connection and empties the cache. Instances that callers still hold can
	 * keep working, because their read and write methods reopen the connection.
	 */
	public static void closeAll(){
		for (Object key:instances.keySet()){
			ChapterDatabase db = (ChapterDatabase)instances.get(key);
			db.close();
		}
		instances.clear();
	}
	
	/**
	 * After this call, the next getInstance for the same pair builds a fresh instance and reopens
	 * the file.
	 */
	public static void removeInstance(int bookId, long userId){
		String key = bookId+"_"+userId;
		if (instances.containsKey(key)){
			((ChapterDatabase)instances.get(key)).close();
			instances.remove(key);
		}
	}
	
	private ChapterDatabase(String dbPath)
	{
		// The lock must exist before the synchronized block below and before any other thread sees
		// this instance.
		this.lock = new Object();
		
		synchronized(this.lock){
			this.dbFile = new File(dbPath);
			// A missing file, or one of 10 bytes or fewer, is treated as new and gets the full
			// schema. For example, the 0-byte file made by createNewFile falls into this case.
			if (!this.dbFile.exists() || this.dbFile.length() <= 10){
				if (!this.dbFile.exists())
					try {
						this.dbFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				try{
					this.database = SQLiteDatabase.openOrCreateDatabase(this.dbFile, null);
					try{
						this.database.execSQL("PRAGMA synchronous = OFF;");
						this.database.execSQL("PRAGMA page_size = 4096;");
						this.database.execSQL("PRAGMA cache_size = 70000;");
					}
					catch(Exception ex){
						ex.printStackTrace();
					}
				
					// The chapter table is created with every column the upgrades add, plus the
					// Ext columns.
					this.database.execSQL("create table chapter (ChapterId integer primary key, ChapterName text, IsVip integer,IsDownloaded integer,Price integer,UpdateTime integer,WordsCount integer,VolumeCode text,ExtInt1 integer,ExtInt2 integer,ExtString1 text,ExtString2 text,ExtFloat1 float);");
					this.database.execSQL("create table chaptercontent (ChapterId integer primary key, Content text);");
					this.database.execSQL("create table vipchaptercontent (ChapterId integer primary key, Content BLOB,UserId integer);");
					this.database.execSQL("create table volume (VolumeCode text primary key, VolumeName text);");
					// Setting version 4 here makes the openDatabase call below skip every upgrade
					// step. For an existing file, that call is the first open and runs the
					// upgrade.
					this.database.setVersion(4);
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
			}
			openDatabase();
		}
	}
	
	/**
	 * Starts a transaction only when none is active, so a second call does not nest. Callers close
	 * it with setTransactionSuccessful and then endTransaction. This method does not reopen a
	 * closed connection.
	 */
	public final void beginTransaction(){
		if (!this.database.inTransaction())
			this.database.beginTransaction();
	}
	
	public final void close(){
		if(this.database != null)
			this.database.close();
	}
	
	/**
	 * Commits if the transaction was marked successful and rolls back otherwise. An exception,
	 * such as when no transaction is active, is printed and not thrown.
	 */
	public final void endTransaction(){
		try{
			this.database.endTransaction();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	protected final void finalize() throws Throwable{
		if (this.database != null && this.database.isOpen())
			this.database.close();
		super.finalize();
	}
	
	/**
	 * Rows come back ordered by IsVip, then VolumeCode, then ChapterId. If the query fails, the
	 * rows read so far are returned.
	 */
	public final ArrayList getAllChapters(){
		// Only the reopen runs under the lock; the query itself runs without it.
		if(this.database == null || !this.database.isOpen()){
			synchronized(this.lock){
				openDatabase();
			}
		}
		ArrayList<ChapterInfo> chapters = new ArrayList<ChapterInfo>();
		Cursor cursor = null;
		try{
			cursor = this.database.query("chapter", null, null, null, null, null, "IsVip,VolumeCode,ChapterId");
			while (cursor.moveToNext()){
				ChapterInfo bi = new ChapterInfo();
				bi.chapterId = cursor.getInt(cursor.getColumnIndex("ChapterId"));
				bi.chapterName = cursor.getString(cursor.getColumnIndex("ChapterName"));
				bi.downloaded = cursor.getInt(cursor.getColumnIndex("IsDownloaded"));
				bi.vip = cursor.getInt(cursor.getColumnIndex("IsVip"));
				bi.price = cursor.getInt(cursor.getColumnIndex("Price"));
				bi.updateTime = cursor.getLong(cursor.getColumnIndex("UpdateTime"));
				bi.wordsCount = cursor.getInt(cursor.getColumnIndex("WordsCount"));
				bi.volumeCode = cursor.getString(cursor.getColumnIndex("VolumeCode"));
				chapters.add(bi);
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		finally{
			if (cursor != null)
				cursor.close();
		}
		return chapters;
	}
	
	/**
	 * Runs the same query as getAllChapters but keys each row by chapterId. The HashMap does not
	 * keep the query's order.
	 */
	public final HashMap getChapterMap(){
		if(this.database == null || !this.database.isOpen()){
			synchronized(this.lock){
				openDatabase();
			}
		}
		HashMap<Integer,ChapterInfo> chapters = new HashMap<Integer,ChapterInfo>();
		Cursor cursor = null;
		try{
			cursor = this.database.query("chapter", null, null, null, null, null, "IsVip,VolumeCode,ChapterId");
			while (cursor.moveToNext()){
				ChapterInfo bi = new ChapterInfo();
				bi.chapterId = cursor.getInt(cursor.getColumnIndex("ChapterId"));
				bi.chapterName = cursor.getString(cursor.getColumnIndex("ChapterName"));
				bi.downloaded = cursor.getInt(cursor.getColumnIndex("IsDownloaded"));
				bi.vip = cursor.getInt(cursor.getColumnIndex("IsVip"));
				bi.price = cursor.getInt(cursor.getColumnIndex("Price"));
				bi.updateTime = cursor.getLong(cursor.getColumnIndex("UpdateTime"));
				bi.wordsCount = cursor.getInt(cursor.getColumnIndex("WordsCount"));
				bi.volumeCode = cursor.getString(cursor.getColumnIndex("VolumeCode"));
				chapters.put(bi.chapterId, bi);
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		finally{
			if (cursor != null)
				cursor.close();
		}
		return chapters;
	}
	
	public final ChapterInfo getChapter(int chapterId){
		if(this.database == null || !this.database.isOpen()){
			synchronized(this.lock){
				openDatabase();
			}
		}
		Cursor cursor = null;
		try{
			// Column names are case-insensitive in SQLite. ChapterId is the primary key, so at
			// most one row matches, and it is returned on the first pass. The method returns null
			// when no row matches or the query fails.
			cursor = this.database.query("chapter", null, "chapterid="+chapterId, null, null, null, null);
			while (cursor.moveToNext()){
				ChapterInfo bi = new ChapterInfo();
				bi.chapterId = cursor.getInt(cursor.getColumnIndex("ChapterId"));
				bi.chapterName = cursor.getString(cursor.getColumnIndex("ChapterName"));
				bi.downloaded = cursor.getInt(cursor.getColumnIndex("IsDownloaded"));
				bi.vip = cursor.getInt(cursor.getColumnIndex("IsVip"));
				bi.price = cursor.getInt(cursor.getColumnIndex("Price"));
				bi.updateTime = cursor.getLong(cursor.getColumnIndex("UpdateTime"));
				bi.wordsCount = cursor.getInt(cursor.getColumnIndex("WordsCount"));
				bi.volumeCode = cursor.getString(cursor.getColumnIndex("VolumeCode"));
				return bi;
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		finally{
			if (cursor != null)
				cursor.close();
		}
		return null;
	}
	
	/**
	 * Returns null when the chapter has no stored text or the query fails. The loop keeps the last
	 * row, and the primary key allows only one.
	 */
	public final String getChapterContent(int chapterId){
		if(this.database == null || !this.database.isOpen()){
			synchronized(this.lock){
				openDatabase();
			}
		} 
		Cursor cursor = null;
		String content = null;
		try{
			cursor = this.database.query("chaptercontent", new String[] {"Content" }, "ChapterId="+chapterId, null, null, null, null);
			while (cursor.moveToNext()){
				content = cursor.getString(cursor.getColumnIndex("Content"));
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		finally{
			if (cursor != null)
				cursor.close();
		}
		return content;
	}
	
	/**
	 * Reads the stored bytes as they were saved by saveVipChapterContent. It returns null when
	 * nothing is stored or the query fails.
	 */
	public final byte[] getVipChapterContent(int chapterId){
		if(this.database == null || !this.database.isOpen()){
			synchronized(this.lock){
				openDatabase();
			}
		} 
		Cursor cursor = null;
		byte[] content = null;
		try{
			cursor = this.database.query("vipchaptercontent", new String[] {"Content" }, "ChapterId="+chapterId, null, null, null, null);
			while (cursor.moveToNext()){
				content = cursor.getBlob(cursor.getColumnIndex("Content"));
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		finally{
			if (cursor != null)
				cursor.close();
		}
		return content;
	}
	
	/**
	 * replace deletes any row with the same ChapterId before inserting. Columns not present in
	 * toContentValues end up NULL rather than keeping their old values.
	 */
	public final void replaceChapter(ChapterInfo bi){
		synchronized(this.lock){
			if(this.database == null || !this.database.isOpen()){
				this.openDatabase();
			} 
			ContentValues values = bi.toContentValues();
			this.database.replace("chapter", null, values);
		}
	}
	
	/**
	 * Overwrites any earlier text for the chapter, because ChapterId is the primary key.
	 */
	public final void saveChapterContent(int chapterId, String chapterContent){
		synchronized(this.lock){
			if(this.database == null || !this.database.isOpen()){
				this.openDatabase();
			} 
			ContentValues values = new ContentValues();
			values.put("ChapterId", chapterId);
			values.put("Content", chapterContent);
			this.database.replace("chaptercontent", null, values);
		}
	}
	
	/**
	 * Only ChapterId and Content are written here, so UserId is left unset.
	 */
	public final void saveVipChapterContent(int chapterId, byte[] chapterContent){
		synchronized(this.lock){
			if(this.database == null || !this.database.isOpen()){
				this.openDatabase();
			} 
			ContentValues values = new ContentValues();
			values.put("ChapterId", chapterId);
			values.put("Content", chapterContent);
			this.database.replace("vipchaptercontent", null, values);
		}
	}
	
	/**
	 * Every row goes into one transaction. An exception partway through skips
	 * setTransactionSuccessful, and endTransaction then rolls back the whole batch. An empty list
	 * commits nothing.
	 */
	public final void saveChapters(ArrayList<ChapterInfo> bis){
		synchronized(this.lock){
			if (this.database == null || !this.database.isOpen()){
				this.openDatabase();
			}
			try{
				this.database.beginTransaction();
				ContentValues values = null; 
				for (int i=0;i<bis.size();i++){
					ChapterInfo bi = (ChapterInfo)bis.get(i);
					values = bi.toContentValues();
					this.database.replace("chapter", null, values);
				}
				this.database.setTransactionSuccessful();
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
			finally{
				try{
					this.database.endTransaction();
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Only marks the transaction when one is active, so a call outside beginTransaction does
	 * nothing.
	 */
	public final void setTransactionSuccessful(){
		if(this.database.inTransaction())
			this.database.setTransactionSuccessful();
	}
	
	/**
	 * Changes no row when the chapter has not been stored yet.
	 */
	public final void setChapterDownloaded(int chapterId, int isDownloaded){
		synchronized(this.lock){
			if (this.database == null || !this.database.isOpen()){
				this.openDatabase();
			}
			this.database.execSQL("Update chapter set IsDownloaded="+isDownloaded + " where ChapterId=" + chapterId);
		}
	}
	
	/**
	 * Uses the same all-or-nothing transaction as saveChapters, with VolumeCode as the key that
	 * each replace overwrites.
	 */
	public final void saveVolumes(ArrayList<GroupInfo> bis){
		synchronized(this.lock){
			if (this.database == null || !this.database.isOpen()){
				this.openDatabase();
			}
			try{
				this.database.beginTransaction();
				ContentValues values = null; 
				for (int i=0;i<bis.size();i++){
					GroupInfo bi = (GroupInfo)bis.get(i);
					values = new ContentValues();
					values.put("VolumeCode", bi.volumeCode);
					values.put("VolumeName", bi.volumeName);
					this.database.replace("volume", null, values);
				}
				this.database.setTransactionSuccessful();
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
			finally{
				try{
					this.database.endTransaction();
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * The query has no ORDER BY, so rows come back in whatever order SQLite returns them. The
	 * method returns an empty list on failure.
	 */
	public final ArrayList getAllVolumes(){
		if(!this.database.isOpen()){
			synchronized(this.lock){
				openDatabase();
			} 
		} 
		ArrayList<GroupInfo> books = new ArrayList<GroupInfo>();
		Cursor cursor = null;
		try{
			cursor = this.database.query("volume", null, null,null, null, null, null);
			while (cursor.moveToNext()){
				GroupInfo bi = new GroupInfo();
				bi.volumeCode = cursor.getString(cursor.getColumnIndex("VolumeCode"));
				bi.volumeName = cursor.getString(cursor.getColumnIndex("VolumeName"));
				books.add(bi);
			}
		} 
		catch(Exception ex){
			ex.printStackTrace();
		}
		finally{
			if (cursor != null)
				cursor.close();
		}
		return books;
	}
}
