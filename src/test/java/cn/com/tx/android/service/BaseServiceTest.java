/*
 * Tests BaseService.execute against a local JDK HttpServer on a free loopback port, whose address
 * is published through the mc.server system property. The handlers cover a valid JSON reply, an
 * empty body, non-JSON text, and an AES endpoint that decrypts the request body with KEY and
 * echoes the form together with the t and e headers. One test expects the blank, bad and
 * unregistered paths to become error results with the same message. The other checks that the
 * encrypted form, the token and the encryption mode arrive intact.
 */
package cn.com.tx.android.service;

import static org.junit.Assert.*;

import cn.com.tx.android.F;
import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.android.util.encrypt.HttpEncrypt;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Collections;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseServiceTest {

	private static final byte[] KEY = "0123456789abcdef".getBytes();
	private HttpServer server;
	private final BaseService service = new BaseService();

	private void reply(HttpExchange ex, String body) throws java.io.IOException {
		byte[] b = body.getBytes("UTF-8");
		// The JDK server reads -1 as no body and 0 as chunked output of unknown length, so an
		// empty reply must be sent as -1.
		ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below to build mc.server.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/good", ex -> reply(ex, "{\"error\":false,\"errorMessage\":\"\",\"resut\":{\"uid\":5}}"));
		server.createContext("/blank", ex -> reply(ex, ""));
		server.createContext("/bad", ex -> reply(ex, "<html>oops"));
		server.createContext("/aes", ex -> {
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Collects the whole request body, byte by byte, until read returns -1.
			for (int c; (c = in.read()) >= 0;) out.write(c);
			try {
				// Decrypts with AES in ECB mode with PKCS5 padding; any failure, such as a wrong
				// key or bad padding, is answered with error true so the test gets an error
				// result.
				Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
				cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
				String form = new String(cipher.doFinal(out.toByteArray()), "UTF-8");
				String t = ex.getRequestHeaders().getFirst("t") + "," + ex.getRequestHeaders().getFirst("e");
				reply(ex, "{\"error\":false,\"resut\":\"" + form + "|" + t + "\"}");
			} catch (Exception e) {
				reply(ex, "{\"error\":true}");
			}
		});
		server.start();
		System.setProperty("mc.server", "http://127.0.0.1:" + server.getAddress().getPort());
		F.setApplication(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop(0);
		// Clearing the property keeps this server's address out of later tests.
		System.clearProperty("mc.server");
	}

	@Test
	public void replies() {
		assertTrue(F.JUMP_URL3.startsWith(System.getProperty("mc.server")));
		AppProxyResultDo good = service.execute("/good", null, HttpEncrypt.NONE, null, null);
		assertFalse(good.isError());
		assertTrue(good.getResut().toString().contains("\"uid\":5"));
		// /missing matches no context, so the server answers 404; all three cases must end in the
		// same error message.
		for (String path : new String[] { "/blank", "/bad", "/missing" }) {
			AppProxyResultDo r = service.execute(path, null, HttpEncrypt.NONE, null, null);
			assertTrue(path, r.isError());
			assertEquals("服务端响应异常", r.getErrorMessage());
		}
	}

	@Test
	public void aesBodyDecryptsWithTheKey() {
		AppProxyResultDo r = service.execute("/aes", Collections.singletonMap("nick", "小明"), HttpEncrypt.AAA, KEY, "tok");
		// The expected value is the nick in UTF-8 percent-encoded form, followed by the token from
		// header t and aaa from header e.
		assertEquals("nick=%E5%B0%8F%E6%98%8E|tok,aaa", r.getResut().toString());
	}
}
