/*
 * Reads and writes FlyPoiDo rows through the shared TxDb handle from BaseDao. It supports listing
 * all rows, getting the latest ctime, inserting, and deleting.
 */
package cn.com.tx.mc.android.dao;

import android.content.Context;

import cn.com.tx.android.F;
import cn.com.tx.mc.android.dao.domain.FlyPoiDo;

import java.util.List;

public class FlyPoiDao extends BaseDao{

	public FlyPoiDao(Context context) {
		super(context);
	}

	public FlyPoiDao() {
		super(F.APPLICATION);
	}

	public List<FlyPoiDo>   queryAll(){
		// Sorts by threshold first and by ctime second, both descending.
		List<FlyPoiDo> list = db.findForList(FlyPoiDo.class,"",new String[]{}," threshold desc , ctime desc ");
		return list;
	}
	
	public long  getLastFlyPoiCtime(){
		List<FlyPoiDo> listBean = db.findForList(FlyPoiDo.class,"",new String[]{}," ctime desc limit 1");
		if(listBean != null && listBean.size() > 0){
			return listBean.get(0).getCtime();
		}
		// Returns 1, not 0 or -1, when no row is found.
		return 1;
	}

	public long insert(FlyPoiDo bean){
		return db.insert(bean);
	}

	@Override
	public  void del() {
		db.delete(FlyPoiDo.class,"",new String[]{});
	}
}
