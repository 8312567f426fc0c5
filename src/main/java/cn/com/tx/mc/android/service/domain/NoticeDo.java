/*
 * Announcement type that adds no fields of its own and reuses everything from BaseRecDo.
 */
package cn.com.tx.mc.android.service.domain;

/**
 * 公告
 */
public class NoticeDo extends BaseRecDo {

	private static final long serialVersionUID = 1L;
}
