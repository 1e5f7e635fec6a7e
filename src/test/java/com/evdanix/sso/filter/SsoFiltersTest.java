/*
 * Starts the example app once on a free port and drives it over real HTTP. The client keeps
 * cookies and never follows redirects, so every 302 and its Location can be checked. The tests
 * cover the redirect to the SSO login with the page as returnUrl, signing in and switching users,
 * and a replaced ticket cookie. They also cover static paths, the cookie and login filters, and
 * InitDataFilter called directly on a proxied request with a bound Shiro subject. The SSO server
 * at SsoCommon.LOGIN_URL must be running.
 */
package com.evdanix.sso.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.evdanix.common.constant.SessionConstant;
import com.evdanix.common.constant.SsoCommon;
import com.evdanix.example.SsoExample;
import com.evdanix.model.mars.authority.AuthorityUsers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.mgt.DefaultSecurityManager;
import org.apache.shiro.session.Session;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.util.ThreadContext;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The SSO filters as the example joins them, against the SSO stand-in (stubs/SsoServer.java).
 */
public class SsoFiltersTest {
	private static Server server;
	private static String app;

	@BeforeClass
	public static void startExample() throws Exception {
		server = SsoExample.start(0);
		// Port 0 was requested, so the real port is read back from the first connector.
		app = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	@AfterClass
	public static void stopExample() throws Exception {
		server.stop();
	}

	/** A client with a cookie jar that does not follow redirects. */
	private static class Browser {
		/**
		 * Cookies are kept by name only, with no host or path, so a ticket cookie set by the SSO
		 * server is also sent to the app; this is what lets sign-in carry over.
		 */
		final Map<String, String> cookies = new HashMap<String, String>();
		int status;
		String location;
		String body;

		Browser send(String url, String form) throws IOException {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setInstanceFollowRedirects(false);
			StringBuilder cookie = new StringBuilder();
			for (Map.Entry<String, String> entry : cookies.entrySet()) {
				cookie.append(entry.getKey()).append('=').append(entry.getValue()).append("; ");
			}
			// Every kept cookie is sent; with none, the header is empty.
			conn.setRequestProperty("Cookie", cookie.toString());
			// A form turns the request into a POST, since HttpURLConnection switches to POST once
			// output is written.
			if (form != null) {
				conn.setDoOutput(true);
				try (OutputStream out = conn.getOutputStream()) {
					out.write(form.getBytes(StandardCharsets.UTF_8));
				}
			}
			// Reading the status is what sends the request.
			status = conn.getResponseCode();
			location = conn.getHeaderField("Location");
			for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
				// The status line comes back under a null key, which equalsIgnoreCase treats as no
				// match.
				for (String set : "Set-Cookie".equalsIgnoreCase(header.getKey()) ? header.getValue() : new ArrayList<String>()) {
					// Only name=value is kept and attributes are dropped; a value containing "="
					// keeps everything after the first one.
					String pair = set.split(";")[0];
					cookies.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
				}
			}
			// An error status has no input stream, so the error stream is read instead; the "\\A"
			// delimiter reads the whole body as one token, and an empty body gives "".
			try (InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
					Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
				body = scanner.hasNext() ? scanner.next() : "";
			}
			return this;
		}

		/** Signs in at the stand-in's form and follows its redirect back to the page. */
		Browser signIn(String username, String password, String page) throws IOException {
			// The form posts to the SSO login with the page encoded once as returnUrl; username
			// and password are sent unencoded.
			send(SsoCommon.LOGIN_URL, "username=" + username + "&password=" + password + "&returnUrl="
					+ URLEncoder.encode(page, "UTF-8"));
			// Follows at most one redirect, the SSO server's hop back to the page.
			return location == null ? this : send(location, null);
		}
	}

	private static String returnUrlOf(String location) {
		assertTrue(location, location.startsWith(SsoCommon.LOGIN_URL + "?returnUrl="));
		// Returns the returnUrl still encoded; callers decode it.
		return location.substring((SsoCommon.LOGIN_URL + "?returnUrl=").length());
	}

	@Test
	public void sessionFilterSignsInThroughTheSsoServerAndSwitchesUsers() throws Exception {
		Browser browser = new Browser().send(app + "/page?a=1", null);
		assertEquals(302, browser.status);
		String page = URLDecoder.decode(returnUrlOf(browser.location), "UTF-8");
		// The redirect must carry the full page, query included.
		assertEquals(app + "/page?a=1", page);

		browser.signIn("alice", "alice-pw", page);
		assertEquals(200, browser.status);
		// Lines as PageServlet prints them: the session user, then its SSO data.
		assertTrue(browser.body, browser.body.contains("login_user: alice\nsso_params: [\"user-admin\",\"order-admin\"]"));
		assertTrue(browser.body, browser.body.contains("user:edit:0: true\nreport:view:0: false"));

		// Signing in again in the same browser must replace the session user. The permissions must
		// change too, since they are cached per user id.
		browser.signIn("bob", "bob-pw", page);
		assertTrue(browser.body, browser.body.contains("login_user: bob\nsso_params: [\"report-admin\"]"));
		assertTrue(browser.body, browser.body.contains("user:edit:0: false\nreport:view:0: true"));
	}

	@Test
	public void sessionFilterRedirectsARejectedTicketAndLetsStaticPathsThrough() throws Exception {
		Browser browser = new Browser().signIn("alice", "alice-pw", app + "/page");
		String session = browser.cookies.get("JSESSIONID");
		// Map.put returns the previous value, which saves the real ticket while the forged one is
		// sent.
		String ticket = browser.cookies.put(SsoCommon.TICEKT_KEY, "forged");
		browser.send(app + "/page", null);
		assertEquals(302, browser.status);
		returnUrlOf(browser.location);

		// Restoring the real ticket signs the user back in, and the check below expects a new
		// session id, not the old one.
		browser.cookies.put(SsoCommon.TICEKT_KEY, ticket);
		assertTrue(browser.send(app + "/page", null).body.contains("login_user: alice"));
		assertNotEquals(session, browser.cookies.get("JSESSIONID"));

		// A fresh browser with no cookies still gets a static path.
		assertEquals(200, new Browser().send(app + "/static/app.js", null).status);
	}

	@Test
	public void cookieFilterPassesOnlyAnAcceptedTicket() throws Exception {
		Browser browser = new Browser().send(app + "/cookie/report?q=1", null);
		assertEquals(302, browser.status);
		assertEquals(app + "/cookie/report?q=1",
				URLDecoder.decode(returnUrlOf(browser.location), "UTF-8"));

		// Signing in at the SSO server alone sets the ticket cookie; the redirect is not followed,
		// so the returnUrl value does not matter.
		browser.send(SsoCommon.LOGIN_URL, "username=alice&password=alice-pw&returnUrl=x");
		assertEquals(200, browser.send(app + "/cookie/report", null).status);
	}

	@Test
	public void loginFilterRedirectsWithoutASignedInUser() throws Exception {
		Browser browser = new Browser().send(app + "/user/list", null);
		assertEquals(302, browser.status);
		// The page has no query, so returnUrl is just the encoded page.
		assertEquals(SsoCommon.LOGIN_URL + "?returnUrl=" + URLEncoder.encode(app + "/user/list", "UTF-8"), browser.location);

		// Signing in through the session filter puts the user in the session, which is what lets
		// /user/list pass.
		browser.signIn("alice", "alice-pw", app + "/page");
		assertEquals(200, browser.send(app + "/user/list", null).status);
	}

	@Test
	public void initDataLoadsTheMenusOnceAndBlocksWithoutAUser() throws Exception {
		Map<String, Object> attributes = new HashMap<String, Object>();
		// The proxy answers getServletPath with "/page" and records setAttribute into the map;
		// every other method returns null.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {HttpServletRequest.class}, (proxy, method, args) -> "getServletPath".equals(method.getName())
						? "/page" : "setAttribute".equals(method.getName()) ? attributes.put((String) args[0], args[1]) : null);
		// A bound subject with a native session gives ShiroUtils a session to read without a web
		// container.
		Subject subject = new Subject.Builder(new DefaultSecurityManager()).buildSubject();
		ThreadContext.bind(subject);
		try {
			Session session = subject.getSession();
			InitDataFilter filter = new InitDataFilter();
			// No login_user in the session, so the filter blocks the request.
			assertFalse(filter.onPreHandle(request, null, null));

			AuthorityUsers user = new AuthorityUsers();
			user.setId(2L);
			session.setAttribute(SessionConstant.LOGIN_USER, user);
			assertTrue(filter.onPreHandle(request, null, null));
			// With user id 2 signed in, the filter loads that user's data from SSO into the
			// session.
			assertEquals("[\"report-admin\"]", String.valueOf(session.getAttribute(SsoCommon.SSO_PARAMS)));
			assertEquals(SsoCommon.SSO_URL, attributes.get("SSO_URL"));

			// A value already in the session is kept as is, so the data is loaded only once per
			// session.
			session.setAttribute(SsoCommon.SSO_PARAMS, "loaded before");
			assertTrue(filter.onPreHandle(request, null, null));
			assertEquals("loaded before", session.getAttribute(SsoCommon.SSO_PARAMS));
		} finally {
			// Unbinding keeps this subject from leaking into other tests on the thread.
			ThreadContext.unbindSubject();
		}
	}
}
