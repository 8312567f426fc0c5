/*
 * Group profile screen. On start it shows the group and members stored locally, then
 * TogetherInfoRun fetches the detail, and the handler saves it through GroupDao and GroupMemberDao
 * before calling show again. show keeps the current GroupDo in groupDo, which isOwner, the click
 * handlers and back all read. Owner-only rows open editor activities for photo, name and
 * description, and onActivityResult patches groupDo and the views with their answers. The
 * permission row toggles in place and sends the change at once; exit, dismiss and back all finish
 * with result code 3 and an intent carrying gid.
 */
package cn.com.tx.mc.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.android.util.ImageUtil;
import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.Protocol;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.adapter.TogetherInfoAdapter;
import cn.com.tx.mc.android.activity.runnable.ModifyTogetherNameRun;
import cn.com.tx.mc.android.activity.runnable.TogetherDismissRun;
import cn.com.tx.mc.android.activity.runnable.TogetherExitRun;
import cn.com.tx.mc.android.activity.runnable.TogetherInfoRun;
import cn.com.tx.mc.android.activity.widget.view.MyGridView;
import cn.com.tx.mc.android.dao.GroupDao;
import cn.com.tx.mc.android.dao.GroupMemberDao;
import cn.com.tx.mc.android.dao.domain.GroupDo;
import cn.com.tx.mc.android.dao.domain.GroupMemberDo;
import cn.com.tx.mc.android.service.domain.GroupDetailDo;
import cn.com.tx.mc.android.service.domain.GroupPerm;
import cn.com.tx.mc.android.utils.ModifyTogetherUtil;
import cn.com.tx.mc.android.utils.ThreadUtil;
import cn.com.tx.mc.android.utils.TogetherUril;

import java.util.ArrayList;
import java.util.List;

/**
 * 扎堆资料: 头像、名字、介绍、权限和成员。扎主可修改资料、切换权限、踢人、解散; 成员可退出。
 * extra "gid"; 结果(请求码由调用者定)带 "gid", 以及 "name"/"pic"(当前名字和头像)、
 * "exit"(已退出) 或 "del"(已解散)。
 */
public class ModifyTogetherActivity extends BaseActivity implements View.OnClickListener {

	private ImageView back;
	private TextView title_name;
	private View photoLayout, groupLayout, descLayout, permLayout;
	private ImageView together_pic, perm_img;
	private TextView group_nick, desc_tv, perm_name;
	private MyGridView gridview;
	private View exit, dismiss;

	/**
	 * Taken from the "gid" extra; 0 when the extra is absent.
	 */
	private long gid;
	/**
	 * Last group passed to show, null until a local or server copy exists; edits are written into
	 * this object so back can report them.
	 */
	private GroupDo groupDo;
	/**
	 * Built on the first show call and reused by later ones.
	 */
	private TogetherInfoAdapter adapter;

	/** TogetherInfoRun 返回 what 9, "DATA" 为 groupInfo 的结果 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Other message codes are ignored.
			if (msg.what == 9) {
				AppProxyResultDo app = (AppProxyResultDo) msg.getData().getSerializable("DATA");
				if (app != null && !app.isError()) {
					GroupDetailDo detail = JsonUtil.Json2T(app.getResut().toString(), GroupDetailDo.class);
					if (detail != null) {
						GroupDo g = Protocol.toGroupDo(detail.getGroup());
						List<GroupMemberDo> members = Protocol.toGroupMenmberDoAll(detail.getMembers());
						// When the group cannot be converted nothing is saved or redrawn, so the
						// local copy stays on screen.
						if (g != null) {
							new GroupDao().updateORinsert(g);
							if (members != null) {
								// Members are stored under this screen's gid.
								new GroupMemberDao().insertAll(members, gid);
							}
							// This second show call replaces groupDo with the server copy.
							show(g, members);
						}
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_togetherl);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		back = (ImageView) findViewById(R.id.back);
		title_name = (TextView) findViewById(R.id.title_name);
		photoLayout = findViewById(R.id.photoLayout);
		together_pic = (ImageView) findViewById(R.id.together_pic);
		groupLayout = findViewById(R.id.groupLayout);
		group_nick = (TextView) findViewById(R.id.group_nick);
		descLayout = findViewById(R.id.descLayout);
		desc_tv = (TextView) findViewById(R.id.desc_tv);
		permLayout = findViewById(R.id.permLayout);
		perm_name = (TextView) findViewById(R.id.perm_name);
		perm_img = (ImageView) findViewById(R.id.perm_img);
		gridview = (MyGridView) findViewById(R.id.gridview);
		exit = findViewById(R.id.exit);
		dismiss = findViewById(R.id.dismiss);
	}

	@Override
	protected void initData() {
		gid = getIntent().getLongExtra("gid", 0);
		title_name.setText(R.string.modify_together);
		back.setOnClickListener(this);
		photoLayout.setOnClickListener(this);
		groupLayout.setOnClickListener(this);
		descLayout.setOnClickListener(this);
		permLayout.setOnClickListener(this);
		exit.setOnClickListener(this);
		dismiss.setOnClickListener(this);
		// 先显示本地资料, 再从服务器刷新
		show(new GroupDao().queryById(gid), new GroupMemberDao().queryMemberAll(gid));
		// TogetherInfoRun runs on a worker thread; the handler was created on the main thread, so
		// its reply is handled there.
		ThreadUtil.execute(new TogetherInfoRun(handler, gid));
	}

	/**
	 * False while groupDo or its uid is null; true only when the owner uid equals the signed-in
	 * user's uid.
	 */
	private boolean isOwner() {
		return groupDo != null && groupDo.getUid() != null
				&& groupDo.getUid().longValue() == F.user.getUid();
	}

	/**
	 * Either argument may be null: a null group leaves the text views unchanged, and a null member
	 * list shows an empty grid.
	 */
	private void show(GroupDo g, List<GroupMemberDo> members) {
		groupDo = g;
		// Copies the members into a fresh list while checking whether the current user is among
		// them.
		List<GroupMemberDo> list = new ArrayList<GroupMemberDo>();
		boolean isMember = false;
		if (members != null) {
			for (GroupMemberDo m : members) {
				list.add(m);
				if (m.getUid() != null && m.getUid().longValue() == F.user.getUid()) {
					isMember = true;
				}
			}
		}
		if (g != null) {
			group_nick.setText(g.getName());
			desc_tv.setText(g.getDesc());
			showPhoto(g.getPhoto());
			showPerm();
		}
		// The owner sees only dismiss, a non-owner member sees only exit, and anyone else sees
		// neither. Example: owner uid 5, user uid 7, with 7 in members, gives exit visible and
		// dismiss gone.
		dismiss.setVisibility(isOwner() ? View.VISIBLE : View.GONE);
		exit.setVisibility(!isOwner() && isMember ? View.VISIBLE : View.GONE);
		// The first call creates and binds the adapter; later calls only swap its data and notify
		// the grid.
		if (adapter == null) {
			adapter = new TogetherInfoAdapter(this, groupDo, list);
			gridview.setAdapter(adapter);
		} else {
			adapter.setData(groupDo, list);
			adapter.notifyDataSetChanged();
		}
	}

	/** 内置头像显示内置图片, 其他地址加载图片 */
	private void showPhoto(String photo) {
		TogetherUril together = TogetherUril.queryUrlBy(photo);
		if (together != null) {
			together_pic.setImageResource(together.getResId());
		} else {
			ImageUtil.setImage(photo, together_pic, ImageUtil.PhotoType.MID);
		}
	}

	/**
	 * Reads groupDo without a null check; show calls it only after setting a non-null group, and
	 * the permission row only after isOwner.
	 */
	private void showPerm() {
		// Only perm equal to GroupPerm.OPEN.type shows the open icon; null or any other value
		// shows the closed one.
		boolean open = groupDo.getPerm() != null && groupDo.getPerm().intValue() == GroupPerm.OPEN.type;
		perm_img.setImageResource(open ? R.drawable.open_img_icon : R.drawable.close_img_icon);
		GroupPerm perm = groupDo.getPerm() == null ? null : GroupPerm.getType(groupDo.getPerm().byteValue());
		// A null perm, or a value for which getType yields null, leaves the label empty.
		perm_name.setText(perm == null ? "" : perm.tip);
	}

	@Override
	public void receiveMessage(Object msg) {
	}

	/**
	 * 改名对话框(ModifyEditDialog)确定后的名字
	 */
	public void dialogEdit(String name) {
		// A blank name sends no request and changes nothing.
		if (StringUtil.isBlank(name)) {
			return;
		}
		// The rename runs in the background and the new name is shown at once, without waiting for
		// its result.
		ThreadUtil.execute(new ModifyTogetherNameRun(name, gid));
		setName(name);
	}

	private void setName(String name) {
		group_nick.setText(name);
		if (groupDo != null) {
			groupDo.setName(name);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			back();
			break;
		case R.id.photoLayout:
			// Photo, name and description rows do nothing for non-owners.
			if (isOwner()) {
				Intent it = new Intent(this, ModifyTogetherPic.class);
				it.putExtra("gid", gid);
				it.putExtra("photo", groupDo.getPhoto());
				it.putExtra("key", ModifyTogetherUtil.MODIFY_PIC);
				// The request code and the "key" extra carry the same constant.
				startActivityForResult(it, ModifyTogetherUtil.MODIFY_PIC);
			}
			break;
		case R.id.groupLayout:
			if (isOwner()) {
				Intent it = new Intent(this, ModifyTogetherNickActivity.class);
				it.putExtra("gid", gid);
				it.putExtra("key", ModifyTogetherUtil.MODIFY_NICK);
				startActivityForResult(it, ModifyTogetherUtil.MODIFY_NICK);
			}
			break;
		case R.id.descLayout:
			if (isOwner()) {
				Intent it = new Intent(this, ModifyTogetherDescActivity.class);
				it.putExtra("gid", gid);
				it.putExtra("desc", groupDo.getDesc());
				it.putExtra("key", ModifyTogetherUtil.MODIFY_DESC);
				startActivityForResult(it, ModifyTogetherUtil.MODIFY_DESC);
			}
			break;
		case R.id.permLayout:
			if (isOwner()) {
				// 公开与本地之间切换, 与创建扎堆时相同
				int perm = groupDo.getPerm() != null && groupDo.getPerm().intValue() == GroupPerm.OPEN.type
						? GroupPerm.LOCAL.type : GroupPerm.OPEN.type;
				// Example: OPEN becomes LOCAL; LOCAL, null or any other value becomes OPEN.
				groupDo.setPerm(perm);
				showPerm();
				// The permission goes through ModifyTogetherNameRun's int constructor, the same
				// runnable that sends renames.
				ThreadUtil.execute(new ModifyTogetherNameRun(perm, gid));
			}
			break;
		case R.id.exit:
			showToggleButtonDialog(getResources().getString(R.string.exit_together),
					getResources().getString(R.string.determine),
					getResources().getString(R.string.cancel), new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dismissToggleButtonDialog();
							// Leaving is requested in the background and the screen closes without
							// waiting for the result.
							ThreadUtil.execute(new TogetherExitRun(gid));
							Intent it = new Intent();
							it.putExtra("gid", gid);
							it.putExtra("exit", true);
							// Result code 3 with "exit" true tells the caller the user has left
							// this group.
							setResult(3, it);
							finish();
						}
					}, this);
			break;
		case R.id.dismiss:
			showToggleButtonDialog(getResources().getString(R.string.dismiss_together),
					getResources().getString(R.string.determine),
					getResources().getString(R.string.cancel), new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dismissToggleButtonDialog();
							ThreadUtil.execute(new TogetherDismissRun(gid));
							Intent it = new Intent();
							it.putExtra("gid", gid);
							it.putExtra("del", true);
							// Same result code as exit; the caller tells them apart by the "del"
							// flag.
							setResult(3, it);
							finish();
						}
					}, this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 取消时 data 带 "close", 结果码 0
		if (data == null || data.getBooleanExtra("close", false)) {
			// A null intent also returns here, so the switch below only runs when the editor sent
			// data.
			return;
		}
		String msg = data.getStringExtra("msg");
		// Dispatch is on resultCode, not requestCode, so an editor must return its MODIFY_*
		// constant as the result code.
		switch (resultCode) {
		case ModifyTogetherUtil.MODIFY_PIC:
			// Blank photo results are ignored, and a photo is stored only once groupDo exists.
			if (StringUtil.isNotBlank(msg) && groupDo != null) {
				groupDo.setPhoto(msg);
				showPhoto(msg);
			}
			break;
		case ModifyTogetherUtil.MODIFY_NICK:
			if (StringUtil.isNotBlank(msg)) {
				// setName updates the name view even while groupDo is still null.
				setName(msg);
			}
			break;
		case ModifyTogetherUtil.MODIFY_DESC:
			// An empty description is accepted, so the owner can clear it; only null is skipped.
			if (msg != null && groupDo != null) {
				groupDo.setDesc(msg);
				desc_tv.setText(msg);
			}
			break;
		default:
			break;
		}
	}

	/** 返回当前名字和头像 */
	private void back() {
		Intent it = new Intent();
		it.putExtra("gid", gid);
		// Without a loaded group the caller gets only gid.
		if (groupDo != null) {
			it.putExtra("name", groupDo.getName());
			it.putExtra("pic", groupDo.getPhoto());
		}
		setResult(3, it);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The hardware back key goes through back, so the caller receives the current name and
			// photo just as with the title bar button.
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
