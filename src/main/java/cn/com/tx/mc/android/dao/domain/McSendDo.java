/*
 * Data object for one sent item in table mcSend that has no receipt yet. It records the local id
 * of the data being sent, a random id made when sending, the time, the data as JSON and its type.
 * Each row therefore carries three ids: _id, id and rid.
 */
package cn.com.tx.mc.android.dao.domain;

import cn.com.tx.android.orm.annotation.Id;
import cn.com.tx.android.orm.annotation.Table;
import cn.com.tx.android.orm.annotation.Transient;

import java.io.Serializable;

/**
 * socket 已发出、尚未得到回执的数据(表 mcSend)
 */
@Table("mcSend")
public class McSendDo implements Serializable {

	@Transient
	private static final long serialVersionUID = 1L;

	/** 本地主键 **/
	@Id
	private Long _id;

	/** 待发送数据的本地id **/
	private Long id;

	/** 发送时生成的随机id **/
	private Long rid;

	/** 时间 **/
	private Long ctime;

	/** 待发送数据的 json **/
	private String content;

	/** 类型(MC.POST_*) **/
	private Integer type;

	public Long get_id() {
		return _id;
	}

	public void set_id(Long _id) {
		this._id = _id;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * rid is a value apart from both the row key _id and the data id id.
	 */
	public Long getRid() {
		return rid;
	}

	public void setRid(Long rid) {
		this.rid = rid;
	}

	public Long getCtime() {
		return ctime;
	}

	public void setCtime(Long ctime) {
		this.ctime = ctime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}
}
