package com.calvodex.ela.server.distributed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvodex.ela.testsupport.FreshDB;
import com.calvodex.ela.testsupport.Requests;
import com.calvodex.ela.testsupport.RunHome;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The admin server's filter in front of /servlet/distributed: registration passes, other calls need a known managed server and its key. */
public class DistributedFilterTest {

	private static File enterprise;

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("distributedfilter");
		enterprise = new File(RunHome.ensure(), "enterprise.txt");
		Files.writeString(enterprise.toPath(), "server.type=AS\n");
		DistributedSystemProperties.reinitialize();
	}

	@AfterClass
	public static void close() {
		enterprise.delete();
		DistributedSystemProperties.reinitialize();
		FreshDB.close();
	}

	/** Sends the parameters to /servlet/distributed; the headers the filter set, or null when it passed the request on. */
	private static Map<String, String> filter(Map<String, String> parameters) throws Exception {
		HttpServletRequest plain = Requests.request(Collections.emptyMap(), parameters);
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(DistributedFilterTest.class.getClassLoader(), new Class<?>[] {HttpServletRequest.class},
				(p, m, a) -> "getRequestURI".equals(m.getName()) ? "/event/servlet/distributed" : m.invoke(plain, a));
		Map<String, String> headers = new HashMap<>();
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(DistributedFilterTest.class.getClassLoader(), new Class<?>[] {HttpServletResponse.class}, (p, m, a) -> {
			if ("setHeader".equals(m.getName())) {
				headers.put((String) a[0], (String) a[1]);
			}
			return null;
		});
		AtomicBoolean passed = new AtomicBoolean();
		DistributedSystemFilter filter = new DistributedSystemFilter();
		filter.init(null);
		filter.doFilter(request, response, (req, resp) -> passed.set(true));
		return passed.get() ? null : headers;
	}

	@Test
	public void registrationPassesAndOtherCallsWithoutAKnownServerAndKeyAreRefused() throws Exception {
		assertTrue(DistributedSystemProperties.getInstance().isAdminServer());
		assertNull("registration", filter(Map.of("process", "6")));

		Map<String, String> refused = filter(Map.of("process", "1", "startID", "1000000", "HANDSHAKE_KEY", "guess"));
		assertEquals("no managed server of that start id", "9", refused.get("STATUS_CODE"));
		assertTrue(refused.get("EXCEPTION_MESSAGE").contains("1000000"));
		assertEquals("no process", "9", filter(Map.of("HANDSHAKE_KEY", "guess")).get("STATUS_CODE"));
	}

	@Test
	public void aServerThatIsNotDistributedPassesTheRequestOn() throws Exception {
		enterprise.delete();
		DistributedSystemProperties.reinitialize();
		try {
			assertNull(filter(Map.of("process", "2")));
		} finally {
			Files.writeString(enterprise.toPath(), "server.type=AS\n");
			DistributedSystemProperties.reinitialize();
		}
	}
}
