/*
 * Updates either a group's photo or its description through TogetherService. It writes the same
 * value into GroupDao only when the server reports no error.
 */
package cn.com.tx.mc.android.activity.runnable;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.dao.GroupDao;
import cn.com.tx.mc.android.service.TogetherService;

/**
 * 扎堆修改头像 & 描述
 */
public class ModifyTogetherPhotoRun implements Runnable {
	
	/**
	 * Chooses the branch in run(): true updates desc and false updates photo; the two-argument
	 * constructor always sets false.
	 */
	boolean isDesc = false;
	private long gid;
	private String  photo;
	private String desc;
	
	public ModifyTogetherPhotoRun(String photo, long gid){
		this.photo = photo;
		this.gid = gid;
		this.isDesc = false;
	}
	public ModifyTogetherPhotoRun(String desc,long gid ,boolean isDesc){
		this.isDesc= isDesc;
		this.gid= gid;
		this.desc = desc;
	}

	@Override
	public void run() {
		if(isDesc){
			AppProxyResultDo app = TogetherService.getInsatance().groupDescUpdate(desc, gid);
			if(!app.isError()){
			   GroupDao dao = new GroupDao();
			   dao.updateDesc(gid, desc);
			}
		}
		else{
			AppProxyResultDo app = TogetherService.getInsatance().groupPhotoUpdate(photo, gid);
			if(!app.isError()){
			   GroupDao dao = new GroupDao();
			   dao.updatePhoto(gid, photo);
			}
		}
	}

}
