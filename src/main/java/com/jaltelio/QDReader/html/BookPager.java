/*
 * Base class for page renderers of the reader. It holds the paints, the page geometry and the
 * lines-per-page count that subclasses use to paginate and draw. The constructor builds text, link
 * and title paints from the given size and color and may load a custom typeface from SettingFont.
 * It turns SettingLineHeight into a line spacing and derives linesPerPage from it, and the size
 * and spacing setters recompute that count. Subclasses implement loading, positioning and
 * repagination, set atEnd and atStart for isLastPage and isFirstPage, and call drawOverlay to
 * paint the footer with progress, clock, title and battery.
 */
package com.jaltelio.QDReader.html;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader.util.PageDecorator;
import com.jaltelio.QDReader.util.TextConverter;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.DataFormatException;

public abstract class BookPager {

	/**
	 * Maps levels 0 to 10 to spacings 1.0 to 3.0 in steps of 0.2; for example, level 3 gives 1.6.
	 * Any other level, including negatives, also gives 1.6.
	 */
	public static float lineHeightFor(int level) {
		float lineSpacing = 1.6f;
		if (level == 0) {
			lineSpacing = 1.0f;
		} else if (level == 1) {
			lineSpacing = 1.2f;
		} else if (level == 2) {
			lineSpacing = 1.4f;
		} else if (level == 3) {
			lineSpacing = 1.6f;
		} else if (level == 4) {
			lineSpacing = 1.8f;
		} else if (level == 5) {
			lineSpacing = 2.0f;
		} else if (level == 6) {
			lineSpacing = 2.2f;
		} else if (level == 7) {
			lineSpacing = 2.4f;
		} else if (level == 8) {
			lineSpacing = 2.6f;
		} else if (level == 9) {
			lineSpacing = 2.8f;
		} else if (level == 10) {
			lineSpacing = 3.0f;
		}
		return lineSpacing;
	}

	protected Paint textPaint;
	protected Paint linkPaint;
	/**
	 * titlePaint is copied from textPaint after its size and color are set, then made fake bold;
	 * linkPaint stays blue and underlined.
	 */
	protected Paint titlePaint;

	protected int width;
	protected int height;
	protected int textSize = 26;
	protected int textColor = 0xFF000000;
	protected int backgroundColor = 0xFFFF9E85;
	protected float lineSpacing = 1.5f;

	/**
	 * 页面左右边距
	 */
	public int marginX = 15;

	/**
	 * 页面上下边距
	 */
	public int topMargin = 20;

	/**
	 * maxWidth is the width minus both side margins, and contentHeight is the height minus
	 * topMargin twice. Both are set only in the constructor, so changing marginX or topMargin
	 * later does not affect them.
	 */
	protected float maxWidth;
	protected float contentHeight;
	/**
	 * Derived as floor(contentHeight / (textSize * lineSpacing)).
	 */
	protected int linesPerPage;
	protected boolean loaded;
	protected boolean ready;
	public BookItem book;
	protected TextReadActivity activity;

	public boolean decorated = false;

	protected PageDecorator decorator;

	public BookPager(int width, int height, int textSize, int textColor, int backgroundColor, BookItem book,
			TextReadActivity activity) {
		this.activity = activity;
		this.width = width;
		this.height = height;
		this.textSize = textSize;
		this.textColor = textColor;
		this.backgroundColor = backgroundColor;
		this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.textPaint.setTextAlign(Paint.Align.LEFT);
		this.textPaint.setTextSize(this.textSize);
		this.textPaint.setColor(this.textColor);
		this.linkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.linkPaint.setTextAlign(Paint.Align.LEFT);
		this.linkPaint.setTextSize(this.textSize);
		this.linkPaint.setUnderlineText(true);
		this.linkPaint.setColor(0xFF0000FF);
		this.titlePaint = new Paint(this.textPaint);
		this.titlePaint.setFakeBoldText(true);
		// Field initializers have already run, so these use marginX 15 and topMargin 20.
		this.maxWidth = this.width - marginX * 2;
		this.contentHeight = this.height - topMargin * 2;
		this.book = book;

		// A missing or empty path keeps the default typeface, and any exception from
		// createFromFile also leaves it in place.
		String fontPath = SettingsStore.getString(activity.getDataAccess(), "SettingFont", "");
		if (fontPath != null && fontPath.length() > 0) {
			try {
				Typeface ttf = Typeface.createFromFile(fontPath);
				this.textPaint.setTypeface(ttf);
				this.linkPaint.setTypeface(ttf);
				this.titlePaint.setTypeface(Typeface.create(ttf, Typeface.BOLD));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Integer.valueOf throws if the stored value is not a number, which fails construction;
		// the default "3" gives spacing 1.6.
		this.lineSpacing = lineHeightFor(Integer.valueOf(SettingsStore.getString(activity.getDataAccess(),
				"SettingLineHeight", "3")));
		// For example, a height of 800 leaves 760, and 760 / (26 * 1.6) = 18.3, giving 18 lines.
		this.linesPerPage = (int) (this.contentHeight / (this.textSize * this.lineSpacing));
	}

	/**
	 * Only stored; subclasses read it when they paint the page background.
	 */
	public final void setBackgroundColor(int color) {
		this.backgroundColor = color;
	}

	/**
	 * linkPaint keeps its own blue color.
	 */
	public final void setTextColor(int color) {
		this.textColor = color;
		this.textPaint.setColor(this.textColor);
		this.titlePaint.setColor(this.textColor);
	}

	/**
	 * contentHeight is unchanged, so only the divisor moves; size 30 with spacing 1.6 gives 760 /
	 * 48 = 15 lines.
	 */
	public final void setFontSize(int size) {
		this.textSize = size;
		this.textPaint.setTextSize(this.textSize);
		this.linkPaint.setTextSize(this.textSize);
		this.titlePaint.setTextSize(this.textSize);
		this.linesPerPage = (int) (this.contentHeight / (this.textSize * this.lineSpacing));
	}

	/**
	 * Takes the spacing factor itself, not a level, so callers holding a level pass it through
	 * lineHeightFor first.
	 */
	public final void setLineHeight(float lineSpacing) {
		this.lineSpacing = lineSpacing;
		this.linesPerPage = (int) (this.contentHeight / (this.textSize * this.lineSpacing));
	}

	public final boolean isLoaded() {
		return this.loaded;
	}

	public final boolean isReady() {
		return this.ready;
	}

	public final void setDecorated(boolean decorated) {
		this.decorated = decorated;
		// The decorator is created once and kept when decoration is turned off again.
		if (this.decorated && this.decorator == null) {
			this.decorator = new PageDecorator(this.activity);
		}
	}

	public abstract String getPageLabel();

	public abstract void openFile(String path) throws IOException, DataFormatException;

	public abstract void goToPage(int pageIndex);

	public abstract int getCurrentPage();

	public abstract float getProgress();

	public abstract void setProgress(float progress);

	public abstract String getPageText();

	public abstract String[] getChapterTitleArray();

	public abstract int[] getPosition();

	public abstract boolean repaginate() throws DataFormatException;

	public abstract boolean repaginateBackward() throws DataFormatException;

	public abstract void goToPosition(int chapter, int offset, int paragraph);

	public abstract void draw(Canvas canvas);

	public abstract void setPosition(int chapter, int offset, int paragraph);

	public abstract String getChapterName();

	/**
	 * 页面背景
	 * */
	public Bitmap pageBackground = null;
	/**
	 * 电池电量显示
	 * */
	public int batteryLevel;

	/** Set by repaginate/repaginateBackward when there is no page after/before the current one. */
	protected boolean atEnd;
	protected boolean atStart;

	/** Shows the text converted to traditional characters (setting SettingBig5). */
	protected boolean big5Flag;
	protected TextConverter converter = new TextConverter();

	public final void setBig5(boolean big5) {
		this.big5Flag = big5;
	}

	public final boolean isLastPage() {
		return this.atEnd;
	}

	public final boolean isFirstPage() {
		return this.atStart;
	}

	/**
	 * Text that is null or only whitespace counts as empty.
	 */
	public final boolean isPageEmpty() {
		String text = getPageText();
		return text == null || text.trim().length() == 0;
	}

	/**
	 * 状态栏及書名的绘制
	 * 
	 * @param canvas
	 */
	protected final void drawOverlay(Canvas canvas) {
		// 时间
		DecimalFormat df = new DecimalFormat("#0.0");

		SimpleDateFormat ff = new SimpleDateFormat("HH:mm");

		String time = ff.format(new Date());
		// Progress is a fraction; 0.4567 becomes "45.7%".
		String pecent = String.valueOf(df.format(getProgress() * 100)) + "%";
		String text = pecent + " " + time;

		Paint p = new Paint();
		p.set(this.textPaint);
		// The copy keeps the typeface and color of the body text but uses a fixed size of 16.
		p.setTextSize(16);
		int textWidth = (int) p.measureText(text) + 1;
		// The status text is right-aligned with 30 pixels left for the battery icon, and its
		// baseline sits 5 pixels above the bottom edge.
		int left = width - marginX - textWidth - 30;
		canvas.drawText(text, left, height - 5, p);

		// 書名
		String bookName = book.bookName;
		// A non-empty chapter name replaces the book title.
		if (getChapterName() != null && getChapterName().length() > 0) {
			bookName = getChapterName();
		}
		int mt = left - marginX;
		textWidth = (int) p.measureText(bookName);
		// When the name is wider than the space between the left margin and the status text, only
		// its first four characters and "..." are drawn.
		if (textWidth > mt) {
			canvas.drawText(bookName.subSequence(0, 4) + "...", marginX, height - 5, p);
		} else {
			canvas.drawText(bookName, marginX, height - 5, p);
		}

		// 电池
		Paint batteryPaint = new Paint();

		batteryPaint.setColor(textColor);

		// The icon is 20 pixels wide and starts 18 pixels above the bottom edge.
		int x = width - marginX - 20;
		int y = height - 18;
		// Every four floats form one segment, giving the outline from x+2 to x+20 and y to y+12
		// with a small nub from x to x+2 between y+4 and y+8.
		float[] pts = { x + 2, y, x + 20, y, x + 20, y, x + 20, y + 13, x + 20, y + 12, x + 2, y + 12, x + 2, y + 12,
				x + 2, y + 8, x + 2, y + 8, x, y + 8, x, y + 8, x, y + 4, x, y + 4, x + 3, y + 4, x + 2, y + 4, x + 2,
				y };
		// The fill below runs from x+4+15-level*0.15 to x+19; level 60 puts its left edge at x+10,
		// so 9 of the 15 pixels are filled.
		canvas.drawLines(pts, batteryPaint);

		// 电量条从右向左填充
		canvas.drawRect(15.0f - batteryLevel * 1.0f * 15.0f / 100.0f + (x + 4), y + 2, x + 4 + 15, y + 11,
				batteryPaint);

	}

}
