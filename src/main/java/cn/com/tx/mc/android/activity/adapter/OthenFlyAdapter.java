/*
 * Fills a grid with points of interest, labelling each cell by its name or, when the name is
 * blank, by its location text. Tapping a cell converts the PoiDo with Protocol.toPoiDo and opens
 * ContentDetailsActivity with the result as the poi extra.
 */
package cn.com.tx.mc.android.activity.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.Protocol;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.ContentDetailsActivity;
import cn.com.tx.mc.android.activity.OtherCenterActivity;
import cn.com.tx.mc.android.service.domain.PoiDo;

import java.util.List;

public class OthenFlyAdapter extends BaseAdapter {

    private List<PoiDo> poi;
    private OtherCenterActivity activit;

    public OthenFlyAdapter(List<PoiDo> poi, OtherCenterActivity activit) {
        this.poi = poi;
        this.activit = activit;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid. getItem reads poi without a check, so it is only called
        // for positions below this count.
        return poi == null ? 0 : poi.size();
    }

    @Override
    public PoiDo getItem(int position) {
        return poi.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PoiDo poiDo = getItem(position);
        ViewHolder holder;
        // Cells are inflated once and reused through the holder kept in their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activit).inflate(R.layout.poi_gridview_item, null);
            holder.fly_poi_name = (TextView) convertView.findViewById(R.id.fly_poi_name);
            holder.fly_bg_img = (ImageView) convertView.findViewById(R.id.fly_bg_img);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Falls back to getLoc when StringUtil judges the name blank.
        if (StringUtil.isNotBlank(poiDo.getName())) {
            holder.fly_poi_name.setText(poiDo.getName());
        } else {
            holder.fly_poi_name.setText(poiDo.getLoc());
        }

        // A new listener is set on every bind, so a recycled cell opens the POI it now shows, not
        // the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activit, ContentDetailsActivity.class);
                intent.putExtra("poi", Protocol.toPoiDo(poiDo));
                activit.startActivity(intent);
            }
        });
        return convertView;
    }

    public class ViewHolder {
        /**
         * poi名称
         */
        private TextView fly_poi_name;
        /**
         * 背景图
         */
        private ImageView fly_bg_img;
    }
}
