/*
 * Lists Note messages in adapter_browse rows. Each row shows a type label derived from note.type,
 * the title, the content, a formatted dateline, and a read status whose text and color come from
 * note.is_read. Messages arrive through setNoteList, which only stores the reference. The owner
 * then refreshes the list view.
 */
package com.brivevel.housekeeping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivevel.housekeeping.R;
import com.brivevel.housekeeping.model.Note;
import com.brivevel.housekeeping.util.Utils;

import java.util.List;

/**
 * 消息列表：类型（红包/订单）、标题、内容、时间和已读状态。
 */
public class BrowseAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private List<Note> noteList;

	public BrowseAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setNoteList(List<Note> noteList) {
		this.noteList = noteList;
	}

	@Override
	public int getCount() {
		// Before setNoteList is called the list shows no rows.
		return noteList == null ? 0 : noteList.size();
	}

	@Override
	public Object getItem(int position) {
		return noteList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_browse, null);
			holder.mType = (TextView) convertView.findViewById(R.id.browse_type);
			holder.mTitle = (TextView) convertView.findViewById(R.id.browse_title);
			holder.mTime = (TextView) convertView.findViewById(R.id.browse_time);
			holder.mContent = (TextView) convertView.findViewById(R.id.browse_content);
			holder.mStatus = (TextView) convertView.findViewById(R.id.browse_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All five views are rewritten on each bind, including the status color, so a recycled row
		// does not keep the previous message's look.
		Note note = noteList.get(position);
		// type "1" is a red-packet message, anything else an order message.
		holder.mType.setText("1".equals(note.type) ? "红包消息" : "订单消息");
		holder.mTitle.setText(note.title);
		holder.mContent.setText(note.content);
		// dateline is in seconds and is formatted as "yyyy-MM-dd HH:mm"; an unparseable string
		// shows as an empty time.
		holder.mTime.setText(Utils.convertDate(note.dateline, "yyyy-MM-dd HH:mm"));
		// is_read "1" is read.
		if ("1".equals(note.is_read)) {
			holder.mStatus.setText("已读");
			// Colors come from app resources on each bind, gray for read and red for unread.
			holder.mStatus.setTextColor(context.getResources().getColor(R.color.text_gray));
		} else {
			// Any is_read other than "1", including null or "0", lands here and shows 未读 in red.
			holder.mStatus.setText("未读");
			holder.mStatus.setTextColor(context.getResources().getColor(R.color.text_red));
		}
		return convertView;
	}

	private final class ViewHolder {
		private TextView mType;
		private TextView mTitle;
		private TextView mTime;
		private TextView mContent;
		private TextView mStatus;
	}
}
