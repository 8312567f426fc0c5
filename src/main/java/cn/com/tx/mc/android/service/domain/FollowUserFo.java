/*
 * Pairs a UserDo with a FollowLink so both travel as one object; neither field is checked or
 * defaulted.
 */
package cn.com.tx.mc.android.service.domain;

import cn.com.tx.android.dao.domain.UserDo;

public class FollowUserFo  {
    
    private UserDo user;
    
    private FollowLink link;

    public UserDo getUser() {
        return user;
    }

    public void setUser(UserDo user) {
        this.user = user;
    }

    public FollowLink getLink() {
        return link;
    }

    public void setLink(FollowLink link) {
        this.link = link;
    }


}
