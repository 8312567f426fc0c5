/*
 * Serializable payload for a recommendation home view holding an ad list and two MessageDo lists,
 * newest and hot.
 */
package cn.com.tx.mc.android.service.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 内涵: 推荐首页
 */

public class RecommendIndexDo implements Serializable {
    
    private static final long  serialVersionUID = 1L;
    
    /** 广告 **/
    List<AdDo> ads;
    
    /** 最新消息 **/
    List<MessageDo> newMsgs;
    
    /** 热门消息(推荐) **/
    List<MessageDo> hotMsgs;

    public List<AdDo> getAds() {
        return ads;
    }

    public void setAds(List<AdDo> ads) {
        this.ads = ads;
    }

    public List<MessageDo> getNewMsgs() {
        return newMsgs;
    }

    /**
     * newMsgs and hotMsgs share the element type MessageDo, so nothing here stops a message
     * appearing in both lists or the two being swapped by a caller.
     */
    public void setNewMsgs(List<MessageDo> newMsgs) {
        this.newMsgs = newMsgs;
    }

    public List<MessageDo> getHotMsgs() {
        return hotMsgs;
    }

    public void setHotMsgs(List<MessageDo> hotMsgs) {
        this.hotMsgs = hotMsgs;
    }
    
}
