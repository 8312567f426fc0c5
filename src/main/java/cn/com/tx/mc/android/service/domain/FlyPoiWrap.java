/*
 * Serializable pair of a FlyPoiDo detail object and a list of hot MessageDo entries, each set and
 * read independently without checks.
 */
package cn.com.tx.mc.android.service.domain;

import java.io.Serializable;
import java.util.List;

public class FlyPoiWrap implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 详细信息  **/
    private FlyPoiDo info;

    /** 热门信息  **/
    private List<MessageDo> hots;

    public FlyPoiDo getInfo() {
        return info;
    }

    public void setInfo(FlyPoiDo info) {
        this.info = info;
    }

    public List<MessageDo> getHots() {
        return hots;
    }

    public void setHots(List<MessageDo> hots) {
        this.hots = hots;
    }

}
