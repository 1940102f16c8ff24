/*
 * Binds the activity's list of BookItem entries to selectable list rows. It reads activity.books
 * and activity.selectedPositions on every call, so the list follows their current contents. The
 * constructor builds one type icon per known format up front. getView picks among these icons by
 * the book's type string and loads the cover through the activity.
 */
package com.jaltelio.QDReader.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader_C2162767.R;

import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.ui.htmlimage.IconDrawable;

final class BatchBookAdapter extends BaseAdapter {

	public BatchBookAdapter(final BatchBookActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// The five icon drawables are created once here and shared by every row, not rebuilt on
		// each bind.
		Bitmap umdBitmap = activity.getResourceBitmap(R.drawable.icon_book_umd);
		Bitmap txtBitmap = activity.getResourceBitmap(R.drawable.icon_book_txt);
		Bitmap qdBitmap = activity.getResourceBitmap(R.drawable.icon_book_qd);
		Bitmap epubBitmap = activity.getResourceBitmap(R.drawable.icon_book_epub);
		Bitmap chmBitmap = activity.getResourceBitmap(R.drawable.icon_book_chm);
		umdIcon = new IconDrawable(umdBitmap);
		txtIcon = new IconDrawable(txtBitmap);
		qdIcon = new IconDrawable(qdBitmap);
		epubIcon = new IconDrawable(epubBitmap);
		chmIcon = new IconDrawable(chmBitmap);
	}
	private IconDrawable umdIcon;
	private IconDrawable txtIcon;
	private IconDrawable qdIcon;
	private IconDrawable epubIcon;
	private IconDrawable chmIcon;

	@Override
	public final int getCount() {
		return activity.books.size();
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		// The book is looked up before any view handling, so a position outside activity.books
		// fails here whatever state the view is in.
		BookItem book = activity.books.get(position);
		// A new holder is made only for a freshly inflated row. Recycled rows reuse the holder
		// stored in their tag.
		if (view == null) {
			view = this.inflater.inflate(R.layout.batchbookitem, null);
			BatchBookViewHolder holder = new BatchBookViewHolder();
			holder.nameText = (TextView) view.findViewById(R.id.bookName);
			holder.listIcon = (ImageView) view.findViewById(R.id.bookListIcon);
			holder.bookIcon = (ImageView) view.findViewById(R.id.icon_book);
			holder.checkBox = (CheckBox) view.findViewById(R.id.cbxBatchSelect);
			view.setTag(holder);
		}
		BatchBookViewHolder holder = (BatchBookViewHolder) view.getTag();
		holder.nameText.setText(book.bookName);
		// Type matching ignores case, so "UMD" and "umd" both get the UMD icon. Any type not
		// listed falls through to the txt icon.
		if (book.bookType.equalsIgnoreCase("umd")) {
			holder.bookIcon.setImageDrawable(this.umdIcon);
		} else if (book.bookType.equalsIgnoreCase("qd")) {
			holder.bookIcon.setImageDrawable(this.qdIcon);
		} else if (book.bookType.equalsIgnoreCase("epub")){
			holder.bookIcon.setImageDrawable(this.epubIcon);
		}  else if (book.bookType.equalsIgnoreCase("chm")){
			holder.bookIcon.setImageDrawable(this.chmIcon);
		}else {
			holder.bookIcon.setImageDrawable(this.txtIcon);
		}
		// Both branches set the cover, so a recycled row never keeps the previous book's image. A
		// null or empty coverPath gives the default cover.
		if (book.coverPath != null && book.coverPath.length() > 0) {
			Bitmap bitmap = activity.loadBitmap(book.coverPath);
			holder.listIcon.setImageBitmap(bitmap);
		} else {
			holder.listIcon.setImageResource(R.drawable.defaultcover);
		}
		// The checkbox is set on every bind, because a recycled row would otherwise keep another
		// position's check state.
		holder.checkBox.setChecked(activity.selectedPositions.contains(position));
		return view;
	}

	final LayoutInflater inflater;
	Context context;
	final BatchBookActivity activity;
}
