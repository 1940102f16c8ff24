/*
 * Backs the user list with one row per entry in the activity's users list. Each row shows the user
 * name and, depending on state, a switch hint or a delete button. Every bind attaches a fresh
 * delete listener and a row click listener tied to that row's user.
 */
package com.jaltelio.QDReader.ui.v3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.jaltelio.QDReader.model.UserInfo;
import com.jaltelio.QDReader_C2162767.R;

public final class UserAdapter extends BaseAdapter {
   final UserActivity activity;

   /**
    * Static accessor that UserDeleteClickListener uses to reach the activity through the adapter.
    */
   static UserActivity getActivity(UserAdapter adapter) {
      return adapter.activity;
   }

   public UserAdapter(UserActivity activity) {
      this.activity = activity;
   }

   @Override
   public final int getCount() {
      return this.activity.users.size();
   }

   @Override
   public final Object getItem(int position) {
      // No item objects or ids are exposed; rows are bound straight from activity.users.
      return null;
   }

   @Override
   public final long getItemId(int position) {
      return 0L;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      UserViewHolder holder;
      // The holder is created, and its views looked up, only for a newly inflated row; recycled
      // rows take it from the tag.
      if(convertView == null) {
         holder = new UserViewHolder(this.activity);
         convertView = LayoutInflater.from(this.activity).inflate(R.layout.user_item, (ViewGroup)null);
         holder.actionButton = (Button)convertView.findViewById(R.id.user_delete);
         holder.nameView = (TextView)convertView.findViewById(R.id.user_go);
         holder.infoView = (TextView)convertView.findViewById(R.id.user_name);
         convertView.setTag(holder);
      } else {
         holder = (UserViewHolder)convertView.getTag();
      }

      UserInfo user = (UserInfo)this.activity.users.get(position);
      holder.infoView.setText(user.userName);
      // The current user is checked first, so that row never gets a delete button, even while
      // editing, and its hint text is blank.
      if(this.activity.application.getCurrentUserId() == user.userId) {
         holder.nameView.setVisibility(View.VISIBLE);
         holder.actionButton.setVisibility(View.GONE);
         holder.nameView.setText("");
         holder.infoView.setTextColor(-16777216);
      } else if(this.activity.editing) {
         holder.nameView.setVisibility(View.GONE);
         holder.actionButton.setVisibility(View.VISIBLE);
         holder.infoView.setTextColor(-6710887);
      } else {
         holder.nameView.setVisibility(View.VISIBLE);
         holder.actionButton.setVisibility(View.GONE);
         holder.nameView.setText("[点击切换]");
         holder.infoView.setTextColor(-6710887);
      }

      // Listeners are set on every bind because a recycled row may have shown a different user.
      holder.actionButton.setOnClickListener(new UserDeleteClickListener(this, user));
      convertView.setOnClickListener(new BookItemClickListener(this, user));
      return convertView;
   }
}
