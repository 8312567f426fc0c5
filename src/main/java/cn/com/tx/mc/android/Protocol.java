/*
 * Converts server-side domain objects into the app's local database entities field by field, with
 * one reverse conversion for groups and one method that wraps stored messages into list rows. Each
 * list method delegates to its single-item counterpart, so changing a single-item converter also
 * changes the list built from it. Coordinates arrive as an xy list with longitude at index 0 and
 * latitude at index 1, and several converters store them as strings. The two shared date formats
 * are read only by toPoiMsgDo, which compares consecutive messages to decide which rows show a POI
 * header and a date.
 */
package cn.com.tx.mc.android;

import android.annotation.SuppressLint;

import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.dao.domain.FlyPoiDo;
import cn.com.tx.mc.android.dao.domain.GroupChatDo;
import cn.com.tx.mc.android.dao.domain.GroupDo;
import cn.com.tx.mc.android.dao.domain.GroupMemberDo;
import cn.com.tx.mc.android.dao.domain.LabelDo;
import cn.com.tx.mc.android.dao.domain.MessageDo;
import cn.com.tx.mc.android.dao.domain.PoiDo;
import cn.com.tx.mc.android.dao.domain.PoiMsgDo;
import cn.com.tx.mc.android.utils.POIUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 协议转换类
 * 
 */
@SuppressLint("UseValueOf") 
public class Protocol {


	/**
	 * Full-date text used only to test whether two messages fall on the same calendar day in
	 * toPoiMsgDo.
	 */
	private static DateFormat formatYYMMDD = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Short month/day label set on the row that starts a new day.
	 */
	private static DateFormat formatMMDD = new SimpleDateFormat("MM/dd");
	
	/**
	 * 替换POI
	 * 
	 * @param bean
	 * @return
	 */
	public static PoiDo toPoiDo(cn.com.tx.mc.android.service.domain.PoiDo bean) {

		// The target is created before the null check, so a null input yields an empty PoiDo
		// rather than null.
		PoiDo b = new PoiDo();
		if (bean != null) {

			b.setCtime(bean.getCtime());
			b.setId(bean.getId());
			b.setName(bean.getName());
			b.setUid(bean.getUid());
			b.setRange(bean.getRange());
			b.setType(new Integer(bean.getType()));

			// xy: [0] 经度, [1] 纬度
			b.setLongitude(bean.getXy().get(0) + "");
			// xy is read without a check here, so the input must carry a non-null xy with at least
			// two entries.
			b.setLatitude(bean.getXy().get(1) + "");
			b.setLoc(bean.getLoc());
		}
		return b;
	}

	/**
	 * 替换POI
	 * 
	 * @param listBean
	 * @return
	 */
	public static List<PoiDo> toPoiDoAll(
			List<cn.com.tx.mc.android.service.domain.PoiDo> listBean) {

		// Stays null for a null or empty input, so callers must handle null rather than an empty
		// list.
		List<PoiDo> list = null;

		if (listBean != null && listBean.size() > 0) {

			list = new ArrayList<PoiDo>();

			for (cn.com.tx.mc.android.service.domain.PoiDo bean : listBean) {
				PoiDo b = toPoiDo(bean);
				// toPoiDo never returns null, so this check keeps every element; a null element in
				// the input becomes an empty PoiDo.
				if (b != null) {
					list.add(b);
				}
			}
		}
		return list;
	}

	/**
	 * 替换标签
	 * 
	 * @param bean
	 * @return
	 */
	public static LabelDo toLabelDo(cn.com.tx.mc.android.service.domain.LabelDo bean) {

		// As in toPoiDo, a null input yields an empty LabelDo, not null.
		LabelDo b = new LabelDo();
		if (bean != null) {
			b.setId(bean.getId());
			b.setName(bean.getName());
			b.setType(new Byte(bean.getType()).intValue());
			b.setCount(bean.getCount());
			b.setCtime(bean.getCtime());
		}
		return b;
	}

	/**
	 * 替换标签
	 * 
	 * @param listBean
	 * @return
	 */
	public static List<LabelDo> toLabelDoAll(List<cn.com.tx.mc.android.service.domain.LabelDo> listBean) {

		// Null for a null or empty input; otherwise one LabelDo per element, since toLabelDo never
		// returns null.
		List<LabelDo> list = null;

		if (listBean != null && listBean.size() > 0) {

			list = new ArrayList<LabelDo>();

			for (cn.com.tx.mc.android.service.domain.LabelDo bean : listBean) {
				LabelDo b = toLabelDo(bean);
				if (b != null) {
					list.add(b);
				}
			}
		}
		return list;

	}
	

	public static FlyPoiDo toFlyPoiDo(cn.com.tx.mc.android.service.domain.FlyPoiDo bean) {

		// Unlike toPoiDo and toLabelDo, this converter returns null for a null input.
		FlyPoiDo b = null;

		if (bean != null) {
			b = new FlyPoiDo();
			b.setContent(bean.getContent());
			b.setCount(bean.getCount());
			b.setCtime(bean.getCtime());
			b.setIcon(bean.getIcon());
			b.setName(bean.getName());
			// Photo data is stored as the string JsonUtil.Object2Json produces from it.
			b.setPhoto(JsonUtil.Object2Json(bean.getPhoto()));
			// The server id becomes the entity's pid; the entity's own id is not set here.
			b.setPid(bean.getId());
			b.setSummary(bean.getSummary());
			b.setTag(bean.getTag());
			
			// Coordinates are set only when xy is present; otherwise latitude and longitude keep
			// the entity's defaults.
			if(bean.getXy()!=null){
				b.setLatitude(bean.getXy().get(1) + "");
				b.setLongitude(bean.getXy().get(0) + "");
			}
			b.setThreshold(bean.getThreshold());
			
		}
		return b;
	}
	
	public static List<FlyPoiDo> toFlyPoiDoAll(
			List<cn.com.tx.mc.android.service.domain.FlyPoiDo> listBean) {

		// Always returns a list, empty for a null or empty input; a null element in the input adds
		// a null entry because toFlyPoiDo returns null for it.
		List<FlyPoiDo> flyBean = new ArrayList<FlyPoiDo>();
		
		if(listBean!=null&&listBean.size()>0){
			
			for (cn.com.tx.mc.android.service.domain.FlyPoiDo bean : listBean) {
				flyBean.add(toFlyPoiDo(bean));
			}
			
		}
		
		return flyBean;
	};

	/**
	 * 替换 Message
	 * 
	 * @param bean
	 * @return
	 */
	public static MessageDo toMessageDo(cn.com.tx.mc.android.service.domain.MessageDo bean) {
		// A null input yields an empty MessageDo.
		MessageDo b = new MessageDo();
		if (bean != null) {
			b.setContent(bean.getContent());
			b.setCtime(bean.getCtime());
			b.setUid(bean.getUid());
			b.setFace(bean.getFace());
			b.setPid(bean.getPid());
			// The server message id is stored as mid.
			b.setMid(bean.getId());
			// Position is copied only when xy has exactly two entries; for example [116.4, 39.9]
			// gives lon 116.4 and lat 39.9.
			if (bean.getXy() != null && bean.getXy().size() == 2) {
				b.setLat(bean.getXy().get(1));
				b.setLon(bean.getXy().get(0));
			}
			// Non-blank origin text takes precedence; origin coordinates are copied only when
			// there is no origin text, so the entity holds one form or the other.
			if (StringUtil.isNotBlank(bean.getOrigin())) {
				b.setOrigin(bean.getOrigin());
			} else {
				if (bean.getOriginXy() != null) {
					b.setOriginLon(bean.getOriginXy().get(0));
					b.setOriginLat(bean.getOriginXy().get(1));
				}
			}
			b.setLikes(bean.getLikes());
			b.setTalkds(bean.getTalks());
			b.setComments(bean.getComments());
			b.setVp(bean.getVp());
			b.setType(new Integer(bean.getType()));
			b.setNick(bean.getNick());
			b.setLabel(bean.getLabel());
			b.setLabelId(bean.getLabelId());
			b.setUtime(bean.getUtime());
			b.setHonor(bean.getHonor());
			b.setLoc(bean.getLoc());
		}
		return b;
	}

	/**
	 * 替换 Message
	 * 
	 * @param listbean
	 * @return
	 */
	public static List<MessageDo> toMessageDoAll(List<cn.com.tx.mc.android.service.domain.MessageDo> listbean) {

		// Always returns a list, empty for a null input; toMessageDo never returns null, so the
		// check keeps every element.
		List<MessageDo> list = new ArrayList<MessageDo>();
		if (listbean != null) {
			for (cn.com.tx.mc.android.service.domain.MessageDo bean : listbean) {
				MessageDo mDo = toMessageDo(bean);
				if (mDo != null) {
					list.add(mDo);
				}
			}
		}
		return list;
	}

	/**
	 * 服务器实体转换到数据库实体
	 * @param g
	 * @return
	 */
	public static GroupDo toGroupDo(
			cn.com.tx.mc.android.service.domain.GroupDo g) {

		GroupDo group = null;

		// Returns null unless the id is non-negative and xy has exactly two entries, so a group
		// without a position is not converted.
		if (g != null && g.getId() >= 0 && g.getXy() != null
				&& g.getXy().size() == 2) {
			group = new GroupDo();
			group.setId(g.getId());
			group.setUid(g.getUid());
			group.setPhoto(g.getPhoto());
			group.setName(g.getName());
			// toString is called on each entry, so both xy entries must be non-null.
			group.setLongitude(g.getXy().get(0).toString());
			group.setLatitude(g.getXy().get(1).toString());
			group.setType(g.getType());
			group.setPerm(g.getPerm());
			group.setPersons(g.getPersons());
			group.setCtime(g.getCtime());
			group.setUtime(g.getUtime());
			group.setDesc(g.getDesc());
			group.setNotice(g.getNotice());
			group.setExp(g.getExp());
		}
		return group;
	}

	/**
	 * 数据库实体到服务器实体
	 * 
	 * @param g
	 * @return
	 */
	public static cn.com.tx.mc.android.service.domain.GroupDo toSGroupDo(
			GroupDo g) {

		cn.com.tx.mc.android.service.domain.GroupDo group = null;

		// Only id, owner, photo, name, type, permission, member count and times are copied back;
		// position, description, notice and exp do not reach the server object.
		if (g != null && g.getId() >= 0) {
			group = new cn.com.tx.mc.android.service.domain.GroupDo();
			group.setId(g.getId());
			group.setUid(g.getUid());
			group.setPhoto(g.getPhoto());
			group.setName(g.getName());
			group.setType(g.getType());
			group.setPerm(g.getPerm());
			group.setPersons(g.getPersons());
			group.setCtime(g.getCtime());
			group.setUtime(g.getUtime());
		}
		return group;
	}

	/**
	 * 转换数据库实体和服务器实体
	 * 
	 * @param g
	 * @return
	 */
	public static GroupMemberDo toGroupMemberDo(
			cn.com.tx.mc.android.service.domain.GroupMemberDo g) {
		// Returns null for a null input.
		GroupMemberDo group = null;

		if (g != null) {
			group = new GroupMemberDo();
			group.setGid(g.getGid());
			group.setGname(g.getGname());
			group.setGphoto(g.getGphoto());
			group.setGtype(g.getType());
			group.setUid(g.getUid());
			group.setFace(g.getFace());
			group.setNick(g.getNick());
			group.setType(g.getType());
			group.setCtime(g.getCtime());
		}
		return group;
	}

	/**
	 * 服务器实体转换到数据库实体
	 * 
	 * @param g
	 * @return
	 */
	public static GroupChatDo toGroupChatDo(
			cn.com.tx.mc.android.service.domain.GroupChatDo g) {
		// Created up front and reset to null when the input is null.
		GroupChatDo chat = new GroupChatDo();
		if (g != null) {
			chat.setGid(g.getGid());
			chat.setUid(g.getUid());
			chat.setFace(g.getFace());
			chat.setNick(g.getNick());
			chat.setContent(g.getContent());
			chat.setType(new Integer(g.getType()));
			// xy is read without a check, so every non-null chat must carry two coordinates.
			chat.setLongitude(g.getXy().get(0) + "");
			chat.setLatitude(g.getXy().get(1) + "");
			chat.setCtime(g.getCtime());
		} else {
			chat = null;
		}
		return chat;
	}

	public static List<GroupChatDo> toGroupChatDoAll(
			List<cn.com.tx.mc.android.service.domain.GroupChatDo> gAll) {
		// Null for a null or empty input; a null element in the input adds a null entry.
		List<GroupChatDo> list = null;
		if (gAll != null && gAll.size() != 0) {
			list = new ArrayList<GroupChatDo>();
			for (cn.com.tx.mc.android.service.domain.GroupChatDo g : gAll) {
				list.add(toGroupChatDo(g));
			}
		}
		return list;
	}

	public static List<GroupMemberDo> toGroupMenmberDoAll(
			List<cn.com.tx.mc.android.service.domain.GroupMemberDo> gAll) {
		// Unlike most list converters here, an empty input returns an empty list and only a null
		// input returns null.
		List<GroupMemberDo> listAll = new ArrayList<GroupMemberDo>();
		if (gAll == null) {
			listAll = null;
		} else {
			for (cn.com.tx.mc.android.service.domain.GroupMemberDo g : gAll) {
				listAll.add(toGroupMemberDo(g));
			}
		}
		return listAll;
	}
	
	/**
	 * 将消息包装为列表项，标记是否显示POI和日期
	 * @param msgDo
	 * @return
	 */
	public static List<PoiMsgDo> toPoiMsgDo(List<MessageDo> msgDo){
		List<PoiMsgDo> poiMsg=null;
		// A null input returns null; an empty input returns an empty list.
		if(msgDo==null){
			return null;
		}else{
			poiMsg =new ArrayList<PoiMsgDo>();
		}
		// -1 marks no previous POI, so the first message shows its POI unless its POI id is -1.
		long poiId=-1;
		// Formatting time -1 gives the date one millisecond before the epoch, so the first message
		// shows its date unless it falls on that same day.
		String oldTime=formatYYMMDD.format(-1);
		for (MessageDo msg : msgDo) {
			// The POI is looked up from the message coordinates; the result must be non-null,
			// since its id is read directly.
			PoiDo poiDo = POIUtil.getPoi(msg.getLon(), msg.getLat());
			PoiMsgDo poiMsgDo=new PoiMsgDo();
			// Only the previous POI id is remembered, so for POI ids 5, 5, 7, 5 the showPoi flags
			// are true, false, true, true.
			if(poiId==poiDo.getId()){
				poiMsgDo.setShowPoi(false);
			}else{
				poiId = poiDo.getId();
				poiMsgDo.setShowPoi(true);
			}
			
			String newTime = formatYYMMDD.format(msg.getCtime());
			
			// Days are compared by their yyyy-MM-dd text; for three messages on one day and one on
			// the next, showTime is true, false, false, true, and only the true rows get an MM/dd
			// label.
			if(oldTime==newTime || oldTime.equals(newTime)){
				poiMsgDo.setShowTime(false);
			}else{
				poiMsgDo.setShowTime(true);
				poiMsgDo.setTime(formatMMDD.format(msg.getCtime()));
				oldTime=newTime;
			}
			poiMsgDo.setMsgDo(msg);
			poiMsg.add(poiMsgDo);
		}
		
		return poiMsg;
	}
}
