/*
 * Shows a list of groups, each with a picture, name, description and member count. Tapping the
 * picture opens ModifyTogetherActivity for a result with request code 3. Tapping the row or the
 * name opens TogetherChatActivity with the group id and name. updateData applies one group change
 * in place, either removing the group or shifting its member count, and then refreshes the list.
 * Rows reuse their views through a ViewHolder stored as the view's tag.
 */
package cn.com.tx.mc.android.activity.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.tx.android.activity.widget.CircularImageView;
import cn.com.tx.android.util.ImageUtil;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.ModifyTogetherActivity;
import cn.com.tx.mc.android.activity.TogetherActivity;
import cn.com.tx.mc.android.activity.TogetherChatActivity;
import cn.com.tx.mc.android.service.domain.GroupDo;
import cn.com.tx.mc.android.utils.TogetherUril;

import java.util.Iterator;
import java.util.List;

public class TogetherAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * 数据源
     */
    private List<GroupDo> data;
    /**
     * 布局加载器
     */
    private LayoutInflater mLayInflater;
    private TogetherActivity activity;

    public TogetherAdapter(TogetherActivity activity, List<GroupDo> data) {
        this.activity = activity;
        this.data = data;
        mLayInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    public void setData(List<GroupDo> data) {
        this.data = data;
    }

    /**
     * Scans the whole list, so every entry with a matching gid is changed. Removal goes through
     * the iterator, which avoids a ConcurrentModificationException during the scan. nums is a
     * delta; for example, 5 members with nums -1 becomes 4. The list must be non-null.
     */
    public void updateData(long gid,int nums,boolean isDismiss){
        Iterator<GroupDo> ite = this.data.iterator();
        while (ite.hasNext()) {
            GroupDo groupDo = ite.next();
            if(groupDo.getId() == gid){
                if(isDismiss){
                    ite.remove();
                }else{
                    groupDo.setPersons(groupDo.getPersons() + nums);
                }
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Rows read the list directly, so no item object is exposed.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// Captured by the listeners that are created again on each bind, so a recycled view always
    	// opens the group it currently shows.
    	final GroupDo groupDo = data.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mLayInflater.inflate(R.layout.togerher_item, null);
            viewHolder = new ViewHolder();
            viewHolder.together_pic = (CircularImageView) convertView.findViewById(R.id.together_pic);
            viewHolder.together_name = (TextView) convertView.findViewById(R.id.together_name);
            viewHolder.persons = (TextView) convertView.findViewById(R.id.persons);
            viewHolder.togerher_item = convertView.findViewById(R.id.togerher_item);
            viewHolder.link = convertView.findViewById(R.id.link);
            viewHolder.introduction = (TextView) convertView.findViewById(R.id.introduction);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.together_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent itNick = new Intent(activity, ModifyTogetherActivity.class);
		    	itNick.putExtra("gid", groupDo.getId());
		    	// Request code 3 sends the edit result back to TogetherActivity's
		    	// onActivityResult.
		    	activity.startActivityForResult(itNick, 3);
			}
		});
        viewHolder.introduction.setText(groupDo.getDesc());
        
        viewHolder.togerher_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent itNick = new Intent(activity, TogetherChatActivity.class);
		    	itNick.putExtra("gid", groupDo.getId());
		    	itNick.putExtra("gname", groupDo.getName());
		    	activity.startActivity(itNick);
			}
		});
        
		viewHolder.together_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent itNick = new Intent(activity, TogetherChatActivity.class);
		    	itNick.putExtra("gid", groupDo.getId());
		    	itNick.putExtra("gname", groupDo.getName());
		    	activity.startActivity(itNick);
			}
		});
        viewHolder.together_pic.setBorderWidth(0);
        // A photo value that matches a built-in group picture uses the local resource. Any other
        // value is loaded at SPECIAL size with default_avatar as fallback.
        TogetherUril together = TogetherUril.queryUrlBy(groupDo.getPhoto());
        if (together != null) {
            viewHolder.together_pic.setImageResource(together.getResId());
        } else {
            ImageUtil.setImage(groupDo.getPhoto(), viewHolder.together_pic, ImageUtil.PhotoType.SPECIAL,
                    R.drawable.default_avatar);
        }
        viewHolder.together_name.setText(groupDo.getName());
        viewHolder.persons.setText(groupDo.getPersons() + "");

        // The divider is hidden only under the last row; for example, with 3 groups position 2
        // hides it. INVISIBLE keeps the row height unchanged.
        if (position == this.data.size() - 1) {
            viewHolder.link.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.link.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Views found once when a row is inflated, then reused whenever that view is recycled.
     */
    public static class ViewHolder {
        public CircularImageView together_pic;
        public TextView together_name;
        public TextView persons;
        public View togerher_item;
        public View link;
        public TextView introduction;
    };

}
