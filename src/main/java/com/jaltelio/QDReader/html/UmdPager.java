/*
 * Pages the text of a UMD book held by a TextLayout that openFile builds and that hands out byte
 * blocks through getBlock. Text is read in 2-byte units decoded with the "unicode" charset, and a
 * position is a ReadPosition of block number and byte offset, with 32768 bytes per block assumed
 * when positions are turned into absolute offsets. Forward paging reads paragraphs from endPos,
 * wraps them to maxWidth until linesPerPage rows are filled and rewinds to any text not placed.
 * Backward paging reads paragraphs before startPos and then lays out forward from the start it
 * found. Only chapterBytes, the block numbered cachedBlockIndex, is held at a time, and openFile
 * has to run before paging or drawing because those read layout.
 */
package com.jaltelio.QDReader.html;

import android.graphics.Canvas;

import com.jaltelio.QDReader.html.reader.TextLayout;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader.umd.reader.SectionEntry;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.DataFormatException;

public final class UmdPager extends BookPager {

	// 文本内容
	private TextLayout layout = null;
	// The book row as updated from the UMD header when the file is opened.
	private BookItem measureResult;
	/**
	 * Bytes of block cachedBlockIndex; readForward and readBackward reload it when a position
	 * names another block.
	 */
	private byte[] chapterBytes;


	// 分页相关数据结构
	private ReadPosition startPos = new ReadPosition(this, 0, 0);
	/**
	 * startPos marks the first byte of the page shown and endPos the first byte of the next page;
	 * they are kept as separate objects, so changing one in place leaves the other alone.
	 */
	private ReadPosition endPos = new ReadPosition(this, 0, 0);

	// 当前文本块编号
	private int cachedBlockIndex = 0;

	// 分页
	// 当前页面已经分好的行
	private Vector pageLines = new Vector();
	// 下一页中的行
	private Vector nextPageLines = new Vector();
	/**
	 * Leftover clause carried in from the previous page; getPageText cuts this many characters
	 * from the front.
	 */
	private String carryOver = "";
	/**
	 * Unplaced text of the page's last paragraph, cut after its first full-width punctuation mark.
	 */
	private String remainder = "";

	/**
	 * Reads one paragraph starting at _pos and leaves _pos just past it, terminator included. A
	 * unit ends the paragraph when its two bytes, high byte first, are 0x2029 or 0x000A; the
	 * two-byte BigInteger builds that value, so 0x20 0x29 gives 0x2029. A paragraph that runs off
	 * a block continues in the next one, and the pieces are joined in order. At the end of the
	 * last block no bytes come back.
	 */
	private byte[] readForward(ReadPosition _pos) throws DataFormatException {
		ArrayList blocks = new ArrayList();
		if (cachedBlockIndex != _pos.blockIndex) {
			chapterBytes = layout.getBlock(_pos.blockIndex);
			cachedBlockIndex = _pos.blockIndex;
		}
		if (_pos.offset >= chapterBytes.length - 1 && _pos.blockIndex + 1 < layout.lines.size()) {
			_pos.blockIndex++;
			chapterBytes = layout.getBlock(_pos.blockIndex);
			cachedBlockIndex = _pos.blockIndex;
			_pos.offset = 0;
		}
		int startPos = _pos.offset;
		// The bound keeps both bytes of the next unit in range.
		while (_pos.offset < chapterBytes.length - 1) {
			byte __first = chapterBytes[_pos.offset++];
			byte __second = chapterBytes[_pos.offset++];

			BigInteger bi = new BigInteger(new byte[] { __first, __second });
			short shortValue = bi.shortValue();
			if (shortValue == 0x2029 || (__first == 0 && __second == 0x0a)) {
				// 因为是先加star，如果找到的话，start已经是末尾了
				int _len = _pos.offset - startPos;
				byte[] temp = new byte[_len];
				for (int i = 0; i < temp.length; i++) {
					temp[i] = chapterBytes[startPos + i];
				}
				blocks.add(temp);
				break;
			}

			// 最后一块
			if (_pos.offset >= chapterBytes.length - 1) {
				int _len = _pos.offset - startPos;
				byte[] temp = new byte[_len];
				for (int i = 0; i < temp.length; i++) {
					temp[i] = chapterBytes[startPos + i];
				}
				blocks.add(temp);

				// With blocks left the scan resumes at the next block's start, so the paragraph
				// carries on across the boundary.
				if (_pos.blockIndex + 1 < layout.lines.size()) {
					_pos.blockIndex++;
					chapterBytes = layout.getBlock(_pos.blockIndex);
					cachedBlockIndex = _pos.blockIndex;
					_pos.offset = 0;
					startPos = 0;
					continue;
				}
				break;
			}
		}
		// The chunks are joined in the order they were read.
		ArrayList blockBytes = new ArrayList();
		for (int i = 0; i < blocks.size(); i++) {
			byte[] chunk = (byte[]) blocks.get(i);
			for (int s = 0; s < chunk.length; s++) {
				blockBytes.add(chunk[s]);
			}
		}
		byte[] bytes = new byte[blockBytes.size()];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (Byte) blockBytes.get(i);
		}

		return bytes;

	}

	/**
	 * Reads the paragraph that ends at _pos and leaves _pos at its first byte, so the next call
	 * reads the paragraph before it. Chunks are gathered from the last block backwards. At the
	 * very start of the book no bytes come back.
	 */
	private byte[] readBackward(ReadPosition _pos) throws DataFormatException {
		ArrayList blocks = new ArrayList();
		if (cachedBlockIndex != _pos.blockIndex) {
			chapterBytes = layout.getBlock(_pos.blockIndex);
			cachedBlockIndex = _pos.blockIndex;
		}
		// The start of a block is the end of the previous one, so the paragraph before it is read
		// there.
		if (_pos.offset <= 0 && _pos.blockIndex > 0) {
			_pos.blockIndex--;
			chapterBytes = layout.getBlock(_pos.blockIndex);
			cachedBlockIndex = _pos.blockIndex;
			_pos.offset = chapterBytes.length;
		}
		int endPos = _pos.offset;
		// The scan starts one unit before the current position. A separator found right there ends
		// the paragraph being read, so it is kept in the chunk and the scan goes on before it.
		int ownSeparator = endPos - 2;
		_pos.offset -= 2;
		while (true) {
			if (_pos.offset < 0) {
				if (_pos.blockIndex <= 0) {
					// The start of the book is the start of the paragraph.
					_pos.offset = 0;
					break;
				}
				// The paragraph began in an earlier block: this block's part is kept and the scan
				// goes on from the last unit of the previous block.
				int _len = endPos;
				byte[] temp = new byte[_len];
				for (int i = 0; i < temp.length; i++) {
					temp[i] = chapterBytes[i];
				}
				blocks.add(temp);

				_pos.blockIndex--;
				chapterBytes = layout.getBlock(_pos.blockIndex);
				cachedBlockIndex = _pos.blockIndex;

				endPos = chapterBytes.length;
				_pos.offset = endPos - 2;
				ownSeparator = -1;
				continue;
			}
			byte __first = chapterBytes[_pos.offset];
			byte __second = chapterBytes[_pos.offset + 1];

			BigInteger bi = new BigInteger(new byte[] { __first, __second });
			short shortValue = bi.shortValue();

			// 换行符在末尾的，属于当前段落，继续向前找
			if (((__first == 0 && __second == 0x0a) || shortValue == 0x2029)
					&& _pos.offset != ownSeparator) {
				_pos.offset += 2;
				break;
			}
			// Text is stored in 2-byte units, so the scan moves one unit at a time.
			_pos.offset -= 2;
		}

		// The last chunk runs from the paragraph start up to endPos in the block now loaded.
		int _len = endPos - _pos.offset;
		byte[] temp = new byte[_len];
		for (int i = 0; i < temp.length; i++) {
			temp[i] = chapterBytes[_pos.offset + i];
		}
		blocks.add(temp);

		ArrayList blockBytes = new ArrayList();
		// Chunks were gathered newest block first, so they are joined in reverse to restore
		// reading order.
		for (int i = blocks.size() - 1; i >= 0; i--) {
			byte[] chunk = (byte[]) blocks.get(i);
			for (int s = 0; s < chunk.length; s++) {
				blockBytes.add(chunk[s]);
			}
		}
		byte[] bytes = new byte[blockBytes.size()];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (Byte) blockBytes.get(i);
		}

		return bytes;

	}

	public UmdPager(int marginLeft, int marginTop, int height, int width,
			int paddingX, BookItem bookItem, TextReadActivity activity) {
		super(marginLeft, marginTop, height, width, paddingX, bookItem, activity);
	}

	@Override
	public final float getProgress() {
		// Progress is the absolute byte offset of endPos, the end of the page, over the book
		// length. Example: endPos at block 2, offset 100, with totalLength 131072 gives 65636 /
		// 131072, about 0.50.
		if (endPos == null || layout == null)
			return 0;
		// 每个文本块 32768 字节
		return (float) ((endPos.offset + endPos.blockIndex
				* 32768 * 1.0) / layout.totalLength);
	}

	/**
	 * Returns the index of the last page offset at or below startPos's absolute offset, or -1 when
	 * it lies before the first one. Example: page offsets 0, 40000 and 90000 with startPos at
	 * block 1, offset 17232, which is absolute 50000, give 1. With no layout or no offsets it
	 * returns 0.
	 */
	@Override
	public final int getCurrentPage() {
		if (layout == null || layout.pageOffsets == null)
			return 0;
		int solveOffset = startPos.blockIndex * 32768
				+ startPos.offset;
		for (int i = 0; i < layout.pageOffsets.length; i++) {
			if (solveOffset < layout.pageOffsets[i]) {
				return i - 1;
			}
			if (i == layout.pageOffsets.length - 1
					&& solveOffset >= layout.pageOffsets[i]) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public final int[] getPosition() {
		return new int[] { startPos.blockIndex, startPos.offset };
	}

	@Override
	public final String getChapterName() {
		int currentIndex = getCurrentPage();
		// A negative or too-large index gives null.
		if (currentIndex < 0 || currentIndex >= layout.pageTexts.size()) {
			return null;
		}
		return (String) layout.pageTexts.get(currentIndex);
	}

	/**
	 * 获取所有页的text
	 */
	@Override
	public final String[] getChapterTitleArray() {
		String[] array;
		if (layout != null && layout.pageTexts != null) {
			array = new String[layout.pageTexts.size()];
			for (int i = 0; i < layout.pageTexts.size(); i++) {
				array[i] = (String) layout.pageTexts.get(i);
			}
		} else {
			array = new String[0];
		}
		return array;
	}

	/**
	 * 获取当前页的全部内容，根据换行符整合
	 */
	@Override
	public final String getPageText() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < pageLines.size(); i++) {
			String line = (String) pageLines.get(i);
			sb.append(line);
		}

		sb.append(remainder);
		String page = sb.substring(carryOver.length());

		return page;
	}

	/*
	 * 函数说明： 定位到某页
	 * 
	 * 参数说明： pageIndex : 页号
	 */
	@Override
	public final void goToPage(int pageIndex) {
		// For a non-negative offset the loop and the step back give block offset / 32768 and
		// offset % 32768 in it. Example: 70000 runs the loop to base 98304 and block 3, then steps
		// back to block 2, offset 4464.
		int offset = layout.pageOffsets[pageIndex];
		int base = 0;
		int blockIndex = 0;
		while (offset >= base) {
			base += 32768;
			blockIndex++;
		}
		if (base == 0) {
			offset = offset - base;
		} else {
			base -= 32768;
			offset = offset - base;
			blockIndex--;
		}
		ReadPosition position = new ReadPosition(this, blockIndex, offset);
		// Two copies keep startPos and endPos distinct, since setPosition changes startPos in
		// place; repaginate then lays out the page that starts at endPos.
		startPos = position.copy();
		endPos = position.copy();
		try {
			repaginate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void goToPosition(int _blockIndex, int _offset, int _direct) {
		// The position becomes both the start and the next start, so repaginate lays out a page
		// that begins there.
		startPos = new ReadPosition(this, _blockIndex, _offset);
		endPos = new ReadPosition(this, _blockIndex, _offset);

		try {
			repaginate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 下翻一页
	 */
	@Override
	public final boolean repaginate() throws DataFormatException {
		// The end test uses the length of the cached block; at the end only atEnd is set and the
		// page stays.
		if (endPos.blockIndex >= layout.lines.size() - 1
				&& endPos.offset >= chapterBytes.length) {
			atEnd = true;
			return true;
		}

		atEnd = false;
		pageLines = new Vector();

		// The previous next-page start becomes this page's start.
		startPos = endPos.copy();
		endPos = scanForward();
		pageLines = nextPageLines;

		return true;
	}

	@Override
	public final void setProgress(float value) {
		// The same absolute offset getProgress reports, split into its 32768-byte block and the place in it.
		int lineIndex = Math.min((int) (value * layout.totalLength) / 32768, layout.lines.size() - 1);
		SectionEntry line = (SectionEntry) layout.lines.get(lineIndex);
		int offset = (int) (value * layout.totalLength) - lineIndex * 32768;
		// An odd offset is lowered by one so the position sits on a 2-byte unit, and Math.min
		// above keeps a value of 1.0 inside the last block. Example: 0.5 of 100003 bytes is 50001,
		// block 1, offset 17233, lowered to 17232.
		if (offset % 2 == 0x01)
			offset -= 1;
		goToPosition(lineIndex, offset, 0);
	}

	@Override
	public final void setPosition(int chapterIndex, int startOffset, int rawSize) {
		// Only positions change; the next repaginate, or a draw with no rows held, lays out from
		// here.
		startPos.blockIndex = chapterIndex;
		startPos.offset = startOffset;
		endPos = startPos.copy();
	}

	@Override
	public final void draw(Canvas canvas) {
		// When no rows are held a page is laid out from endPos; startPos is not moved here.
		if (pageLines.size() == 0) {
			try {
				endPos = scanForward();
				pageLines = nextPageLines;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (pageLines.size() > 0) {
			if (pageBackground == null) {
				canvas.drawColor(backgroundColor);
			} else {
				if (!pageBackground.isRecycled()) {
					canvas.drawBitmap(pageBackground, 0f, 0f, null);
				}
			}
			int marginFromTop = topMargin;

			Iterator iter = pageLines.iterator();
			while (iter.hasNext()) {
				marginFromTop += lineSpacing * textSize;
				String line = (String) iter.next();
				
				if(big5Flag){
					line = converter.convert(line);
				}
				
				canvas.drawText(line, marginX, marginFromTop, textPaint);
			}
		}

		drawOverlay(canvas);
	}

	@Override
	public final void openFile(String text) throws DataFormatException {
		layout = new TextLayout(text, activity);
		measureResult = layout.measure(textSize);
		// Recording the block loaded below makes readForward's cache check match before the first
		// read.
		cachedBlockIndex = startPos.blockIndex;
		chapterBytes = layout.getBlock(startPos.blockIndex);
	}

	@Override
	public final boolean repaginateBackward() throws DataFormatException {
		// Negative values are clamped to the book start, and at block 0, offset 0 only atStart is
		// set.
		if (startPos.blockIndex <= 0)
			startPos.blockIndex = 0;
		if (startPos.offset <= 0)
			startPos.offset = 0;
		if (startPos.blockIndex == 0 && startPos.offset == 0) {
			atStart = true;
			return true;
		}
		atStart = false;

		pageLines = new Vector();
		// scanBackward gives the previous page's start; a forward layout from it then sets the
		// rows and endPos as forward paging would.
		startPos = scanBackward();
		endPos = startPos.copy();
		endPos = scanForward();

		pageLines = nextPageLines;

		return true;
	}

	@Override
	public final String getPageLabel() {
		// The first wrapped row of the page.
		return (String) pageLines.get(0);
	}

	/**
	 * Lays out one page from endPos into nextPageLines and returns where the next page begins. The
	 * previous remainder becomes carryOver first, because this page begins with that text.
	 */
	private ReadPosition scanForward() throws DataFormatException {
		carryOver = remainder;
		String strText = "";
		nextPageLines = new Vector();

		ReadPosition _pos = endPos.copy();
		while (true) {
			if (nextPageLines.size() >= linesPerPage)
				break;
			if (_pos.blockIndex >= layout.lines.size())
				break;
			// Once the last block is used up readForward returns no bytes, and each pass adds a
			// blank row until the page is full.
			byte[] bytes = readForward(_pos);

			try {
				strText = new String(bytes, "unicode");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// deCount is the byte length of the removed terminator: 4 for "\r\n", and 2 for "\n"
			// or U+2029.
			int deCount = 0;
			if (strText.indexOf("\r\n") != -1) {
				strText = strText.replaceAll("\r\n", "");
				deCount = 4;
			} else if (strText.indexOf("\n") != -1) {
				strText = strText.replaceAll("\n", "");
				deCount = 2;
			}
			if (strText.indexOf("\u2029") != -1) {
				strText = strText.replace("\u2029", "");
				deCount = 2;
			}

			// A blank paragraph still takes one row.
			if (strText.length() == 0)
				nextPageLines.add(strText);

			while (strText.length() > 0) {
				int lineSize = textPaint.breakText(strText, true, maxWidth, null);
				String line = strText.substring(0, lineSize);
				nextPageLines.add(line);
				strText = strText.substring(lineSize); // 不含这个字符
				if (nextPageLines.size() >= linesPerPage)
					break;

			}
			// Text left when rows run out is handed back. getBytes("unicode") puts a 2-byte
			// byte-order mark in front, so size - 2 is the text's bytes, and deCount adds the
			// removed terminator. Example: 5 characters and "\n" left with _pos.offset 100 give 12
			// - 2 + 2 = 12, so the offset becomes 88. A rewind below 0 moves into the previous
			// block as if it held 32768 bytes.
			if (strText.length() != 0) {
				try {
					byte[] rollBytes = strText.getBytes("unicode");
					// 重读的字符
					int size = rollBytes.length;
					int len = size - 2;
					len += deCount;

					if (0 <= _pos.offset - len) {
						_pos.offset -= len;
					} else {
						_pos.blockIndex--;
						_pos.offset = _pos.offset + 32768 - len;
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

		}
		remainder = strText;

		for (int i = 0; i < remainder.length(); i++) {
			char c = remainder.charAt(i);
			if (c == '，' || c == '。' || c == '：' || c == '？' || c == '！') {
				remainder = remainder.substring(0, i + 1);
				break;
			}
		}

		return _pos;
	}

	/**
	 * Collects paragraphs before startPos, wraps each and puts its rows in front until they cover
	 * a page, then drops extra leading rows so the page ends at startPos. Returns the previous
	 * page's start. At the book start readBackward yields no bytes, so blank rows fill the count.
	 */
	private ReadPosition scanBackward() throws DataFormatException {
		Vector pageStringBuffer = new Vector();
		String strText = "";

		ReadPosition _pos = startPos.copy();
		while (true) {
			if (pageStringBuffer.size() >= linesPerPage)
				break;
			if (_pos.blockIndex < 0 || _pos.offset < 0)
				break;

			Vector lineVec = new Vector();
			byte[] bytes = readBackward(_pos);

			try {
				strText = new String(bytes, "unicode");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// All three terminators are removed before wrapping.
			strText = strText.replaceAll("\r\n", "").replaceAll("\n", "")
					.replaceAll("\u2029", "");

			if (strText.length() == 0)
				lineVec.add(strText);

			while (strText.length() > 0) {

				int lineSize = textPaint.breakText(strText, true, maxWidth, null);
				String line = strText.substring(0, lineSize);
				lineVec.add(line);
				strText = strText.substring(lineSize); // 不含这个字符
			}
			
			pageStringBuffer.addAll(0, lineVec);
		}

		while (pageStringBuffer.size() > linesPerPage) {
			try {
				// Extra lines are dropped from the front until exactly linesPerPage remain. _pos moves
				// forward by each dropped line's byte length, less the 2-byte byte-order mark.
				int line = ((String) pageStringBuffer.get(0)).getBytes("unicode").length;
				// When the advance passes the end of the block readBackward left loaded, _pos
				// moves into the next block less 32768. Example: offset 32760 in a full block and
				// a 6-character row, 14 bytes with the mark, give 32772, so the next block at
				// offset 4.
				if ((_pos.offset + line - 2) >= chapterBytes.length) {
					_pos.blockIndex++;
					_pos.offset = _pos.offset + line - 2 - 32768;
				} else {
					_pos.offset = _pos.offset + line - 2;
				}
				pageStringBuffer.remove(0);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return _pos;
	}


}
