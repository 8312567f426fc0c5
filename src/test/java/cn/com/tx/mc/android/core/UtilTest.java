/*
 * Runs plain JUnit tests of utils.Protocol and EarthUtil. Frames written back to back are read
 * back one at a time from a stream that yields at most 7 bytes a read, and a cut-off last frame
 * reads as null. Beans are turned into transfer and snapshot objects, and distances and WGS-84 to
 * GCJ-02 conversions are checked with known values and tolerances.
 */
package cn.com.tx.mc.android.core;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

import com.alibaba.fastjson.JSON;

import cn.com.tx.mc.android.dao.domain.ChatSnapshotDo;
import cn.com.tx.mc.android.dao.domain.GroupChatDo;
import cn.com.tx.mc.android.dao.domain.MessageDo;
import cn.com.tx.mc.android.socket.domain.TransGroupChatDo;
import cn.com.tx.mc.android.socket.domain.TransMessageDo;
import cn.com.tx.mc.android.utils.EarthUtil;
import cn.com.tx.mc.android.utils.Protocol;

/** utils.Protocol framing and conversions, EarthUtil distances and coordinates. */
public class UtilTest {

	@Test
	public void framingAndHeart() throws Exception {
		byte[] text = "{\"content\":\"你好\"}".getBytes(StandardCharsets.UTF_8);
		// 5000 bytes, far more than one 7-byte read, so the reader must keep reading until the
		// frame is whole.
		byte[] big = new byte[5000];
		Arrays.fill(big, (byte) 'x');
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] b : new byte[][] { text, Protocol.createHeart(), big }) {
			out.write(Protocol.byteToProtocol(b));
		}
		// Only the first 6 bytes of a fourth frame, leaving a cut-off frame at the end of the
		// stream.
		out.write(Protocol.byteToProtocol(text), 0, 6);
		ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray()) {
			@Override
			public synchronized int read(byte[] b, int off, int len) {
				// Caps each read at 7 bytes, so no frame arrives in one read.
				return super.read(b, off, Math.min(len, 7));
			}
		};
		assertArrayEquals(text, Protocol.getByteByProtocol(in));
		byte[] heart = Protocol.getByteByProtocol(in);
		assertTrue(Protocol.isHeart(heart));
		assertFalse(Protocol.isHeart(text));
		assertArrayEquals(big, Protocol.getByteByProtocol(in));
		// The cut-off frame yields null rather than a partial array.
		assertNull(Protocol.getByteByProtocol(in));
	}

	@Test
	public void conversions() {
		GroupChatDo g = new GroupChatDo();
		g.set_id(3L);
		g.setGid(4L);
		g.setType(1);
		g.setContent("hi");
		g.setLongitude("116.4");
		g.setLatitude("39.9");
		TransGroupChatDo tg = Protocol.getTransFromChat(g);
		// The string coordinates of the group chat become the xy list, longitude first.
		assertEquals(Arrays.asList(116.4, 39.9), tg.getXy());
		assertEquals(4, tg.getGid());

		MessageDo m = new MessageDo();
		m.set_id(8L);
		m.setPid(9L);
		m.setType(1);
		m.setLon(116.4);
		m.setLat(39.9);
		// With no content the message gives no transfer object.
		assertNull(Protocol.getTransFromBean(m));
		m.setContent("{\"content\":\"看这里\",\"photos\":[\"a.jpg\"]}");
		TransMessageDo tm = Protocol.getTransFromBean(m);
		assertEquals(9, tm.getPid());
		assertEquals(Arrays.asList(116.4, 39.9), tm.getXy());
		// The bean has no origin coordinates, so none are carried.
		assertNull(tm.getOriginXy());
		ChatSnapshotDo s = Protocol.toChatSnapshotDo(m);
		assertEquals("看这里", s.getContent());
		assertEquals(Arrays.asList("a.jpg"), JSON.parseArray(s.getPhoto(), String.class));
		// A type 3 snapshot keeps the text content beside the video; type 2 with the same content
		// gives a null content.
		m.setType(3);
		m.setContent("{\"content\":\"片\",\"video\":\"v.mp4\"}");
		assertEquals("片", Protocol.toChatSnapshotDo(m).getContent());
		m.setType(2);
		assertNull(Protocol.toChatSnapshotDo(m).getContent());
	}

	@Test
	public void distanceAndCoordinates() {
		// Tiananmen to the Oriental Pearl Tower, about 1068 km
		double d = EarthUtil.getDistance(39.9087, 116.3975, 31.2397, 121.4998);
		assertEquals(1068000, d, 10000);
		// 0.001 degrees of latitude is about 111 m, printed in metres.
		assertEquals("111米", EarthUtil.getDistanceStr(116.3975, 39.9087, 116.3975, 39.9097));
		// The same pair as the distance check, printed in kilometres with one decimal.
		assertEquals("1069.4公里", EarthUtil.getDistanceStr(116.3975, 39.9087, 121.4998, 31.2397));

		// The WGS-84 to GCJ-02 shift in Beijing must be between 100 and 1000 m, and converting
		// back must land within 1e-6 degrees of the start.
		EarthUtil.Coordinate gcj = EarthUtil.wgs84ToGcj(116.3975, 39.9087);
		double shift = EarthUtil.getDistance(39.9087, 116.3975, gcj.latitude, gcj.longitude);
		assertTrue("shift " + shift, shift > 100 && shift < 1000);
		EarthUtil.Coordinate wgs = EarthUtil.gcjToWgs84(gcj.longitude, gcj.latitude);
		assertEquals(116.3975, wgs.longitude, 1e-6);
		assertEquals(39.9087, wgs.latitude, 1e-6);
		// Outside China the conversion returns the coordinates unchanged, exactly.
		EarthUtil.Coordinate paris = EarthUtil.wgs84ToGcj(2.35, 48.85);
		assertEquals(2.35, paris.longitude, 0);
		assertEquals(48.85, paris.latitude, 0);
	}
}
