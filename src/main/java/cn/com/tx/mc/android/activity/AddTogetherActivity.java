/*
 * Lets the user create a group at a place passed in as the serializable "poi" extra. The user
 * picks one of the TogetherUril images from a grid, enters a name and description, and toggles
 * between open and local permission. Saving runs AddTogetherRun in the background with an
 * AddTogetherHandler on this thread's looper. refresh takes a success flag and group id: on
 * success it returns result code 4 with "close" false and the gid, stores a welcome GroupChatDo
 * locally, broadcasts the recent action and finishes. Leaving by the back image or the back key
 * returns code 4 with "close" true.
 */
package cn.com.tx.mc.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.tx.android.activity.widget.CircularImageView;
import cn.com.tx.android.util.ScreenUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.MC;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.handler.AddTogetherHandler;
import cn.com.tx.mc.android.activity.runnable.AddTogetherRun;
import cn.com.tx.mc.android.activity.widget.view.MyGridView;
import cn.com.tx.mc.android.dao.GroupChatDao;
import cn.com.tx.mc.android.dao.domain.GroupChatDo;
import cn.com.tx.mc.android.dao.domain.PoiDo;
import cn.com.tx.mc.android.service.domain.GroupPerm;
import cn.com.tx.mc.android.service.domain.GroupType;
import cn.com.tx.mc.android.utils.ThreadUtil;
import cn.com.tx.mc.android.utils.TogetherUril;

import com.tendcloud.tenddata.TCAgent;

/**
 * 创建群组
 *
 */
public class AddTogetherActivity extends BaseActivity implements View.OnClickListener {

	private MyGridView image_gridView;

	private TogetherAdapter adapter;

	private TogetherUril[] data;

	private ImageView back, perm_img;

	private TextView title_name, work;

	/**
	 * Id of the selected TogetherUril image; it starts at 1, so the image with id 1 is marked
	 * before any tap, and saving resolves its url through getPersonal.
	 */
	private int togetherId = 1;

	/**
	 * Permission sent with the create request; tapping perm_img toggles it between OPEN and LOCAL.
	 */
	private int perm = GroupPerm.OPEN.type;

	private PoiDo poiDo;

	private int IMG_WIDTH;

	private int IMG_HEIGHT;

	private EditText together_name, together_desc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_togetherl);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		showPromrt(getResources().getString(R.string.together_title), getResources().getString(R.string.together_content));
		image_gridView = (MyGridView) findViewById(R.id.image_gridView);
		together_name = (EditText) findViewById(R.id.together_name);
		back = (ImageView) findViewById(R.id.back);
		title_name = (TextView) findViewById(R.id.title_name);
		work = (TextView) findViewById(R.id.work);
		perm_img = (ImageView) findViewById(R.id.perm_img);
		together_desc = (EditText) findViewById(R.id.together_desc);
	}

	@Override
	protected void initData() {
		poiDo = (PoiDo) getIntent().getSerializableExtra("poi");
		data = TogetherUril.togetherUrilAll();
		int sp = ScreenUtil.dip2px(AddTogetherActivity.this, 100.0F);
		// Four cells share the screen width minus the 100dp margin and 10px; e.g. a 720px screen
		// where dip2px yields 200 gives (720 - 200 - 10) / 4 = 127px, with integer division
		// dropping the remainder.
		IMG_WIDTH = (ScreenUtil.getScreenWidth(AddTogetherActivity.this) - sp - 10) / 4;
		// Cells are square.
		IMG_HEIGHT = IMG_WIDTH;
		back.setOnClickListener(this);
		work.setOnClickListener(this);
		title_name.setText(R.string.together_name);
		work.setVisibility(View.VISIBLE);
		work.setText(R.string.save);
		adapter = new TogetherAdapter();
		image_gridView.setAdapter(adapter);
		perm_img.setOnClickListener(this);
	}

	@Override
	public void receiveMessage(Object msg) {

	}

	/**
	 * 跟新页面
	 */
	public void refresh(boolean isSuccess, long gid) {
		loadingDismiss();
		if (isSuccess) {
			Intent itent = new Intent();
			itent.putExtra("close", false);
			itent.putExtra("gid", gid);
			// Result code 4 is set on every exit path; here "close" is false and the new gid is
			// included.
			setResult(4, itent);
			TCAgent.onEvent(AddTogetherActivity.this, "添加扎堆");
			GroupChatDo chatDo = new GroupChatDo();
			chatDo.setContent(getResources().getString(R.string.together_success));
			chatDo.setNick(getResources().getString(R.string.together_nick));
			// The welcome message is attributed to the fixed uid 10001, marked received and
			// unread, and placed at the current user's coordinates, so the new group starts with
			// one entry.
			chatDo.setUid(10001l);
			chatDo.setGid(gid);
			chatDo.setFace("http://img3.example/picture/ap/small/png/66/141217/1418809051618.png");
			chatDo.setRead(false);
			chatDo.setReceive(true);
			chatDo.setType(MC.CHAT_TEXT.type);
			chatDo.setLongitude(F.user.getLongitude() + "");
			chatDo.setLatitude(F.user.getLatitude() + "");
			chatDo.setCtime(System.currentTimeMillis());

			new GroupChatDao().insert(chatDo);

			Intent intent2 = new Intent("android.intent.action.recent");
			sendBroadcast(intent2);
			finish();

		} else {
			// The activity stays open so the user can retry the save.
			Toast.makeText(AddTogetherActivity.this, R.string.save_error, Toast.LENGTH_LONG).show();
			work.setOnClickListener(this);
		}

	}

	private class TogetherAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Null data yields an empty grid instead of an exception.
			return data == null ? 0 : data.length;
		}

		@Override
		public TogetherUril getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			final TogetherUril url = getItem(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.select_together_image_item, null);
				holder.img = (CircularImageView) convertView.findViewById(R.id.img);
				// Sizing happens only when a view is first inflated; recycled views keep this size
				// and their holder from the tag.
				holder.img.getLayoutParams().height = IMG_HEIGHT;
				holder.img.getLayoutParams().width = IMG_WIDTH;
				holder.img_select = (ImageView) convertView.findViewById(R.id.img_select);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.img.setImageResource(url.getResId());

			// Only the cell whose id matches togetherId shows the check mark and all others hide
			// it, so at most one image appears selected.
			if (togetherId == url.getId()) {
				holder.img_select.setVisibility(View.VISIBLE);
			} else {
				holder.img_select.setVisibility(View.GONE);
			}
			final ImageView img = holder.img_select;
			holder.img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Marking this view selected has no lasting effect; the notifyDataSetChanged
					// redraw recomputes every cell's check mark from togetherId.
					img.setSelected(true);
					togetherId = url.getId();
					TogetherAdapter.this.notifyDataSetChanged();
				}
			});

			return convertView;
		}

	}

	private class ViewHolder {

		private CircularImageView img;

		private ImageView img_select;

	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.back) {
			Intent itent = new Intent();
			itent.putExtra("close", true);
			setResult(4, itent);
			finish();
		} else if (view.getId() == R.id.work) {
			// Name is checked before description; either one blank shows a toast and returns
			// before the dialog appears or the listener is detached.
			if (together_name.getText() == null || StringUtil.isBlank(together_name.getText().toString())) {
				Toast.makeText(AddTogetherActivity.this, R.string.input_together_name, Toast.LENGTH_LONG).show();
				return;
			}
			if (together_desc.getText() == null || StringUtil.isBlank(together_desc.getText().toString())) {
				Toast.makeText(AddTogetherActivity.this, R.string.input_together_desc, Toast.LENGTH_LONG).show();
				return;
			}
			showDailog(R.string.create_together, true);
			// The save button is detached so repeated taps cannot start a second create request;
			// refresh reattaches it after a failed save.
			work.setOnClickListener(null);
			String name = together_name.getText().toString();
			String url = TogetherUril.getPersonal(togetherId).getUrl();
			String desc = together_desc.getText().toString();
			if (StringUtil.isNotBlank(name)) {
				// The group is created at the poi's coordinates with the chosen image url, the
				// current permission, type USER and the description.
				ThreadUtil.execute(new AddTogetherRun(new AddTogetherHandler(Looper.myLooper(), AddTogetherActivity.this), name, url, poiDo.getLongitudeToDouble(), poiDo.getLatitudeTodouble(),perm,GroupType.USER.type,desc));
			}

		} else if (view.getId() == R.id.perm_img) {
			// Each tap flips the permission and swaps the icon to match, so the two always agree.
			if (perm == GroupPerm.OPEN.type) {
				perm = GroupPerm.LOCAL.type;
				perm_img.setImageResource(R.drawable.close_img_icon);
			} else {
				perm = GroupPerm.OPEN.type;
				perm_img.setImageResource(R.drawable.open_img_icon);
			}
		}
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key mirrors the back image and consumes the event; any other key returns false
        // without calling super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent itent = new Intent();
                itent.putExtra("close", true);
                setResult(4, itent);
                finish();
                return true;
            default:
                break;
        }
        return false;
    }

}
