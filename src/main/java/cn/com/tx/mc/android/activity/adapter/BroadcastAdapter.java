/*
 * Binds a list of RecMessageDo records to rows that show a rounded photo and a name, for use
 * inside IndexActivity. Rows are recycled through a holder kept in each view's tag. Tapping a
 * row's photo opens BroadcastDetailActivity for that record's mid with isShowPoi set to true, and
 * logs a TCAgent event named after the record.
 */
package cn.com.tx.mc.android.activity.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.tx.android.activity.widget.RoundedCornerImageView;
import cn.com.tx.android.util.ImageUtil;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.BroadcastDetailActivity;
import cn.com.tx.mc.android.activity.IndexActivity;
import cn.com.tx.mc.android.service.domain.RecMessageDo;

import com.tendcloud.tenddata.TCAgent;

import java.util.List;

public class BroadcastAdapter extends BaseAdapter {
	private IndexActivity context;
	private List<RecMessageDo> message;
	public BroadcastAdapter(IndexActivity context,List<RecMessageDo> message) {
		this.context = context;
		this.message = message;
	}

	@Override
	public int getCount() {
		// A null list counts as empty rather than failing.
		return message != null ? message.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Holder of the row being bound; it is overwritten on every getView call.
	 */
	private Item item;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	   final RecMessageDo recMes = message.get(position);
		// A new row is inflated and its views are looked up once, then cached in the tag; recycled
		// rows reuse that holder.
		if (convertView == null) {
			item = new Item();
			convertView = LayoutInflater.from(context).inflate(R.layout.broadcast_item, null);
			item.pic = (RoundedCornerImageView) convertView 
					.findViewById(R.id.icon);
			item.name =  (TextView) convertView 
					.findViewById(R.id.name);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		// Roundness is applied on every bind, so recycled rows get it too.
		item.pic.setRoundness(7);
		ImageUtil.setImage(recMes.getPhoto(), item.pic, ImageUtil.PhotoType.BIG);
		item.name.setText(recMes.getName());
		// The listener is set again on every bind, so a recycled view opens the record now at this
		// position rather than the one it first showed.
		item.pic.setOnClickListener(new View.OnClickListener() {
		     @Override
		     public void onClick(View arg0) {
		        Intent intent = new Intent(context, BroadcastDetailActivity.class);
		        intent.putExtra("mid", recMes.getMid());
		        intent.putExtra("isShowPoi", true);
		        context.startActivity(intent);
		        TCAgent.onEvent(context,"热门广播 =" + recMes.getName());
		     }
		 });
		return convertView;
	}

	public class Item {
		public RoundedCornerImageView pic;
		public TextView name;
		public RelativeLayout layout;
	}

}
