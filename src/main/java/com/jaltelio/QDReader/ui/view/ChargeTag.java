/*
 * Tag set on popup filter views: type selects the search pair, subtitle holds its id and title
 * holds its label.
 */
package com.jaltelio.QDReader.ui.view;

final class ChargeTag {
		
	
		public String title;
		  public String subtitle;
		 public int type;
		 final BookStoreCategoryPopup popup;
		 private ChargeTag(BookStoreCategoryPopup bookStoreCategoryPopup){
			popup=bookStoreCategoryPopup;
		}
		ChargeTag(BookStoreCategoryPopup bookStoreCategoryPopup, byte b) {
			this(bookStoreCategoryPopup);
		}
	}
