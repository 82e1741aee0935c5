/*
 * Binds ResultItem records to result rows showing app name, version, date, time and an optional
 * logo read from a local file. Pressing a row's check button opens the result link in WebActivity.
 * The adapter itself is the listener for every row's buttons: it walks up from the button to the
 * row view whose tag is the ResultViewHolder, and the index stored there during getView selects
 * the item. The context must be an Activity, and the list must be supplied before the adapter is
 * queried.
 */
package com.dalroren.qa.superman.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalroren.qa.superman.MyApplication;
import com.dalroren.qa.superman.R;
import com.dalroren.qa.superman.WebActivity;
import com.dalroren.qa.superman.bean.ResultItem;
import com.dalroren.qa.superman.bean.ResultViewHolder;
import com.dalroren.qa.superman.utils.FileUtils;
import com.dalroren.qa.superman.utils.StringUtils;

import java.util.List;

public class ResultListAdapter extends BaseAdapter implements View.OnClickListener {

	List<ResultItem> mList;
	private Context mContext;

	/**
	 * 无数据镇构造函数
	 * 
	 * @param context
	 */
	public ResultListAdapter(Context context) {
		mContext = context;
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param list
	 */
	public ResultListAdapter(Context context, List<ResultItem> list) {
		mContext = context;
		mList = list;
	}

	public void setAdapterList(List<ResultItem> list) {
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
			convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.result_item, parent, false);
		}
		ResultViewHolder holder = (ResultViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ResultViewHolder();
			convertView.setTag(holder);
			holder.name = (TextView) convertView.findViewById(R.id.tv_result_app_name);
			holder.time = (TextView) convertView.findViewById(R.id.tv_result_time);
			holder.date = (TextView) convertView.findViewById(R.id.tv_result_date);
			holder.logo = (ImageView) convertView.findViewById(R.id.iv_result_app_image);
			holder.version = (TextView) convertView.findViewById(R.id.tv_result_app_version);
			holder.check = (Button) convertView.findViewById(R.id.btn_result_check);
			holder.share = (Button) convertView.findViewById(R.id.btn_result_share);
		}
		holder.name.setText(mList.get(position).getName());
		holder.version.setText("v" + mList.get(position).getVersion());

		// The time string holds a date part and a time part separated by a space, so a value like
		// "D T" shows "D" via index 0 and "T" via index 1.
		String time = mList.get(position).getTime();
		holder.date.setText(getDate(time, 0));
		holder.time.setText(getDate(time, 1));
		String imagePath = mList.get(position).getImagePath();
		if (imagePath != null) {
			Bitmap bit = FileUtils.getLoacalBitmap(imagePath);
			Drawable drawable = new BitmapDrawable(mContext.getResources(), bit);
			holder.logo.setBackgroundDrawable(drawable);
		} else {
			// Clearing the background keeps a recycled row from still showing the previous item's
			// logo.
			holder.logo.setBackgroundDrawable(null);
		}
		holder.check.setOnClickListener(this);
		holder.share.setOnClickListener(this);
		// Reset on every bind so a reused row maps a button press to its current position.
		holder.index = position;


		return convertView;
	}

	public String getDate(String time, int index) {
		String[] date = time.split(" ");
		return date[index];
	}
	
	/**
	 * Only paths accepted by StringUtils.isTopURL open WebActivity, with MyApplication.token
	 * appended as a /token/ segment and type 5, which WebActivity shows as the test-result screen.
	 * Any other non-null path only shows a toast, and a null path shows a try-later toast.
	 */
	void gotoCheckResultActivity(String url){
		if(url != null){
			boolean isUrl = StringUtils.isTopURL(url);
			if(isUrl){
				Intent intent = new Intent();
				intent.setClass(mContext, WebActivity.class);
				intent.putExtra("url", url+"/token/"+MyApplication.token);
				intent.putExtra("type", 5);
				mContext.startActivity(intent);
			}else{
				Toast.makeText(mContext, "本地文件地址", Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(mContext, "暂时无法获取地址，请稍后再试", Toast.LENGTH_LONG).show();
		}
	}

	
	@Override 
	public void onClick(View v) { 
		switch (v.getId()) { 
			case R.id.btn_result_check: 
				// The button is two levels below the row view, so two getParent calls reach the
				// view carrying the holder tag. Changing the nesting in result_item breaks this
				// lookup.
				ResultViewHolder holder = (ResultViewHolder)((ViewGroup)v.getParent().getParent()).getTag(); 
				ResultItem item =(ResultItem) getItem(holder.index); 
				gotoCheckResultActivity(item.getPath());
				break; 
		} 
	}

}
