/*
 * Pages a book whose chapter list is held by the activity. Each chapter is loaded, and decoded for
 * VIP chapters, into one byte array in a single charset. The shown page is the byte range from
 * startIndex to charOffset. drawOver0 fills a page forward line by line; drawLast0 walks back to
 * find where the previous page begins. A chapter not yet downloaded makes loadChapter post a load
 * task and return false, so navigation leaves the place unchanged. attachTo must be called before
 * any chapter is loaded or drawn, because both use pageView.
 */
package com.jaltelio.QDReader.html;

import codec.ChapterDecoder;

import android.graphics.Canvas;
import android.widget.Toast;

import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.model.ChapterInfo;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader.ui.v3.view.ReadPageView;
import com.jaltelio.QDReader.util.DateUtil;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public final class QdPager extends BookPager {
	
	/**
	 * View set by attachTo; loadChapter and draw call into it.
	 */
	ReadPageView pageView;
	
	/**
	 * Rows of the shown page.
	 */
	private Vector lines = new Vector();;
	/**
	 * Rows produced by the last drawOver0 call; callers move them into lines.
	 */
	private Vector newLines = new Vector();;
	/**
	 * Index, not id, into the activity's chapter list.
	 */
	private int chapterIndex = 0;
	/**
	 * Byte length of the loaded chapter.
	 */
	private int length = 0;
	/**
	 * Byte offset where the shown page starts.
	 */
	private int startIndex = 0;
	private String charsetName = "GB2312";
	/**
	 * Encoded text of the loaded chapter: its name, a line break, then the body.
	 */
	private byte[] bytes = null;
	/**
	 * Same role as in the EPUB pager: the remainder from the previous page, which getPageText
	 * strips.
	 */
	private String lastPieceRemindMore = "";
	private String remindMore = "";
	
	
	public QdPager(int w, int h, int charSize, int left, int top, BookItem book, TextReadActivity activity) {
		super(w, h, charSize, left, top, book, activity);
	}
	
	// Returns the bytes of the line that ends at off, scanning backwards for the previous line feed.
	private byte[] readBytesBefore(int off) {
		byte[] ret = null;
		if(bytes != null && charsetName != null) {
			int i = off;
			if(charsetName.equals("UTF-16LE")){
				i = off - 2;
				while (i > 0) {
					byte b0 = bytes[i];
					byte b1 = bytes[i + 1];
					if (b0 == 0x0a && b1 == 0x00 && i != off - 2) {
						i += 2;
						break;
					}
					i--;
				}
			} else if(charsetName.equals("UTF-16BE")){
				i = off - 2;
				while (i > 0) {
					byte b0 = bytes[i];
					byte b1 = bytes[i + 1];
					if (b0 == 0x00 && b1 == 0x0a && i != off - 2) {
						i += 2;
						break;
					}
					i--;
				}
			} else {
				// E.g. "ab\ncd\n" with off 6: the line feed at 5 is skipped, the one at 2 is
				// found, and "cd\n" (3 bytes) is returned. With no earlier line feed, the bytes
				// come from offset 0.
				i = off - 1;
				while (i > 0) {
					if (bytes[i] == '\n' && i != off - 1) {
						i++;
						break;
					}
					i--;
				}
			}
			
			// With off 0 the scan starts at -1, so the range is clamped to an empty one.
			if(i < 0) {
				i = 0;
			}
			
			int length = off - i;
			ret = new byte[length];
			for(int j = 0; j < length; j++) {
				ret[j] = bytes[i + j];
			}
		} else {
			ret = new byte[0];
		}
		
		return ret;
	}
	
	// Lays out one page forward from charOffset into newLines and returns the offset after it.
	private int drawOver0() {
		// Forward layout starts at charOffset, the byte where the next page begins.
		lastPieceRemindMore = remindMore;
		byte[] line = null;
		String string = "";
		int offset = charOffset; 
		newLines = new Vector();
		while (newLines.size() < linesPerPage && offset < length) {
			line = readBytesAfter(offset);
			offset += line.length;
			
			try {
				string = new String(line, charsetName);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			String lf = "";
			
			// The line break is stripped for display but remembered, so it can be counted when the
			// line is only partly placed.
			if (string.indexOf("\r\n") != -1) {
				string = string.replaceAll("\r\n", "");
				lf = "\r\n";
			} else if (string.indexOf("\n") != -1) {
				string = string.replaceAll("\n", "");
				lf = "\n";
			}
			
			// An empty line still takes a blank row, which keeps paragraph breaks.
			if(string.length() == 0) {
				newLines.add(string);
			}
			
			while(string.length() > 0) {
				int count = textPaint.breakText(string, true, maxWidth, null);
				newLines.add(string.substring(0, count));
				string = string.substring(count);
				if (newLines.size() >= linesPerPage) {
					break;
				}
			}
			
			if(string.length() != 0)
				try {
					// E.g. the GB2312 line "你好世界\r\n" is 10 bytes. If "世界" does not fit, "世界\r\n"
					// is 6 bytes, so the next page starts 4 bytes into the line.
					offset = offset - (string + lf).getBytes(charsetName).length;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
		}
		
		// Truncated below at the first full-width punctuation mark, as in the EPUB pager.
		remindMore = string;
		
		for(int i = 0; i < string.length(); i++) {
			char c = string.charAt(i);
			if(c == '，' ||
					c == '。' ||
					c == '：' ||
					c == '？' ||
					c == '！'
					) {
				remindMore = string.substring(0, i + 1);
				break;
			}
		}
		
		return offset;
	}
	
	// Returns the bytes from start up to and including the next line feed.
	private byte[] readBytesAfter(int start) {
		byte[] ret = null;
		if(bytes != null && charsetName != null) {
			int i = start;
			if(charsetName.equals("UTF-16LE")){
				i = start;
				while (i < length - 1) {
					byte b0 = bytes[i++];
					byte b1 = bytes[i++];
					if (b0 == 0x0a && b1 == 0x00) {
						break;
					}
				}
			} else if(charsetName.equals("UTF-16BE")){
				while (i < length - 1) {
					byte b0 = bytes[i++];
					byte b1 = bytes[i++];
					if (b0 == 0x00 && b1 == 0x0a) {
						break;
					}
				}
			} else {
				// E.g. "ab\ncd" from 0 gives "ab\n", and from 3 gives "cd", which runs to the end
				// of the data.
				while (i < length) {
					if (bytes[i++] == '\n') {
						break;
					}
				}
			}
			
			int length = i - start;
			ret = new byte[length];
			for(int j = 0; j < length; j++) {
				ret[j] = bytes[start + j];
			}
		} else {
			ret = new byte[0];
		}
		
		return ret;
	}
	
	@Override
	public final float getProgress() {
		float progress = 0;
		if(this.activity.chapters != null && this.activity.chapters.size() != 0) {
			// A zero length is stored as 1 to avoid dividing by zero.
			if(length <= 0) {
				length = 1;
			}
			// E.g. 20 chapters, chapter 5, byte 3000 of 12000 gives 0.25 + 0.05 * 0.25 = 0.2625.
			progress = ((float)chapterIndex) / this.activity.chapters.size() + (1f/this.activity.chapters.size()) * ((float)startIndex / (float)length);
		}
		return progress;
	}
	
	// Walks back from startIndex far enough to fill one page and returns the start offset of that page.
	private int drawLast0() {
		Vector pageLines = new Vector();
		byte[] bytes = null;
		String str = "";
		int offset = startIndex;
		while (pageLines.size() < linesPerPage && offset > 0) {
			Vector buff = new Vector();
			bytes = readBytesBefore(offset);
			offset = offset - bytes.length;
			try {
				str = new String(bytes, charsetName);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			str = str.replaceAll("\r\n", "");
			str = str.replaceAll("\n", "");
			
			if(str.length() == 0) {
				buff.add(str);
			}
			
			while(str.length() > 0) {
				int count = textPaint.breakText(str, true, maxWidth, null);
				buff.add(str.substring(0, count));
				str = str.substring(count);
			}
			pageLines.addAll(0, buff);
		}
		
		// Extra top rows are dropped and their encoded bytes added, e.g. three 30-character GB2312
		// rows move the start 180 bytes forward.
		while(pageLines.size() > linesPerPage) {
			try {
				offset += ((String)pageLines.get(0)).getBytes(charsetName).length;
				pageLines.remove(0);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		return offset;
	}
	
	/**
	 * Fills bytes, length and charsetName for chapter index, but leaves chapterIndex to the
	 * caller. It returns false when the list is missing, the index is out of range, or the content
	 * is missing or cannot be decoded.
	 */
	private boolean loadChapter(int index) {
		
		if(this.activity.chapters == null) {
			return false;
		}
		
		if(this.activity.chapters.size() <= index) {
			return false;
		}
		
		ChapterInfo chapter = (ChapterInfo)this.activity.chapters.get(index);
		// A chapter not yet downloaded gets a load task posted to the activity handler, and the
		// caller keeps its current place.
		if(chapter.downloaded != 1) {
			this.activity.handler.post(new ChapterLoadTask(this, chapter, index));
			return false;
		}
		
		if(chapter.vip == 1) {
			// The decoder needs the book version; if it is not known yet, it is read from the
			// stored book record.
			if(book.bookVersion <= 0) {
				BookItem bookItem = activity.getDataAccess().getBook(book.localId);
				book.bookVersion = bookItem.bookVersion;
			}
			
			byte[] bb = activity.dataStore.getVipChapterContent(chapter.chapterId);
			if(bb == null || bb.length == 0) {
				this.activity.toastHelper.show(this.activity, "章节内容为空，请删除书籍重新下载", Toast.LENGTH_LONG);
				return false;
			}
			bb = ChapterDecoder.decode(book.bookId, chapter.chapterId, bb, book.bookVersion, this.activity.application.appKey);
			if(bb == null) {
				this.activity.toastHelper.show(this.activity, "书籍文件已损坏，请删除书籍重新下载", Toast.LENGTH_LONG);
				return false;
			}
			
			charsetName = "UTF-8";
			try {
				String text = new String(bb, charsetName);
				
				text = chapter.chapterName + "\r\n" + text;
				text = text.replaceAll("\ue004", "");
				bytes = text.getBytes(charsetName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			length = bytes.length;
			
		} else {
			// Free chapters come as text and are encoded as GB2312 after div elements holding only
			// text are removed.
			String text = activity.dataStore.getChapterContent(chapter.chapterId);
			if(text == null) {
				return false;
			}
			
			charsetName = "GB2312";
			text = chapter.chapterName + "\r\n" + text;
			text = text.replaceAll("<div[^>]*>[^<]*</div>", "");
			
			try {
				bytes = text.getBytes(charsetName);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			length = bytes.length;
		}
		
		// After a load, the next chapter is passed to the view to download, or on the last chapter
		// the activity is asked to schedule an update.
		if(index + 1 < this.activity.chapters.size()) {
			ChapterInfo chapterInfo = (ChapterInfo)this.activity.chapters.get(index + 1);
			pageView.autoDownloadNextChapter(book.bookId, chapterInfo);
		} else if(index + 1 == this.activity.chapters.size()) {
			this.activity.scheduleUpdate();
		}
		
		return true;
	}

	@Override
	public final int getCurrentPage() {
		return chapterIndex;
	}
	
	/**
	 * Byte offset just past the shown page, where the next forward layout begins.
	 */
	private int charOffset = 0;
	
	public final ChapterInfo getCurrentChapter() {
		return this.activity.chapters != null && chapterIndex < this.activity.chapters.size() ? (ChapterInfo)this.activity.chapters.get(chapterIndex) : null;
	}
	
	@Override
	public final int[] getPosition() {
		int[] position;
		if(this.activity.chapters != null) {
			if (this.activity.chapters.size() <= chapterIndex) {
				position = new int[]{0, 0};
			} else {
				position = new int[] { ((ChapterInfo) this.activity.chapters
						.get(chapterIndex)).chapterId, startIndex };
			}
		} else {
			position = new int[] { 0, 0 };
		}
		return position;
	}
	
	@Override
	public final String getChapterName() {
		String title = null;
		if(this.activity.chapters != null) {
			if(chapterIndex < this.activity.chapters.size()) {
				ChapterInfo chapter = (ChapterInfo)this.activity.chapters.get(chapterIndex);
				title = chapter.chapterName;
			}
		}
		return title;
	}
	
	@Override
	public final String[] getChapterTitleArray() {
		String[] ret;
		if(this.activity.chapters != null) {
			ret = new String[this.activity.chapters.size()];
			for(int i = 0; i < this.activity.chapters.size(); i++) {
				ChapterInfo chapter = (ChapterInfo)this.activity.chapters.get(i);
				ret[i] = DateUtil.ellipsize(chapter.chapterName, 15);
				ret[i] += (chapter.downloaded == 1 ? " (已下载)" : " (未下载)");
			}
		} else {
			ret = new String[0];
		}
		return ret;
	}
	
	@Override
	public final String getPageText() {
		String pageText = null;
		if(this.activity.chapters != null) {
			int format = ((ChapterInfo) this.activity.chapters.get(chapterIndex)).vip;
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < this.lines.size(); i++) {
				sb.append((String) this.lines.get(i));
			}

			pageText = sb.append(this.remindMore).substring(
					this.lastPieceRemindMore.length());
		}
		return pageText;
	}
	
	@Override
	public final String getPageLabel() {
		// Empty until the chapter is laid out (the reader may save its position before that).
		return this.lines.isEmpty() ? "" : (String) this.lines.get(0);
	}
	
	@Override
	public final void goToPage(int index) {
		if(loadChapter(index)) {
			this.chapterIndex = index;
			startIndex = 0;
			charOffset = 0;
			remindMore = "";
			try {
				repaginate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public final boolean repaginateBackward() {
		if (chapterIndex >= 0 && startIndex <= 0
				&& chapterIndex - 1 >= 0) {
			if(loadChapter(chapterIndex - 1)) {
				chapterIndex--;
				startIndex = length - 1;
				charOffset = length - 1;
			} else {
				return false;
			}
		}
		if (startIndex <= 0 && chapterIndex <= 0) {
			atStart = true;
		} else {
			atStart = false;
			lines = new Vector();
			startIndex = drawLast0();
			charOffset = startIndex;
			remindMore = "";
			charOffset = drawOver0();
			lines = newLines;
		}
		
		return true;
	}
	
	@Override
	public final boolean repaginate() {
		if(this.activity.chapters == null) {
			return false;
		}
		
		if (chapterIndex < this.activity.chapters.size() - 1
				&& charOffset >= length
				&& (chapterIndex + 1) >= 0) {
			if(loadChapter(chapterIndex + 1)) {
				chapterIndex++;
				startIndex = 0;
				charOffset = 0;
			} else {
				return false;
			}
		}
		
		if (chapterIndex >= this.activity.chapters.size() - 1 && charOffset >= length) {
			atEnd = true;
		} else {
			atEnd = false;
			lines = new Vector();
			startIndex = charOffset;
			charOffset = drawOver0();
			lines = newLines;
		}
		
		return true;
	}
	
	@Override
	public final void setProgress(float progress) {
		if(this.activity.chapters != null) {
			// Inverse of getProgress: the chapter is index progress * size, the rest is the place in it.
			int chIndex = Math.min((int)(this.activity.chapters.size() * progress), this.activity.chapters.size() - 1);
			
			if(loadChapter(chIndex)) {
				chapterIndex = chIndex;
				
				// E.g. 20 chapters, progress 0.2625 and 12000 bytes give (5.25 - 5) * 12000 =
				// 3000. Progress 1.0 gives the end of the last chapter, which is then moved back
				// to the start of its last line.
				startIndex = (int)((progress / (1f/this.activity.chapters.size()) - chIndex) * length);
				// Starts the page at the beginning of the line holding that byte.
				startIndex -= readBytesBefore(startIndex).length;
				charOffset = startIndex;
				remindMore = "";
				try {
					repaginate();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public final void goToPosition(int chapterId, int startIndex, int startIndex2) {
		try {
			if(this.activity.chapters != null) {
				int chIndex = 0;
				for(int i = 0; i < this.activity.chapters.size(); i++) {
					ChapterInfo chInfo = (ChapterInfo)this.activity.chapters.get(i);
					chIndex = chInfo.chapterId == chapterId ? i : chIndex;
				}
				
				if(loadChapter(chIndex)) {
					chapterIndex = chIndex;
					this.startIndex = startIndex;
					charOffset = startIndex;
					remindMore = "";
					repaginate();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public final void setPosition(int chapterId, int startIndex, int startIndex2) {
		
		
		for(int i = 0; i < this.activity.chapters.size(); i++) {
			ChapterInfo chInfo = (ChapterInfo)this.activity.chapters.get(i);
			if(chInfo.chapterId == chapterId) {
				chapterIndex = i;
			}
		}
		charOffset = startIndex;
		this.startIndex = startIndex;
		remindMore = "";
	}
	
	@Override
	public final void draw(Canvas canvas) {
		// Lazy layout from charOffset when no rows are held, e.g. right after setPosition and
		// openFile.
		if(lines.size() == 0) {
			charOffset = drawOver0();
			lines = newLines;
		}
		
		if(lines.size() > 0) {
			if(pageBackground == null) {
				canvas.drawColor(backgroundColor);
			} else if(!pageBackground.isRecycled()) {
				canvas.drawBitmap(pageBackground, 0, 0, null);
			}
			
			int y = topMargin;
			for (Object o : lines) {
				String line = (String) o;
				y = (int) (y + lineSpacing * textSize);
				
				if(big5Flag) {
					line = converter.convert(line);
				}
				
				canvas.drawText(line, marginX, y, textPaint);
			}
		}
		
		drawOverlay(canvas);
		
		// The praise image is offered on a chapter's last page and hidden on the others.
		if(charOffset == length) {
			pageView.scheduleRefresh();
		} else {
			pageView.schedulePraiseHide();
		}
	}
	
	@Override
	public final void openFile(String keyword) {
		this.loadChapter(this.chapterIndex);
	}
	
	/**
	 * Must be called before loadChapter or draw, which both use this view.
	 */
	public final void attachTo(ReadPageView pageView) {
		this.pageView = pageView;
	}
	
}
