/*
 * Defines the one-byte type codes that tag messages on the socket layer, and a transType field
 * that every subclass carries to say which kind it is. The chat, group chat and POI families each
 * use three consecutive codes: one for send, one for send acknowledgement and one for receive.
 */
package cn.com.tx.mc.android.socket.domain;

import java.io.Serializable;

public class TransBase implements Serializable{

	private static final long	serialVersionUID	= 1L;
	//系统退出
	public static final byte	TYPE_KICK_OFF		= 0x04;
	
	/*传输数据类型*/
	public static final byte	TYPE_USER_INFO		= 0x01;
	public static final byte	TYPE_PROCESSOR		= 0x06;
	
	/*聊天消息发送类型*/
	public static final byte	TYPE_CHAT_SEND_MESSAGE				= 0x50;
	/**
	 * The twenty codes in this class are all distinct, so one type byte maps to at most one
	 * constant.
	 */
	public static final byte	TYPE_CHAT_SEND_MESSAGE_RECEIVED		= 0x51,TYPE_CHAT_RECEIVE_MESSAGE = 0x52;
	
	/*群聊消息发送类型*/
	public static final byte	TYPE_GROUP_CHAT_SEND_MESSAGE		   	= 0x46;
	public static final byte	TYPE_GROUP_CHAT_SEND_MESSAGE_RECEIVED	= 0x47,TYPE_GROUP_CHAT_RECEIVE_MESSAGE = 0x48;
	
	/*群组消息发送类型*/
	public static final byte	TYPE_POI_SEND_MESSAGE				 = 0x5A;
	public static final byte	TYPE_POI_SEND_MESSAGE_RECEIVED		 = 0x5B,TYPE_POI_RECEIVE_MESSAGE = 0x5C;
	
	/*系统请求类型*/
	public static final byte	TYPE_SOCKET_CLOSE          		= (byte) 0xFF;
	
	/*服务发送消息类型*/
	public static final byte	TYPE_JOB_SERVER_SEND_MESSAGE       = 0x64;
	/*自发自收自定义消息*/
	public static final byte	TYPE_JOB_SOCKET_PUSH_MESSAGE	   = 0x65;
	
	/*
	 * 服务发送消息 聊天类型
	 * */
	public static final byte	TYPE_JOB_SERVER_SEND_CHAT	   		= 0x6E;
	/*
	 * 服务发送消息 群组聊天类型
	 * */
	public static final byte	TYPE_JOB_SERVER_SEND_GROUP_CHAT		= 0x78;
	/*
	 * 根据聊天用户推送更新最新用户信息类型
	 * */
	public static final byte	TYPE_JOB_SOCKET_PUSH_USER_CHAT		= 0x6F;
	/*
	 * 根据群组id推送更新最新群组信息类型
	 * */
	public static final byte	TYPE_JOB_SOCKET_PUSH_GROUP_CHAT		= 0x79;
	/*
	 * 系统通知消息
	 * */
	public static final byte	TYPE_JOB_SOCKET_PUSH_SYSTEM_NOTIFY		= 0x70;
	
	/**
	 * Holds one of the TYPE_ codes. It is public as well as exposed through the accessors, and it
	 * defaults to 0, which matches no code here.
	 */
	public byte transType;

	public byte getTransType() {
		return transType;
	}

	public void setTransType(byte transType) {
		this.transType = transType;
	}
	
}
