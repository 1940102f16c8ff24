/*
 * Click handler for the filter rows of a BookStoreCategoryPopup. It reads the ChargeTag stored on
 * the clicked view, copies the tag's subtitle into the matching search id and its title into the
 * matching label, then asks the popup to refresh its filter states. resetting is set to true on
 * every click, before any field changes.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

/**
 * The tag's type picks which search pair to overwrite, as the popup builds its rows: 0 category,
 * 1 size, 2 action, 3 order, 4 update, 5 vip.
 */
final class ChargeTabClickListener implements android.view.View.OnClickListener {
	
	final BookStoreCategoryPopup popup;
	 ChargeTabClickListener(BookStoreCategoryPopup bookStoreCategoryPopup){
		popup=bookStoreCategoryPopup;
	}

	            @Override
	            public final void onClick(View v) {
	                popup.resetting = true;
	                // The clicked view's tag must be a ChargeTag. Any other type throws
	                // ClassCastException, and a null tag fails at the type check.
	                ChargeTag chargeTag = (ChargeTag)v.getTag();
	                if(chargeTag.type == 0)
	                {
	                	// subtitle carries the id and title the display text; for example, a type
	                	// 1 tag fills sizeId and sizeLabel instead.
	                	popup.searchParams.channelId = chargeTag.subtitle;
	                	popup.searchParams.categoryLabel = chargeTag.title;
	                } else
	                if(chargeTag.type == 1)
	                {
	                	popup.searchParams.sizeId = chargeTag.subtitle;
	                	popup.searchParams.sizeLabel = chargeTag.title;
	                } else
	                if(chargeTag.type == 2)
	                {
	                	popup.searchParams.actionId = chargeTag.subtitle;
	                	popup.searchParams.actionLabel = chargeTag.title;
	                } else
	                if(chargeTag.type == 3)
	                {
	                	popup.searchParams.orderId = chargeTag.subtitle;
	                	popup.searchParams.orderLabel = chargeTag.title;
	                } else
	                if(chargeTag.type == 4)
	                {
	                	popup.searchParams.updateId = chargeTag.subtitle;
	                	popup.searchParams.updateLabel = chargeTag.title;
	                } else
	                if(chargeTag.type == 5)
	                {
	                	popup.searchParams.vipId = chargeTag.subtitle;
	                	popup.searchParams.vipLabel = chargeTag.title;
	                }
	                // A type outside 0–5 changes no search field, but resetting and this refresh
	                // still run.
	                popup.refreshFilterStates();
	            }
	        };
