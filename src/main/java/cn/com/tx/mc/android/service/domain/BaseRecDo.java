/*
 * Serializable record holding an id, a photo reference, hint text, byte-coded state, order, type
 * and system values, and a creation timestamp, exposed through plain getters and setters with no
 * validation.
 */
package cn.com.tx.mc.android.service.domain;

import java.io.Serializable;

public class BaseRecDo implements Serializable {

    /**
     * Kept fixed, so serialized forms written before a compatible field change still deserialize,
     * with unmatched fields left at their defaults.
     */
    private static final long serialVersionUID = 1L;

    /** 标识 **/
    long id;

    /** 图片 **/
    String photo;

    /** 文案 **/
    String hint;

    /** 当前状态 **/
    byte state;

    /** 顺序 **/
    byte seq;

    /** 时间戳 **/
    long ctime;

    /** 类型 **/
    byte type;

    /** 系统类型 **/
    byte sys;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public byte getState() {
        return state;
    }

    public void setState(byte state) {
        this.state = state;
    }

    public byte getSeq() {
        return seq;
    }

    /**
     * seq is a byte, so order values are limited to -128..127, and a caller casting a larger int
     * wraps silently.
     */
    public void setSeq(byte seq) {
        this.seq = seq;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public byte getSys() {
        return sys;
    }

    public void setSys(byte sys) {
        this.sys = sys;
    }

}
