/*
 * Fills list rows from a list of names and turns taps on a row into Handler messages that carry
 * only the row position, so the owning activity decides what choosing or deleting does. The
 * adapter keeps the caller's list itself, so removals the owner makes show up in the count.
 */
package com.yx9158.external;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 已保存账号的下拉列表：点账号发消息 1（selIndex），点删除图标发消息 2（delIndex）
 */
public class OptionsAdapter extends BaseAdapter {

	private Activity activity;
	private Handler handler;
	private ArrayList<String> list;

	public OptionsAdapter(Activity activity, Handler handler, ArrayList<String> list) {
		this.activity = activity;
		this.handler = handler;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it stays stable only while the list is unchanged.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row reuses the holder kept in its tag, so the name lookups and findViewById
		// run only when a row is first inflated.
		if (convertView == null) {
			// Layout and ids are resolved by name at run time; a name absent from the package
			// resolves to id 0.
			convertView = activity.getLayoutInflater().inflate(
					activity.getResources().getIdentifier("option_item", "layout", activity.getPackageName()), null);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView.findViewById(
					activity.getResources().getIdentifier("item_text", "id", activity.getPackageName()));
			holder.imageView = (ImageView) convertView.findViewById(
					activity.getResources().getIdentifier("item_delete", "id", activity.getPackageName()));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView.setText(list.get(position));
		// Listeners are set on every bind, not only on inflation, so a recycled row reports the
		// position it now shows.
		holder.textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(1, "selIndex", position);
			}
		});
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(2, "delIndex", position);
			}
		});
		return convertView;
	}

	/**
	 * The message is queued on the handler's looper, so the receiver acts after the click returns
	 * and reads the position from the bundle under the given key.
	 */
	private void send(int what, String key, int position) {
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putInt(key, position);
		msg.setData(data);
		msg.what = what;
		handler.sendMessage(msg);
	}
}
