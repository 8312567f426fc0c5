/*
 * Guide overlay for the map that closes when its image is tapped and records the MAP guide in
 * GuideUtil; the back key is swallowed, so tapping the image is the way out.
 */
package cn.com.tx.mc.android.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.utils.GuideUtil;

public class MapGuide extends BaseActivity {
	private ImageView prompt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_prompt);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		prompt = (ImageView) findViewById(R.id.prompt);
	}

	@Override
	protected void initData() {
		prompt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				GuideUtil.setGuide(GuideUtil.Guide.MAP);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returning true consumes Back, so the guide can't be dismissed without tapping.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void receiveMessage(Object msg) {

	}
}
