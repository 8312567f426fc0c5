/*
 * Shows a one-screen guide prompt chosen by the "guiDe" intent extra. JOIN_ZHADUI shows the join
 * view, and ADD_ZHADUI shows the name text instead. Tapping the prompt closes the screen and
 * passes the chosen guide to GuideUtil.setGuide. The back key is consumed, so tapping is the only
 * way out.
 */
package cn.com.tx.mc.android.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.utils.GuideUtil;

public class GuideActivity extends BaseActivity {
		private ImageView prompt;
		private String guiDeName;
		private TextView add_guide_name;
		private View join;
		private GuideUtil.Guide guide;
	
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.guide_prompt);
			initView();
			initData();
		}

		@Override
		protected void initView() {
			prompt = (ImageView) findViewById(R.id.prompt);
			guiDeName = getIntent().getStringExtra("guiDe");
			add_guide_name = (TextView) findViewById(R.id.add_guide_name);
			join = (View) findViewById(R.id.join);
		}

		@Override
		protected void initData() {

			if (StringUtil.isBlank(guiDeName)) {
				finish();
			}
			// The reference check catches the same string instance, and equals catches equal text.
			if (GuideUtil.Guide.JOIN_ZHADUI.name == guiDeName || GuideUtil.Guide.JOIN_ZHADUI.name.equals(guiDeName)) {
				guide = GuideUtil.Guide.JOIN_ZHADUI;
				join.setVisibility(View.VISIBLE);
				add_guide_name.setVisibility(View.GONE);
			} else if (GuideUtil.Guide.ADD_ZHADUI.name == guiDeName || GuideUtil.Guide.ADD_ZHADUI.name.equals(guiDeName)) {
				guide = GuideUtil.Guide.ADD_ZHADUI;
				add_guide_name.setVisibility(View.VISIBLE);
				join.setVisibility(View.GONE);
			}
			prompt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					finish();
					GuideUtil.setGuide(guide);
				}
			});
		}

		@Override
		public void receiveMessage(Object msg) {

		}
		

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			 if (keyCode == KeyEvent.KEYCODE_BACK) {
				 return true;
			 }
			return super.onKeyDown(keyCode, event);
		}

}
