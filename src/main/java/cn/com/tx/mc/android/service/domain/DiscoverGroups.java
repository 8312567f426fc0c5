/*
 * Serializable holder for three separate lists of GroupDo: hot, active and newest groups.
 */
package cn.com.tx.mc.android.service.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 推荐的组群
 */
public class DiscoverGroups implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 热门组群 **/
    List<GroupDo> hots;

    /** 活跃组群 **/
    List<GroupDo> actives;

    /** 最新组群 **/
    List<GroupDo> news;

    public List<GroupDo> getHots() {
        return hots;
    }

    /**
     * Stores the list reference as given; null is accepted and the getter then returns null.
     */
    public void setHots(List<GroupDo> hots) {
        this.hots = hots;
    }

    public List<GroupDo> getActives() {
        return actives;
    }

    public void setActives(List<GroupDo> actives) {
        this.actives = actives;
    }

    public List<GroupDo> getNews() {
        return news;
    }

    public void setNews(List<GroupDo> news) {
        this.news = news;
    }

}
