/*
 * Serializable row type for the mcFound table, holding a search entry's name, place name, photo,
 * count, a landlord flag and a pid as plain get/set pairs.
 */
package cn.com.tx.mc.android.dao.domain;

import cn.com.tx.android.orm.annotation.Table;
import cn.com.tx.android.orm.annotation.Transient;

import java.io.Serializable;

/**
 * The ORM annotation maps this class to the mcFound table.
 */
@Table("mcFound")
public class FoundDo implements Serializable {

    /**
     * Marked transient for the ORM, so the serialization constant is not treated as a column.
     */
    @Transient
    private static final long serialVersionUID = 1L;
    /**
     * Primitive long, so an unset id reads as 0.
     */
    private long _id;
    private String name;// 查找内容
    private String locationName;// 位置名称
    private String photo;// 照片
    /**
     * The boxed Long and Boolean fields can be null until set, so callers must check before
     * unboxing.
     */
    private Long nums;// 查找数量
    private Boolean landlord;// 是土豪
    private Long pid;

    public long get_id() {
	return _id;
    }

    public void set_id(long _id) {
	this._id = _id;
    }

    public String getName() {
	return name;
    }

    public void setName(String name) {
	this.name = name;
    }

    public String getLocationName() {
	return locationName;
    }

    public void setLocationName(String locationName) {
	this.locationName = locationName;
    }

    public String getPhoto() {
	return photo;
    }

    public void setPhoto(String photo) {
	this.photo = photo;
    }

    public Long getNums() {
	return nums;
    }

    public void setNums(Long nums) {
	this.nums = nums;
    }

    public Boolean getLandlord() {
	return landlord;
    }

    public void setLandlord(Boolean landlord) {
	this.landlord = landlord;
    }

    public Long getPid() {
	return pid;
    }

    public void setPid(Long pid) {
	this.pid = pid;
    }

}
