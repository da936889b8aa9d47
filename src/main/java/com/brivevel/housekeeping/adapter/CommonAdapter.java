/*
 * Builds list rows from two parallel arrays: a label string and a drawable resource id for each
 * row. The type given at construction picks one of three row styles. Callers fill the labels with
 * setInfos, and for types 0 and 2 the images with setImags, before the list draws; the row count
 * follows the labels alone. In type 0 the first row opens a time picker and writes the chosen text
 * back into the labels. Other type 0 rows open LocationActivity when Global.token is set, and
 * otherwise ask the user to log in.
 */
package com.brivevel.housekeeping.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivevel.housekeeping.R;
import com.brivevel.housekeeping.activity.LocationActivity;
import com.brivevel.housekeeping.activity.LoginActivity;
import com.brivevel.housekeeping.dialog.ConfirmDialog;
import com.brivevel.housekeeping.dialog.SelectTimeDialog;
import com.brivevel.housekeeping.dialog.SelectTimeDialog.OnSelectTimeDialogListener;
import com.brivevel.housekeeping.util.Global;

public class CommonAdapter extends BaseAdapter{

	private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局
	private Context context;
	
	/**
	 * Read only by type 0 rows: 0 draws the label gray and any other value draws it green. It is
	 * public so the owner can switch it before the list redraws.
	 */
	public int color = 0;
	/**
	 * Row labels; their length is the row count. In type 0 the entry at index 0 is overwritten by
	 * the picked time.
	 */
	String infos[];
	/**
	 * Drawable ids read by position in types 0 and 2, so there it must be at least as long as
	 * infos.
	 */
	int imags[];
	/**
	 * Picks the row style in getView. Values other than 0, 1 and 2 fill nothing, so a reused view
	 * keeps what it showed before.
	 */
	int type;
	
	public CommonAdapter(Context context, int type) {
		this.context = context;
		this.type = type;
		mInflater = LayoutInflater.from(context);//初始化
	}

	public void setImags(int[] imags) {
		this.imags = imags;
	}

	public void setInfos(String[] infos) {
		this.infos = infos;
	}

	@Override
	public int getCount() {
		// A null label array gives zero rows, so the adapter can be attached before setInfos is
		// called.
		return infos == null ? 0 : infos.length;
	}

	@Override
	public Object getItem(int position) {
		return infos[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		
		// Inflates and looks up the child views only for a new row; a recycled row gets its holder
		// back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();  

			convertView = mInflater.inflate(R.layout.adapter_common, null);	

			holder.mInfo = (TextView)convertView.findViewById(R.id.common_txt);
			holder.mPic = (ImageView)convertView.findViewById(R.id.common_pic);
			holder.mArrow = (ImageView)convertView.findViewById(R.id.common_arrow);

			convertView.setTag(holder);//绑定ViewHolder对象
		}
		else {
			holder = (ViewHolder)convertView.getTag();//取出ViewHolder对象
		}
		
		if (type == 0) {
			holder.mInfo.setText(infos[position]);
			holder.mPic.setBackgroundResource(imags[position]);
			holder.mArrow.setVisibility(View.VISIBLE);
			holder.mPic.setVisibility(View.VISIBLE);
			
			
			if (color == 0) {
				holder.mInfo.setTextColor(context.getResources().getColor(R.color.text_gray));
			}
			else {
				holder.mInfo.setTextColor(context.getResources().getColor(R.color.green));
			}
			
			// The click listener is replaced on every bind, so a recycled view takes the behavior
			// of the position it now shows.
			if (position == 0) {

				holder.mInfo.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						SelectTimeDialog selectTimeDialog = new SelectTimeDialog(context, new OnSelectTimeDialogListener() {

							@Override
							public void selectTime(String selectTime) {
								// Writing into infos keeps the picked time when the row is bound
								// again, for example after scrolling. The text and color are also
								// set directly so the visible row changes without
								// notifyDataSetChanged.
								infos[0] = selectTime;
								holder.mInfo.setText(selectTime);
								holder.mInfo.setTextColor(context.getResources().getColor(R.color.green));
							}
						});
						selectTimeDialog.show();
					}
				});

				
			}else {
				holder.mInfo.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// Without a token the login prompt is shown instead. With one, the shared
						// Global.isChange flag is set before LocationActivity starts.
						if (Global.token == null) {
							isLogin();
						
						} else {
							Intent i = new Intent();
							Global.isChange = true;
							i.setClass(context, LocationActivity.class);
							context.startActivity(i);
						}
					}
				});
			}
			
			
			 
		}else if(type == 1){
			
			// The picture is hidden, so imags is never read for type 1 and need not be set.
			holder.mPic.setVisibility(View.GONE);
			holder.mInfo.setText(infos[position]);
			holder.mArrow.setVisibility(View.VISIBLE);
			
		}else if (type == 2) {
			
			holder.mPic.setVisibility(View.VISIBLE);
			// Type 2 sets the image as the view's drawable content, while type 0 sets it as the
			// background.
			holder.mPic.setImageDrawable(context.getResources().getDrawable(imags[position]));
			holder.mInfo.setText(infos[position]);
			holder.mArrow.setVisibility(View.VISIBLE);
			
		}
		
		return convertView;
	}
	
	private final class ViewHolder {
		private TextView mInfo;//标题
		private ImageView mPic;// 图片
		private ImageView mArrow;// 图片
	}
	
	/**
	 * Only the positive button leads to getLogin; the negative button has no listener.
	 */
	private void isLogin(){

    	new ConfirmDialog(context).setCaption("提   醒").setMessage("您要进行登录操作吗?").setNegativeButton("取消", null)
		.setPositiveButton("确定", new OnClickListener() {

			@Override
			public void onClick(View v) {
				getLogin();
			}
		}).show();
		
	}
	
	/**
	 * Starts LoginActivity from the adapter's context.
	 */
	private void getLogin(){
		
   	 	Intent i = new Intent(context, LoginActivity.class);
   	 	context.startActivity(i);
    }
	
	
}
