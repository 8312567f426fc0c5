/*
 * Serializable record of the follow relation between fuid and tuid, holding a flag, a byte state
 * and a time for following and for being followed.
 */
package cn.com.tx.mc.android.service.domain;

import java.io.Serializable;

public class FollowLink implements Serializable {

    private static final long serialVersionUID = 1L;

    /** fuid **/
    private long fuid;

    /** tuid **/
    private long tuid;

    /** 是否关注 **/
    private boolean f;

    /** 关注状态 **/
    private byte fs;

    /** 是否被关注 **/
    private boolean fd;

    /** 被关注状态 **/
    private byte fds;

    /** 关注时间 **/
    private long ft;

    /** 被关注时间 **/
    private long fdt;

    public long getFuid() {
        return fuid;
    }

    public void setFuid(long fuid) {
        this.fuid = fuid;
    }

    public long getTuid() {
        return tuid;
    }

    public void setTuid(long tuid) {
        this.tuid = tuid;
    }

    public boolean isF() {
        return f;
    }

    /**
     * f, fs and ft are separate fields; nothing here keeps the flag, its state and its time
     * consistent, so callers must set them together.
     */
    public void setF(boolean f) {
        this.f = f;
    }

    public byte getFs() {
        return fs;
    }

    public void setFs(byte fs) {
        this.fs = fs;
    }

    public boolean isFd() {
        return fd;
    }

    /**
     * The followed-side trio fd, fds and fdt is likewise independent of the following-side fields
     * and of each other.
     */
    public void setFd(boolean fd) {
        this.fd = fd;
    }

    public byte getFds() {
        return fds;
    }

    public void setFds(byte fds) {
        this.fds = fds;
    }

    public long getFt() {
        return ft;
    }

    public void setFt(long ft) {
        this.ft = ft;
    }

    public long getFdt() {
        return fdt;
    }

    public void setFdt(long fdt) {
        this.fdt = fdt;
    }

}
