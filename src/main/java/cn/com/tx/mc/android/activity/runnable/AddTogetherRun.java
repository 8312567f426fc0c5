/*
 * Creates a group through TogetherService.groupAdd and, on success, mirrors it locally. It writes
 * a GroupDo row for the new group and a GroupMemberDo row that records the current user as its
 * creator, both keyed by the gid the server returned. The outcome goes to the Handler as message
 * what 8, with a boolean under "DATA" and, on success, the gid under "gid".
 */
package cn.com.tx.mc.android.activity.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.dao.GroupDao;
import cn.com.tx.mc.android.dao.GroupMemberDao;
import cn.com.tx.mc.android.dao.domain.GroupDo;
import cn.com.tx.mc.android.dao.domain.GroupMemberDo;
import cn.com.tx.mc.android.service.TogetherService;
import cn.com.tx.mc.android.service.domain.GroupMemberType;

/**
 * 一起去
 * 
 */
public class AddTogetherRun implements Runnable {
	private Handler handler;
	private String name;
	private String photo;
	private double lon;
	private double lat;
	private int perm;
	private byte type;
	private String desc;

	public AddTogetherRun(Handler handler, String name, String photo, double lon, double lat, int perm, byte type, String desc) {
		this.handler = handler;
		this.name = name;
		this.photo = photo;
		this.lon = lon;
		this.lat = lat;
		this.perm = perm;
		this.type = type;
		this.desc = desc;
	}

	@Override
	public void run() {
		// If either coordinate is exactly 0, both are replaced by the user's position, so lon
		// 116.4 with lat 0 sends the user's two values rather than mixing them.
		if (lon == 0 || lat == 0) {
			lon = F.user.getLongitude();
			lat = F.user.getLatitude();
		}
		AppProxyResultDo app = TogetherService.getInsatance().groupAdd(name, photo, lon, lat, perm, type, desc);
		Message message = new Message();
		Bundle bundle = new Bundle();
		if (app.isError()) {
			bundle.putBoolean("DATA", false);
		} else {
			// The server result is read as the new group id; text that is not a long makes this
			// throw.
			long gid = new Long(app.getResut().toString());
			GroupDo groupDo = new GroupDo();
			groupDo.setCtime(System.currentTimeMillis());
			groupDo.setId(gid);
			groupDo.setLatitude(new StringBuilder(String.valueOf(lat)).toString());
			groupDo.setLongitude(new StringBuilder(String.valueOf(lon)).toString());
			groupDo.setName(name);
			groupDo.setPerm(perm);
			// A new group starts with one person, its creator.
			groupDo.setPersons(1);
			groupDo.setPhoto(photo);
			groupDo.setType(new Integer(type));
			groupDo.setUid(F.user.getUid());
			new GroupDao().insert(groupDo);

			GroupMemberDo groupMemberDo = new GroupMemberDo();
			groupMemberDo.setGid(gid);
			groupMemberDo.setGname(name);
			groupMemberDo.setGphoto(photo);
			groupMemberDo.setGtype(new Integer(type));
			groupMemberDo.setFace(F.user.getFace());
			groupMemberDo.setUid(F.user.getUid());
			// The member row takes face and uid from F.user but stores the default nickname
			// constant instead of the user's own nick.
			groupMemberDo.setNick(F.DEFAULT_USER_NICK);
			groupMemberDo.setType(new Integer(GroupMemberType.CREATOR.type));
			groupMemberDo.setCtime(System.currentTimeMillis());
			new GroupMemberDao().insert(groupMemberDo);

			// gid is put only on the success path, so it is absent whenever DATA is false.
			bundle.putLong("gid", gid);
			bundle.putBoolean("DATA", true);
		}
		message.setData(bundle);
		message.what = 8;
		handler.sendMessage(message);
	}

}
