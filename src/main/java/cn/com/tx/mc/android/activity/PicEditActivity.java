/*
 * Photo crop screen. initData loads the photo at the "tmpPic" path into the DragImageView, or a
 * default image when loading gives null. On confirm, save renders the image view into a bitmap the
 * size of ClipView, cuts out the centred square and writes it as a JPEG to a new file under
 * F.USER_PIC_LOCAL. Confirm and cancel both finish with result code 204 and are told apart by the
 * "close" extra.
 */
package cn.com.tx.mc.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.widget.view.ClipView;
import cn.com.tx.mc.android.activity.widget.view.DragImageView;
import cn.com.tx.mc.android.utils.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 头像裁剪: 拖动、缩放照片, 取 ClipView 中间方框内的部分存到 F.USER_PIC_LOCAL。
 * extra "tmpPic" 为照片路径; 确定时结果带 "pic"(裁剪后的文件路径), 返回时带 "close" true。
 */
public class PicEditActivity extends BaseActivity implements View.OnClickListener {

	private ImageView back;
	private TextView title_name;
	private TextView work;
	private DragImageView src_pic;
	private ClipView clipview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_edit);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		back = (ImageView) findViewById(R.id.back);
		title_name = (TextView) findViewById(R.id.title_name);
		work = (TextView) findViewById(R.id.work);
		src_pic = (DragImageView) findViewById(R.id.src_pic);
		clipview = (ClipView) findViewById(R.id.clipview);
	}

	@Override
	protected void initData() {
		title_name.setText(R.string.pic_edit_title);
		work.setText(R.string.determine);
		work.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		work.setOnClickListener(this);
		src_pic.setmActivity(this);
		Bitmap bm = ImageUtil.readPictureDegreeBitmap(getIntent().getStringExtra("tmpPic"));
		if (bm != null) {
			// Shows the photo loaded from "tmpPic"; when that load returns null the default image
			// below is used instead.
			src_pic.setImageBitmap(bm);
		} else {
			src_pic.setImageResource(F.PHOTO_NOT9_DEFAULT);
		}
	}

	@Override
	public void receiveMessage(Object msg) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			close();
			break;
		case R.id.work:
			String path = save();
			if (path == null) {
				Toast.makeText(this, R.string.pic_edit_fail, Toast.LENGTH_SHORT).show();
				// On a failed save the screen stays open so the user can try again.
				return;
			}
			Intent it = new Intent();
			// "close" false marks a confirmed result, so callers that check only this flag can
			// tell it from a cancel.
			it.putExtra("close", false);
			it.putExtra("pic", path);
			setResult(204, it);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 把照片当前显示的样子画出来, 截取裁剪框(与 ClipView 画的方框相同: 短边的 85%, 居中)并保存
	 * 
	 * @return 保存的文件路径, 失败为 null
	 */
	private String save() {
		int w = clipview.getWidth();
		int h = clipview.getHeight();
		// Before layout the clip view has no size, so there is nothing to cut.
		if (w <= 0 || h <= 0) {
			return null;
		}
		// Example: a 720×1280 clip view gives clip = 720*85/100 = 612, and the square starts at x
		// = (720-612)/2 = 54, y = (1280-612)/2 = 334.
		int clip = Math.min(w, h) * 85 / 100;
		Bitmap screen = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// The crop coordinates come from the clip view, so they match the picture only where
		// src_pic covers the same area.
		src_pic.draw(new Canvas(screen));
		Bitmap face = Bitmap.createBitmap(screen, (w - clip) / 2, (h - clip) / 2, clip, clip);
		File dir = new File(F.USER_PIC_LOCAL);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// A timestamped name gives each crop a new file instead of overwriting the last.
		File file = new File(dir, "face_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			face.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Any write failure returns null, which the confirm click turns into a toast.
			return null;
		}
		return file.getAbsolutePath();
	}

	private void close() {
		Intent it = new Intent();
		it.putExtra("close", true);
		// Cancel uses the same result code as confirm; only "close" true marks it.
		setResult(204, it);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
