/*
 * Serializable index payload grouping four lists: ads, notices, recommended POIs and recommended
 * messages.
 */
package cn.com.tx.mc.android.service.domain;

import java.io.Serializable;
import java.util.List;

public class IndexDo  implements Serializable{

    private static final long serialVersionUID = 1L;

    /** 广告推广 **/
    List<AdDo> ads;

    /** 通知 **/
    List<NoticeDo> notices;

    /** 推荐poi **/
    List<RecPoiDo> pois;

    /** 推荐消息 **/
    List<RecMessageDo> messages;
    
    public List<AdDo> getAds() {
        return ads;
    }

    /**
     * Each setter stores the list reference without copying, so later changes to the caller's list
     * show through the getters.
     */
    public void setAds(List<AdDo> ads) {
        this.ads = ads;
    }

    public List<NoticeDo> getNotices() {
        return notices;
    }

    public void setNotices(List<NoticeDo> notices) {
        this.notices = notices;
    }

    public List<RecMessageDo> getMessages() {
        return messages;
    }

    public void setMessages(List<RecMessageDo> messages) {
        this.messages = messages;
    }

    public List<RecPoiDo> getPois() {
        return pois;
    }

    public void setPois(List<RecPoiDo> pois) {
        this.pois = pois;
    }

}
