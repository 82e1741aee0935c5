/*
 * Binds a list of MailBox entries to rows showing each box's name and logo, and opens
 * MailSettingsActivity with that box's SMTP value when a row is tapped. Rows are inflated once and
 * reused, with a MailHolder kept as the view tag that caches the child views and the row's current
 * SMTP value, which the click listener reads back from the tag. The context must be an Activity
 * because its layout inflater is used, and the list must be set before the adapter is queried.
 */
package com.dalroren.qa.superman.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalroren.qa.superman.R;
import com.dalroren.qa.superman.activity.MailSettingsActivity;
import com.dalroren.qa.superman.bean.MailBox;

import java.util.List;

public class MailListAdapter extends BaseAdapter {

	List<MailBox> mList;
	private Context mContext;

	/**
	 * 无数据镇构造函数
	 * 
	 * @param context
	 */
	public MailListAdapter(Context context) {
		mContext = context;
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param list
	 */
	public MailListAdapter(Context context, List<MailBox> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * Only swaps the list reference; the owning list view shows the new data only after the
	 * adapter is refreshed.
	 */
	public void setAdapterList(List<MailBox> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int index) {
		return mList.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.mail_item, parent, false);
		}
		MailHolder holder = (MailHolder) convertView.getTag();
		if (holder == null) {
			holder = new MailHolder();
			convertView.setTag(holder);
			holder.name = (TextView) convertView.findViewById(R.id.tv_mail_name);
			holder.logo = (ImageView) convertView.findViewById(R.id.iv_mail_logo);

		}
		holder.name.setText(mList.get(position).getName());
		holder.logo.setBackgroundResource(mList.get(position).getLogoId());
		// Stored on every bind so the click listener sends the SMTP value of the row's current
		// item, not of the item it was first built for.
		holder.smtp = mList.get(position).getSmtp();

		//item点击事件
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MailHolder hodler = (MailHolder) v.getTag();
				Intent intent = new Intent();
            	intent.setClass(mContext, MailSettingsActivity.class);
            	intent.putExtra("smtp", hodler.smtp);
            	mContext.startActivity(intent);

			}
		});
		return convertView;
	}

	public class MailHolder {
		public TextView name;
		public ImageView logo;
		public String smtp;
	}

}
