/*
 * Holds guide content: a background image, main text, a tip, and one operation given as a byte
 * code plus its content string.
 */
package cn.com.tx.mc.android.service.domain;

/**
 * 内涵: 引导
 */

public class GuideDo  {

    /** 背景图片 **/
    private String bg;

    /** 第一文本 **/
    private String content;

    /** 提示1 **/
    private String tip1;

    /** op1操作类型 **/
    byte op1;

    /** op1的内容 **/
    String op1Content;

    public String getBg() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTip1() {
        return tip1;
    }

    public void setTip1(String tip1) {
        this.tip1 = tip1;
    }

    public byte getOp1() {
        return op1;
    }

    /**
     * op1 and op1Content are package-private, so same-package code can set them without these
     * setters; op1 is a raw byte with no enum check here.
     */
    public void setOp1(byte op1) {
        this.op1 = op1;
    }

    public String getOp1Content() {
        return op1Content;
    }

    public void setOp1Content(String op1Content) {
        this.op1Content = op1Content;
    }

}
