/*
 * Previews one picture, whose path comes in the "pic" extra, and lets the user confirm or cancel
 * it. Cancel finishes with result code 2; use finishes with result code 1 and hands the path back
 * under "pic". Both return the caller's "action" extra. Clicks within the first 1000 ms after the
 * views are set up are ignored.
 */
package cn.com.tx.mc.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.utils.ImageUtil;

public class PhotoShowActivity extends BaseActivity implements View.OnClickListener{
	private ImageView pic;
	private View btn_cancel = null;
	private View btn_use = null;
	private String pic_path = null;
	private long time = 0;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.photoshow_layout);
		this.initView();
		this.initData();
	}
	@Override
	public void receiveMessage(Object msg) {
		
	}
	@Override
	protected void initView() {
		pic = (ImageView) this.findViewById(R.id.pic);
		btn_cancel = this.findViewById(R.id.btn_cancel);
		btn_use = this.findViewById(R.id.btn_use);
		// Start of the 1000 ms window during which onClick ignores taps.
		time = System.currentTimeMillis();
		btn_cancel.setOnClickListener(this);
		btn_use.setOnClickListener(this);
	}
	@Override
	protected void initData() {
		pic_path = this.getIntent().getStringExtra("pic");
		// If no bitmap can be read for the path, a default placeholder image is shown instead.
		Bitmap bm = ImageUtil.readPictureDegreeBitmap(pic_path); 
		if(bm!=null){
			pic.setImageBitmap(bm);
		}else{
			pic.setImageResource(F.PHOTO_NOT9_DEFAULT);
		}
	}
	@Override
	public void onClick(View v) {
		// A tap less than 1000 ms after initView does nothing. For example, a tap at 600 ms is
		// ignored, while one at 1200 ms is handled.
		if ((System.currentTimeMillis() - time) >= 1000) {
			switch (v.getId()) {
			case R.id.btn_cancel:
				// 取消
				Intent intent = new Intent();
				if(getIntent()!=null){
					intent.putExtra("action", this.getIntent().getStringExtra("action"));
				}
				this.setResult(2, intent);
				finish();
				break;
			case R.id.btn_use:
				Intent it= new Intent();
				it.putExtra("pic", pic_path);
				if(getIntent()!=null){
					it.putExtra("action", this.getIntent().getStringExtra("action"));
				}
				this.setResult(1, it);
				finish();
				break;
			default:
				break;
			}
		}
		
	}
}
