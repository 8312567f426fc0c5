/*
 * Shows a one-screen guide picked by the "guiDe" intent extra. The extra is matched against the
 * names of GuideUtil.Guide.POI and POI_DEFAULT to choose the guide and its title. Tapping the
 * prompt image closes the screen and records that guide through GuideUtil.setGuide. The back key
 * is swallowed, so the image is the only way out.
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

public class PoiGuide extends BaseActivity{

    private ImageView prompt;
    
    private String guiDeName;
    
    private GuideUtil.Guide guide;
    
    private TextView guide_name;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poi_prompt);
        initView();
        initData();
    }
    @Override
    protected void initView() {
        prompt = (ImageView) findViewById(R.id.prompt);
        this.guiDeName = this.getIntent().getStringExtra("guiDe");
        guide_name=(TextView) findViewById(R.id.guide_name);
    }

    @Override
    protected void initData() {
        // finish() only schedules closing, so the rest of the method still runs. A name matching
        // neither guide leaves guide null, and that null is what setGuide receives on tap.
        if(StringUtil.isBlank(guiDeName)){
            this.finish();
        }
        // A reference check comes first, then equals for an equal string held in a different
        // object.
        if(GuideUtil.Guide.POI.name==guiDeName 
                ||GuideUtil.Guide.POI.name.equals(guiDeName)){
            guide=GuideUtil.Guide.POI;
            guide_name.setText(R.string.together_guide_name);
        }else if(GuideUtil.Guide.POI_DEFAULT.name==guiDeName 
                ||GuideUtil.Guide.POI_DEFAULT.name.equals(guiDeName)){
            guide=GuideUtil.Guide.POI_DEFAULT;
            guide_name.setText(R.string.poi_guide_name);
        }
        prompt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PoiGuide.this.finish();
                GuideUtil.setGuide(guide);
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag=true;
        // Returning true without finishing stops back from dismissing the guide.
        if((keyCode==KeyEvent.KEYCODE_BACK)){
            //屏蔽返回键
        }else{
            flag=super.onKeyDown(keyCode, event);
        }
        return flag;
    }
    @Override
    public void receiveMessage(Object msg) {
    }
}
