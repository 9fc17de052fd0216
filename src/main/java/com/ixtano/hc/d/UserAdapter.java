/*
 * Backs a list of saved accounts, where each row shows a username and a delete button. The list is
 * read from HCUtils once, at construction. A confirmed delete removes the row's entry, writes the
 * list back with HCUtils.setUserModelList and refreshes the view. It then passes the deleted name
 * to OnUserChangeListener and asks it to hide the list once nothing is left.
 */
package com.ixtano.hc.d;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixtano.hc.m.UserModel;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.util.common.SOCommonUtil;

import java.util.List;

public class UserAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private Context mContext;
	private List<UserModel> mUsers;
	private OnUserChangeListener mOnUserChangeListener;

	public interface OnUserChangeListener {
		public void deleteUser(String username);

		public void hideUserListView();
	}

	public UserAdapter(Context context, OnUserChangeListener onUserChangeListener) {
		mContext = context;
		mOnUserChangeListener = onUserChangeListener;
		mUsers = HCUtils.getUserModelList();
		Log.e("HCSDK", "UserAdapter size" + mUsers.size());
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return mUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so ids shift after a deletion.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final UserListHolder holder;
		// Each row view keeps its holder in its tag, so the delete listener is attached once per
		// view rather than on every bind.
		if (convertView == null) {
			convertView = layoutInflater.inflate(SOCommonUtil.getRes4Lay(mContext, "hc_user_listitem"), null);
			holder = new UserListHolder(convertView, position);
			convertView.setTag(holder);
		} else {
			holder = (UserListHolder) convertView.getTag();
			// 复用的视图需更新位置
			holder.mPosition = position;
		}

		UserModel userModel = mUsers.get(position);
		holder.mHcTv_userlist_name.setText(userModel.getUsername());
		return convertView;
	}

	public class UserListHolder {
		public ImageButton mHcIb_userlist_del;
		public TextView mHcTv_userlist_name;
		/**
		 * The index this row currently shows; a confirmed delete removes whatever entry sits at
		 * this index at that moment.
		 */
		private int mPosition;

		public UserListHolder(View parent, int position) {
			mPosition = position;
			mHcTv_userlist_name = parent.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_tv_userlist_name"));
			mHcIb_userlist_del = parent.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_ib_userlist_del"));
			mHcIb_userlist_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HCDialog.Builder builder = new HCDialog.Builder(mContext);
					builder.setMessage(SOCommonUtil.S(mContext, "hc_is_delete"))
							.setConfirm(SOCommonUtil.S(mContext, "hc_delete")).setCancel(SOCommonUtil.S(mContext, "hc_cancel"));
					builder.setPositiveButton(new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Removing, persisting and refreshing all happen before the listener
							// is called, and the name passed to deleteUser is read from the row's
							// text view.
							mUsers.remove(mPosition);
							HCUtils.setUserModelList(mContext, mUsers);
							notifyDataSetChanged();
							mOnUserChangeListener.deleteUser(mHcTv_userlist_name.getText().toString());
							// Only the delete that empties the list triggers hideUserListView.
							if (mUsers.isEmpty()) {
								mOnUserChangeListener.hideUserListView();
							}
							dialog.dismiss();
						}
					});
					// Cancelling only dismisses the confirmation and leaves the list unchanged.
					builder.setNegativeButton(new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			});
		}
	}
}
