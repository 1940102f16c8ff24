/*
 * Pages a plain text file that openFile maps into memory read-only, using an encoding that is
 * detected only if none is set yet. Forward paging reads source lines from a byte offset, decodes
 * them and wraps them to maxWidth with textPaint.breakText until linesPerPage rows are filled.
 * Backward paging collects whole lines before the current page, then lays out forward again from
 * the start it found. The fields offset and startOffset hold the first byte of the page shown and
 * the first byte of the next page. goToPosition, setPosition, setProgress and goToPage choose
 * where layout begins; otherwise it begins at byte 0. Chapter positions come from the activity's
 * data access as byte offsets into this file.
 */
package com.jaltelio.QDReader.html;

import android.graphics.Canvas;

import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.model.BookmarkItem;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader.util.AssetFileCopier;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public final class TxtPager extends BookPager{
	/**
	 * The opened text file; buffer maps all fileLength bytes of it.
	 */
	private File file = null;                  
	private MappedByteBuffer buffer = null;           
	private int fileLength = 0;          
	/**
	 * First byte of the page now shown; getProgress and getCurrentPage read it.
	 */
	private int offset = 0;
	/**
	 * After a layout, the byte where the next page begins; repaginate moves it into offset before
	 * laying out again.
	 */
	private int startOffset = 0;
	private String encoding = null;         
	/**
	 * The clause carried into the page now shown; getPageText cuts this many characters from the
	 * front of the page text.
	 */
	private String previousTail = "";              
	/**
	 * Leftover text of the page's last source line, cut after its first full-width punctuation
	 * mark; the next page begins with this text.
	 */
	private String tail = "";
	/**
	 * Wrapped rows of the page shown; each fresh layout fills newLines, which is then swapped in.
	 */
	private Vector lines = new Vector(); 
	private Vector newLines = new Vector(); 
	/**
	 * Chapter bookmarks, loaded on first use; each one's offset is a byte position in this file.
	 */
	ArrayList chapterItems = null;
	
	/**
	 * Returns the bytes from startFrom through the next line feed, terminator included, so callers
	 * can add the length to their offset. For UTF-16 only a whole 2-byte unit holding U+000A in
	 * the stated byte order counts. The scan stops a little over 10240 bytes past startFrom, so a
	 * very long line comes back in pieces. With no map or encoding it returns an empty array.
	 * Example: UTF-8 "ab\ncd" read from 0 gives the 3 bytes "ab\n".
	 */
	private byte[] readLine(int startFrom) {
		byte[] bytes = null;
		if (buffer != null && encoding != null) {
			int maxReadLength = 10240;
			int position;
			if (encoding.equals("UTF-16LE")) {
				byte c1;
				byte c2;
				// The bound leaves room to read both bytes of a unit.
				for (position = startFrom; position < fileLength - 1; ) {
					if (position - startFrom > maxReadLength) {
						break;
					}
					c1 = buffer.get(position++);
					c2 = buffer.get(position++);
					if (c1 == 10 && c2 == 0) {
						break;
					}
				}
			} else if (encoding.equals("UTF-16BE")) {
				byte c1;
				byte c2;
				for (position = startFrom; position < fileLength - 1; ) {
					if (position - startFrom > maxReadLength) {
						break;
					}
					c1 = buffer.get(position++);
					c2 = buffer.get(position++);
					if (c1 == 0 && c2 == 10) {
						break;
					}
				}
			} else {
				for (position = startFrom; position < fileLength; ) {
					if (position - startFrom > maxReadLength) {
						break;
					}
					if (buffer.get(position++) == 10) {
						break;
					}
				}
			}
			// position is one past the last byte read, so the copy runs from startFrom up to and
			// including the line feed.
			bytes = new byte[position - startFrom];
			for (position = 0; position < bytes.length; ++position) {
				bytes[position] = buffer.get(startFrom + position);
			}
		} else {
			bytes = new byte[0];
		}
		return bytes;
	}
	
	/**
	 * Wraps lines starting at startOffset until linesPerPage lines are filled or the file ends.
	 * Returns the byte offset where the next page starts.
	 */
	private int layoutForward() {
		String text = null;
		int newStartOffset = 0;
		// The previous layout's tail becomes previousTail, since this page begins with that text.
		previousTail = tail;
		text = "";
		newStartOffset = startOffset;
		newLines = new Vector();
		// Each pass consumes one source line; a line left unfinished when the page fills is handed
		// back below.
		while (newLines.size() < linesPerPage && newStartOffset < fileLength) {
			byte[] bytes = readLine(newStartOffset);
			newStartOffset += bytes.length;
			try {
				text = new String(bytes, encoding);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String lineTerminal = "";
			if (text.indexOf("\r\n") != -1) {
				text = text.replaceAll("\r\n", "");
				lineTerminal = "\r\n";
			} else if (text.indexOf("\n") != -1) {
				text = text.replaceAll("\n", "");
				lineTerminal = "\n";
			}
			// A blank source line still takes one row.
			if (text.length() == 0) {
				newLines.add(text);
			}
			while (text.length() > 0) {
				int width = (int)this.textPaint.breakText(text, true, (float)this.maxWidth, null);
				newLines.add(text.substring(0, width));
				text = text.substring(width);
				if (newLines.size() >= this.linesPerPage) {
					break;
				}
			}
			// Rows ran out with text left, so the offset moves back by that text and its
			// terminator and the next page starts at it. Example: 10 characters per row, 2 rows
			// per page and a 30-character ASCII line ending in "\n" in UTF-8: 20 characters are
			// placed and the offset moves back 11 bytes.
			if (text.length() != 0) {
				try {
					newStartOffset -= (text + lineTerminal).getBytes(encoding).length;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		tail = text;
		// Keep the leftover text only up to its first punctuation mark
		for (int i = 0; i < text.length(); ++i) {
			char c = text.charAt(i);
			if (c == '，' || c == '。' || c == '：' || c == '？' || c == '！') {
				tail = text.substring(0, i + 1);
				break;
			}
		}
		return newStartOffset;
	}
	
	/**
	 * Collects whole source lines ending at offset until at least linesPerPage wrapped lines exist.
	 * Leading wrapped lines beyond linesPerPage are then dropped, and their byte lengths are added to
	 * the start offset.
	 */
	private int layoutBackward() {
		if (offset < 0) {
			offset = 0;
		}
		Vector tempLines;
		int newStartOffset = offset;
		String text = "";
		Vector value = new Vector();
		// Lines are read back one at a time and their rows put in front, until the rows cover a
		// page or byte 0 is reached.
		while (value.size() < linesPerPage && newStartOffset > 0) {
			tempLines = new Vector();
			byte[] bytes = readLineBefore(newStartOffset);
			newStartOffset -= bytes.length;
			try {
				text = new String(bytes, encoding);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Both terminators are removed before wrapping, so the row byte lengths used below
			// exclude them.
			text = text.replaceAll("\r\n", "").replaceAll("\n", "");
			if (text.length() == 0) {
				tempLines.add(text);
			}
			int breakIndex;
			for (; text.length() > 0; text = text.substring(breakIndex)) {
				breakIndex = (int) textPaint.breakText(text, true, maxWidth, null);
				tempLines.add(text.substring(0, breakIndex));
			}
			value.addAll(0, tempLines);
		}
		// Each extra leading row is dropped and the start moves forward by its encoded length, so
		// the page ends at offset.
		while (value.size() > linesPerPage) {
			try {
				int i = ((String) value.get(0)).getBytes(encoding).length;
				newStartOffset += i;
				value.remove(0);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return newStartOffset;
	}
	
	/**
	 * Returns the bytes of the line that ends at startFrom, starting just after the previous line
	 * feed. A feed in the last unit before startFrom belongs to this line and is skipped; with no
	 * earlier feed the scan runs to byte 0 or stops about 10240 bytes back. Example: UTF-8
	 * "ab\ncd\n" with startFrom 6 skips the feed at 5, finds the one at 2 and returns bytes 3 to
	 * 5, "cd\n".
	 */
	private byte[] readLineBefore(int startFrom) {
		byte[] bytes;
		if (buffer == null || encoding == null) {
			bytes = new byte[0];
		} else {
			int maxReadLength = 10240;
			int position;
			if (encoding.equals("UTF-16LE")) {
				for (position = startFrom - 2; position > 0 && startFrom - 2 - position <= maxReadLength; --position) {
					byte c1 = buffer.get(position);
					byte c2 = buffer.get(position + 1);
					if (c1 == 10 && c2 == 0 && position != startFrom - 2) {
						position += 2;
						break;
					}
				}
			} else if (encoding.equals("UTF-16BE")) {
				for (position = startFrom - 2; position > 0 && startFrom - 2 - position <= maxReadLength; --position) {
					byte c1 = buffer.get(position);
					byte c2 = buffer.get(position + 1);
					if (c1 == 0 && c2 == 10 && position != startFrom - 2) {
						position += 2;
						break;
					}
				}
			} else {
				for (position = startFrom - 1; position > 0 && startFrom - 1 - position <= maxReadLength; --position) {
					byte c = buffer.get(position);
					if (c == 10 && position != startFrom - 1) {
						++position;
						break;
					}
				}
			}
			// A startFrom below one unit starts the loop at a negative position; clamping makes
			// the result the bytes from 0.
			if (position < 0) {
				position = 0;
			}
			bytes = new byte[startFrom - position];
			for (int i = 0; i < bytes.length; ++i) {
				bytes[i] = buffer.get(position + i);
			}
		}
		return bytes;
	}


	public TxtPager(int x, int y, int width, int height, int pageId, BookItem bookItem, TextReadActivity activity) {
		super(x, y, width, height,pageId, bookItem, activity);
	}

	@Override
	public final float getProgress() {
		// Before a file is opened both values are 0, and the division gives NaN.
		return (float) (this.offset * 1.0 / this.fileLength);
	}
	
	/**
	 * Returns the index of the chapter whose byte range holds offset, not a page number. Each
	 * chapter runs from its offset to the next chapter's offset, and the last one runs to
	 * fileLength. Example: chapter offsets 0, 500 and 1200 with offset 800 give 1; with no match
	 * the result is 0.
	 */
	@Override
	public final int getCurrentPage() {
		int pageIndex = 0;
		if (chapterItems == null || chapterItems.size() == 0) {
			chapterItems = this.activity.getDataAccess().loadChapterList(this.book.localId);
		}
		for (int i = 0; i < chapterItems.size(); ++i) {
			int chapterStart = ((BookmarkItem) chapterItems.get(i)).offset;
			int chapterEnd = fileLength;
			if (i < chapterItems.size() - 1) {
				chapterEnd = ((BookmarkItem) chapterItems.get(i + 1)).offset;
			}
			if (offset >= chapterStart && offset < chapterEnd) {
				pageIndex = i;
				break;
			}
		}
		return pageIndex;
	}
	
	@Override
	public final int[] getPosition() {
		// Only the byte offset is reported; the second element stays 0.
		int[] array = new int[2];
		array[0] = this.offset;
		return array;
	}
	
	@Override
	public final String getChapterName() {
		return null;
	}
	
	@Override
	public final String[] getChapterTitleArray() {
		if (chapterItems == null || chapterItems.size() == 0) {
			chapterItems = this.activity.getDataAccess().loadChapterList(this.book.localId);
		}
		String[] titles = new String[0];
		if (chapterItems != null && chapterItems.size() > 0) {
			titles = new String[chapterItems.size()];
			for (int i = 0; i < chapterItems.size(); ++i) {
				titles[i] = ((BookmarkItem) chapterItems.get(i)).title;
			}
		}
		return titles;
	}
	
	@Override
	public final String getPageText() {
		StringBuffer builder = new StringBuffer();
		for (int i = 0; i < lines.size(); ++i) {
			builder.append((String) lines.get(i));
		}
		// Appending tail and cutting previousTail's length moves a clause that crosses a page
		// break onto the page where it began.
		return builder.append(tail).substring(previousTail.length());
	}
	
	@Override
	public final void goToPage(int chapterId) {
		if (chapterItems == null || chapterItems.size() == 0) {
			chapterItems = this.activity.getDataAccess().loadChapterList(this.book.localId);
		}
		// An index past the end of the list leaves the page as it is.
		if (chapterItems != null && chapterId < chapterItems.size()) {
			goToPosition(((BookmarkItem) chapterItems.get(chapterId)).offset, 0, 0);
		}
	}
	
	@Override
	public final void goToPosition(int charOffset, int elementIndex, int position_offset) {
		startOffset = charOffset;
		offset = charOffset;
		// Clearing tail keeps leftover text of the old page from being cut from the new page in
		// getPageText.
		tail = "";
		try {
			repaginate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public final boolean repaginate() {
		// Past the end only atEnd is set, and the rows shown stay as they are.
		if (startOffset >= fileLength) {
			atEnd = true;
		} else {
			atEnd = false;
			lines = new Vector();
			// The old next-page start becomes the current page, and the layout returns the start
			// of the page after it.
			offset = startOffset;
			startOffset = layoutForward();
			lines = newLines;
		}
		return true;
	}
	
	@Override
	public final void setProgress(float position) {
		// The fraction becomes a byte offset, and the length of the partial line before it is
		// subtracted so the page begins at a line start. Example: in UTF-8 "ab\ncd\n", offset 5
		// becomes 5 - 2 = 3, the start of "cd".
		int progress = (int) (position * fileLength);
		int position_offset = readLineBefore(progress).length;
		goToPosition(progress - position_offset, 0, 0);
	}


	@Override
	public final void setPosition(int startIndex, int startElement,
			int charOffset) {
		// Only the offsets change; layout waits for repaginate, or for draw when no rows are held.
		startOffset = startIndex;
		offset = startIndex;
		tail = "";
	}

	@Override
	public final void draw(Canvas canvas){
		// Lays out on demand when nothing has been laid out yet.
		if (this.lines.size() == 0) {
			startOffset = layoutForward();
			lines = newLines;
		}
		if (lines.size() > 0) {
			if (pageBackground == null) {
				canvas.drawColor(this.backgroundColor);
			} else if (!pageBackground.isRecycled()) {
				canvas.drawBitmap(pageBackground, 0.0f, 0.0f, null);
			}
			// dX is the text baseline. It advances by one line height before each line, so the
			// first line sits one line below topMargin.
			int dX = this.topMargin;
			Iterator iter = lines.iterator();
			while (iter.hasNext()) {
				String line = (String) iter.next();
				dX = (int) (dX + this.lineSpacing * this.textSize);
				if(this.big5Flag)
					line = converter.convert(line);
				canvas.drawText(line,this.marginX,dX,this.textPaint);
			}
		}
		drawOverlay(canvas);
	}


	@Override
	public final void openFile(String filePath) throws IOException {
		file = new File(filePath);
		// An encoding already set is kept.
		if(encoding == null)
			encoding = AssetFileCopier.detectEncoding(file);
		long length = file.length();
		fileLength = (int)length;
		RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
		try {
			FileChannel channel = randomAccessFile.getChannel();
			// The mapping stays usable after the file is closed below.
			buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, length);
		} finally {
			randomAccessFile.close();
		}
	}
	
	@Override
	public final boolean repaginateBackward(){
		// At the file start only atStart is set.
		if (offset <= 0) {
			offset = 0;
			atStart = true;
		} else {
			atStart = false;
			lines = new Vector();
			// layoutBackward gives the start of the previous page; laying out forward from it
			// makes the rows and startOffset match what forward paging would produce.
			offset = layoutBackward();
			startOffset = offset;
			tail = "";
			startOffset = layoutForward();
			lines = newLines;
		}
		return true;
	}
	
	@Override
	public final String getPageLabel(){
		// The first row, or an empty string when nothing is laid out.
		return lines.size() > 0 ? (String) lines.get(0) : "";
	}
}
