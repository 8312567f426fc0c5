/*
 * Serializable bundle of one GroupDo and a list of GroupMemberDo entries; the two fields are set
 * independently, so the members are not derived from or checked against the group.
 */
package cn.com.tx.mc.android.service.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 内涵: group detail
 */
public class GroupDetailDo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 组群 **/
    private GroupDo group;

    /** 成员 **/
    private List<GroupMemberDo> members;

    public GroupDo getGroup() {
        return group;
    }

    public void setGroup(GroupDo group) {
        this.group = group;
    }

    public List<GroupMemberDo> getMembers() {
        return members;
    }

    public void setMembers(List<GroupMemberDo> members) {
        this.members = members;
    }

}
