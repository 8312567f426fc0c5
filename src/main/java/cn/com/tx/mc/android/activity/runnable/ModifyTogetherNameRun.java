/*
 * Updates a group's name or its permission on the server through TogetherService. On success it
 * copies the change into the local GroupDao.
 */
package cn.com.tx.mc.android.activity.runnable;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.dao.GroupDao;
import cn.com.tx.mc.android.service.TogetherService;

/**
 * 扎堆修改名字  & 权限 
 */
public class ModifyTogetherNameRun implements Runnable {
	
	private long gid;
	private String name = "";
	/**
	 * -1 means no permission change. With the name constructor perm stays -1, and with the perm
	 * constructor name stays "", so each instance makes only one of the two updates.
	 */
	private int perm = -1;
	
	public ModifyTogetherNameRun( int perm ,long gid){
		this.perm = perm;
		this.gid = gid;
	}
	
	public ModifyTogetherNameRun(String name, long gid){
		this.name = name;
		this.gid = gid;
	}

	@Override
	public void run() {
		if(StringUtil.isNotBlank(name)){
			AppProxyResultDo app = TogetherService.getInsatance().groupNameUpdate(name,gid);
			if(!app.isError()){
				GroupDao dao = new GroupDao();
				dao.updateName(gid, name);
			}
		}
		if(perm != -1){
			AppProxyResultDo app = TogetherService.getInsatance().permUpdate(gid, perm);
			if(!app.isError()){
				GroupDao dao = new GroupDao();
				dao.updatepPerm(gid, perm);
			}
		}
	}

}
