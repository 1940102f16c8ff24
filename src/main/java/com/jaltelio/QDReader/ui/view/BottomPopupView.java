/*
 * Builds the profile popup's content: three full-width buttons stacked on a dark panel, with this
 * view handling every tap. Each tap first closes the popup through the profile. The first two
 * buttons carry the ids read_card_layout and login, so the profile's click listener can tell them
 * apart by view id. The third button has no id and only closes the popup.
 */
package com.jaltelio.QDReader.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jaltelio.QDReader_C2162767.R;

/**
 * Popup under the user-center avatar: redeem a read card, sign in with another account, or
 * cancel. The first two go to the profile's click listener.
 */
final class BottomPopupView extends LinearLayout implements View.OnClickListener {

    final BookStore_UserCenter_Profile profile;

    BottomPopupView(Activity activity, BookStore_UserCenter_Profile profile) {
        super(activity);
        this.profile = profile;
        setOrientation(VERTICAL);
        // Alpha 230 of 255 leaves the black panel slightly see-through.
        setBackgroundColor(Color.argb(230, 0, 0, 0));
        int pad = profile.activity.dpToPx(10F);
        setPadding(pad, pad, pad, pad);
        addButton(activity, R.id.read_card_layout, "点卡兑换");
        addButton(activity, R.id.login, "切换账号");
        // NO_ID marks the cancel button, which onClick only dismisses and never forwards.
        addButton(activity, View.NO_ID, "取消");
    }

    private void addButton(Activity activity, int id, String text) {
        Button button = new Button(activity);
        button.setId(id);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(this);
        addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onClick(View view) {
        // The popup is closed before the tap is forwarded, so the listener runs with the popup
        // already gone.
        profile.dismissPopup();
        if (view.getId() != View.NO_ID) {
            profile.clickListener.onClick(view);
        }
    }
}
