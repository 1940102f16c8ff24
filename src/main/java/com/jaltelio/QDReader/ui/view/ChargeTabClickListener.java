package com.jaltelio.QDReader.ui.view;

import android.view.View;

/**
 * The tag's type picks which search pair to overwrite: 0 category, 1 update, 2 order, 3 vip, 4
 * action, 5 extra.
 */
final class ChargeTabClickListener implements android.view.View.OnClickListener {
	
	final BookStoreCategoryPopup popup;
	 ChargeTabClickListener(BookStoreCategoryPopup bookStoreCategoryPopup){
		popup=bookStoreCategoryPopup;
	}

	            @Override
	            public final void onClick(View v) {
	                popup.resetting = true;
	                // The clicked view's tag must be a ChargeTag, or the cast throws.
	                ChargeTag chargeTag = (ChargeTag)v.getTag();
	                // subtitle becomes the value and title the label; other types change neither,
	                // but still reset and refresh.
	                if(chargeTag.type == 0)
	                {
	                	popup.searchParams.categoryValue = chargeTag.subtitle;
	                	popup.searchParams.categoryLabel = chargeTag.title;
	                } else
	                if(chargeTag.type == 1)
	                {
	                	popup.searchParams.updateValue = chargeTag.subtitle;
	                	popup.searchParams.updateLabel = chargeTag.title;
	                } else
	                if(chargeTag.type == 2)
	                {
	                	popup.searchParams.orderValue = chargeTag.subtitle;
	                	popup.searchParams.orderLabel = chargeTag.title;
	                } else
	                if(chargeTag.type == 3)
	                {
	                	popup.searchParams.vipValue = chargeTag.subtitle;
	                	popup.searchParams.vipLabel = chargeTag.title;
	                } else
	                if(chargeTag.type == 4)
	                {
	                	popup.searchParams.actionValue = chargeTag.subtitle;
	                	popup.searchParams.actionLabel = chargeTag.title;
	                } else
	                if(chargeTag.type == 5)
	                {
	                	popup.searchParams.extraValue = chargeTag.subtitle;
	                	popup.searchParams.extraLabel = chargeTag.title;
	                }
	                popup.refreshFilterStates();
	            }
	        };
