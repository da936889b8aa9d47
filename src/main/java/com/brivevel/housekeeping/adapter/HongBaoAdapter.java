/*
 * Renders a list of HongBao records, one row each. A row shows the title, the minimum spend, the
 * last digits of the logged-in member's mobile, an expiry date and a status icon chosen from
 * is_used. The list is given through setHongbaoList, and the adapter keeps that reference rather
 * than copying it. The row count follows the list.
 */
package com.brivevel.housekeeping.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivevel.housekeeping.R;
import com.brivevel.housekeeping.model.HongBao;
import com.brivevel.housekeeping.util.Global;
import com.brivevel.housekeeping.util.Utils;

import java.util.List;

public class HongBaoAdapter extends BaseAdapter{

	private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局
	
	List<HongBao> hongbaoList;
	Context context;
	
	public HongBaoAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);//初始化
	}


	public void setHongbaoList(List<HongBao> hongbaoList) {
		this.hongbaoList = hongbaoList;
	}


	@Override
	public int getCount() {
		// A null list gives zero rows, so the list can be attached before setHongbaoList.
		return hongbaoList == null ? 0 : hongbaoList.size();
	}

	@Override
	public Object getItem(int position) {
		return hongbaoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		
		if (convertView == null) {
			holder = new ViewHolder();  

			convertView = mInflater.inflate(R.layout.adapter_hongbao, null);	

			holder.mHongBao = (TextView)convertView.findViewById(R.id.hongbao_hongbao);
			holder.mUse = (TextView)convertView.findViewById(R.id.hongbao_user);
			holder.mLimitNumber = (TextView)convertView.findViewById(R.id.hongbao_limit_number);
			holder.mValidityPeriod = (TextView)convertView.findViewById(R.id.hongbao_validity_period);
			holder.mTipPic = (ImageView)convertView.findViewById(R.id.hongbao_pic_tips);

			convertView.setTag(holder);//绑定ViewHolder对象
		}
		else {
			holder = (ViewHolder)convertView.getTag();//取出ViewHolder对象
		}
		
		holder.mHongBao.setText(hongbaoList.get(position).title);
		holder.mUse.setText("满" + hongbaoList.get(position).need_amount + "元可用");
		// substring(7,11) takes the characters at indexes 7 to 10, which are the last four of an
		// 11-character number: "13812345678" gives "5678". It needs Global.member set and a mobile
		// at least 11 characters long, or it throws.
		holder.mLimitNumber.setText("限尾号"+ Global.member.mobile.substring(7,11)+"的手机使用");
		// endline is passed to Utils.convertDate with the pattern yyyy.MM.dd, so the row reads,
		// say, 2024.05.03.
		String time = Utils.convertDate(hongbaoList.get(position).endline, "yyyy.MM.dd");
		holder.mValidityPeriod.setText("有效期至" + time);
		
		// "0" picks the not-used icon, "1" the used icon, and any other value the overdue icon.
		// is_used must not be null, since equals is called on it.
		if (hongbaoList.get(position).is_used.equals("0")) {
			holder.mTipPic.setBackgroundResource(R.drawable.icon_redbag_nouser);
		}else if (hongbaoList.get(position).is_used.equals("1")) {
			holder.mTipPic.setBackgroundResource(R.drawable.icon_redbag_used);
		}else {
			holder.mTipPic.setBackgroundResource(R.drawable.icon_redbag_overdue);
		}
		
		
		return convertView;
	}
	
	private final class ViewHolder {
		private TextView mHongBao;//标题
		private TextView mUse;
		private ImageView mTipPic;
		private TextView mLimitNumber;
		private TextView mValidityPeriod;
	}
	
	
}
