/*
 * Shows every image in the device's external media store as a square three-column grid,
 * newest-modified first, and lets the user pick one, or toggle several when the "isSelect" extra
 * is true. onCreate reads the extras, then initView sizes the cells from the screen width and
 * attaches the adapter before initData fills the static data list from a content query. The
 * adapter reads that shared list on every bind. In single mode a tap returns the plain file path
 * under "selected_img" with RESULT_OK. Back returns result code 1000 with "close" true.
 */
package cn.com.tx.mc.android.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.tx.android.util.ImageUtil;
import cn.com.tx.android.util.ScreenUtil;
import cn.com.tx.mc.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片activity
 *
 */
public class SelectImageActivity extends BaseActivity implements View.OnClickListener {

    private ImageView btn_back = null;// 返回按钮
    private GridView image_gridView = null;// 图片list
    /**
     * Static, so it is shared by every instance of this screen; each initData replaces it with a
     * fresh query result.
     */
    private static List<String> data = null;
    private MyGridViewAdapter adapter = null;
    /**
     * Cell edge in pixels, set once in initView; height is copied from width so cells stay square.
     */
    private int IMG_WIDTH, IMG_HEIGHT;
    private String localPic;
    private TextView title_name;
    /**
     * Read from the "isSelect" extra, defaulting to false; getView uses it to choose which click
     * listener each cell gets.
     */
    private boolean isSelect;
    /**
     * Paths picked in multi-select mode; the click handler adds and removes them when isSelect is
     * true.
     */
    private List<String> urls = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_img_layout);
        isSelect = getIntent().getBooleanExtra("isSelect", false);
        localPic = getIntent().getStringExtra("localPic");
        initView();
        initData();
    }

    @Override
    public void initData() {
        data = getAllUrl();
    }

    private ArrayList<String> getAllUrl() {
        // The pick intent is never started; it only supplies the external images content URI used
        // as the query target.
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        final Uri uri = intent.getData();
        ArrayList<String> list = new ArrayList<String>();
        // Only column 0, the file path, is read from each row.
        String[] proj = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.DATE_MODIFIED,};
        // Sorting by date_modified descending puts the most recently changed images first in the
        // grid.
        Cursor cursor = getContentResolver().query(uri, proj, null, null,
                "date_modified desc  ");
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            list.add("file://" + new File(path).getAbsolutePath());
        }
        cursor.close();
        return list;
    }

    @Override
    public void initView() {
        int sp = ScreenUtil.dip2px(this, 24);
        // Three cells share the width left after a 24dp margin; if 24dp converts to 72 px on a
        // 1080 px screen, each cell is (1080 - 72) / 3 = 336 px.
        IMG_WIDTH = (ScreenUtil.getScreenWidth(this) - sp) / 3;
        IMG_HEIGHT = IMG_WIDTH;
        image_gridView = (GridView) findViewById(R.id.image_gridView);
        adapter = new MyGridViewAdapter();
        image_gridView.setAdapter(adapter);
        btn_back = (ImageView) findViewById(R.id.back);
        btn_back.setOnClickListener(this);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(R.string.choose_photo);

    }

    @Override
    public void receiveMessage(Object o) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://点击返回按钮;
                Intent itent = new Intent();
                itent.putExtra("close", true);
                // Result code 1000 with "close" true is the same reply onKeyDown gives for the
                // hardware back key.
                this.setResult(1000, itent);
                this.finish();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true consumes back so only this custom result is set; every other key
            // returns false.
            case KeyEvent.KEYCODE_BACK:
                Intent itent = new Intent();
                itent.putExtra("close", true);
                this.setResult(1000, itent);
                this.finish();
                return true;
        }
        return false;
    }

    private class MyGridViewAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // The null guard is needed because initView attaches the adapter before initData has
            // filled data.
            return data == null ? 0 : data.size();
        }

        @Override
        public String getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            final String url = data.get(position);
            // A new view is inflated and sized only when none is recycled; its holder is stored in
            // the tag so reuse skips the lookups.
            if (view == null) {
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.select_img_item,
                        null);
                holder.img = (ImageView) view.findViewById(R.id.img);
                holder.img.getLayoutParams().height = IMG_HEIGHT;
                holder.img.getLayoutParams().width = IMG_WIDTH;
                holder.img_select = (ImageView) view
                        .findViewById(R.id.img_select);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Loaded on every bind because a recycled view still shows the previous position's
            // image.
            ImageUtil.setImageNotChache(url, holder.img);

            final String local = url.replaceAll("file://", "").trim();
            final ImageView imgview = holder.img_select;
            // Selection state is re-applied on each bind because a recycled indicator may still be
            // marked from another path.
            if (urls != null && urls.contains(local)) {
                imgview.setSelected(true);
            } else {
                imgview.setSelected(false);
            }
            // Listeners are replaced on every bind so they capture this position's path and
            // indicator, not those of an earlier use of the view.
            if (isSelect) {
                holder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The list change is decided from the indicator's state before it is
                        // flipped, which keeps urls and the indicators in step.
                        if (imgview.isSelected()) {
                            urls.remove(local);
                        } else {
                            urls.add(local);
                        }
                        imgview.setSelected(!imgview.isSelected());
                        String text = getResources().getString(R.string.determine);
                        // With three images picked the label becomes the "determine" string
                        // followed by "(3)"; with none it stays bare.
                        if (urls.size() != 0) {
                            text += "(" + urls.size() + ")";
                        }
                    }
                });
            } else {
                holder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Single mode marks the cell, returns its path at once and closes the
                        // grid.
                        imgview.setSelected(true);
                        setResult(RESULT_OK,
                                new Intent().putExtra("selected_img", local));
                        finish();
                    }
                });
            }
            return view;
        }
    }

    private class ViewHolder {
        private ImageView img;
        private ImageView img_select;
    }

}
