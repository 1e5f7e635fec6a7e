package com.evdanix.example;

import com.evdanix.common.constant.SessionConstant;
import com.evdanix.common.constant.SsoCommon;
import com.evdanix.model.mars.authority.AuthorityUsers;
import com.evdanix.sso.filter.CookieSsoFilter;
import com.evdanix.sso.filter.InitDataFilter;
import com.evdanix.sso.filter.LoginSsoFilter;
import com.evdanix.sso.filter.SessionSsoFilter;
import com.evdanix.sso.shiro.realm.DuiaAuthRealm;
import com.evdanix.sso.shiro.redis.RedisCacheManager;
import com.evdanix.sso.sv.path.ExcludePathMath;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.DispatcherType;
import javax.servlet.SessionTrackingMode;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.cache.MapCache;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.web.env.DefaultWebEnvironment;
import org.apache.shiro.web.env.EnvironmentLoader;
import org.apache.shiro.web.filter.mgt.DefaultFilterChainManager;
import org.apache.shiro.web.filter.mgt.PathMatchingFilterChainResolver;
import org.apache.shiro.web.mgt.DefaultWebSecurityManager;
import org.apache.shiro.web.servlet.ShiroFilter;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * The library's example: a host web app on Jetty that guards its pages with the SSO filters the way
 * an app joins them. Start the SSO stand-in first (see README); the page is at
 * http://localhost:8080/.
 */
public class SsoExample {

	public static void main(String[] args) throws Exception {
		// join blocks the main thread until the server stops.
		start(8080).join();
	}

	/**
	 * Starts the app on localhost at the given port (0 takes a free one) and gives back the server.
	 */
	public static Server start(int port) throws Exception {
		DuiaAuthRealm realm = new DuiaAuthRealm();
		RedisCacheManager cacheManager = new RedisCacheManager();
		// The cache manager is handed a MapCache over a ConcurrentHashMap, so cached entries live
		// only in this JVM.
		cacheManager.setCache(new MapCache<Object, Object>("authorization", new ConcurrentHashMap<Object, Object>()));
		DefaultWebSecurityManager securityManager = new DefaultWebSecurityManager(realm);
		// Setting the cache manager on the security manager passes it on to the realm, so
		// permissions are fetched from SSO once per principal and then served from the cache.
		securityManager.setCacheManager(cacheManager);

		ExcludePathMath staticPaths = new ExcludePathMath();
		// The same matcher goes to both filters, so a path like /static/app.js skips both the
		// session check and the data load; SsoFiltersTest expects a 200 there without signing in.
		staticPaths.setExcludeUrl(Arrays.asList("/static*"));
		SessionSsoFilter sessionFilter = new SessionSsoFilter();
		sessionFilter.setPathMatch(staticPaths);
		InitDataFilter initDataFilter = new InitDataFilter();
		initDataFilter.setPathMatch(staticPaths);
		LoginSsoFilter loginFilter = new LoginSsoFilter();
		loginFilter.setLoginUrl(SsoCommon.LOGIN_URL);
		loginFilter.setReturnParam(SsoCommon.RETURN_URL);

		DefaultFilterChainManager chains = new DefaultFilterChainManager();
		chains.addFilter("ssoCookie", new CookieSsoFilter());
		chains.addFilter("ssoLogin", loginFilter);
		chains.addFilter("ssoSession", sessionFilter);
		chains.addFilter("initData", initDataFilter);
		chains.createChain("/cookie/**", "ssoCookie");
		chains.createChain("/user/**", "ssoLogin");
		// ssoSession runs before initData because InitDataFilter blocks a request when the session
		// has no login_user.
		chains.createChain("/**", "ssoSession, initData");
		PathMatchingFilterChainResolver resolver = new PathMatchingFilterChainResolver();
		resolver.setFilterChainManager(chains);

		DefaultWebEnvironment environment = new DefaultWebEnvironment();
		environment.setSecurityManager(securityManager);
		environment.setFilterChainResolver(resolver);
		// SESSIONS turns on the servlet HttpSession, which Shiro's web security manager uses by
		// default and the servlet reads directly.
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		// Cookie-only tracking keeps the session id in JSESSIONID, the cookie the tests save and
		// compare.
		context.getSessionHandler().setSessionTrackingModes(EnumSet.of(SessionTrackingMode.COOKIE));
		// ShiroFilter reads its security manager and chain resolver from this attribute at init,
		// so no listener or ini file is needed.
		context.setAttribute(EnvironmentLoader.ENVIRONMENT_ATTRIBUTE_KEY, environment);
		// REQUEST dispatch only: forwards and includes are not filtered again.
		context.addFilter(ShiroFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		// Mapped at "/" as the default servlet, so every path that passes the filters lands here,
		// static and /cookie paths included.
		context.addServlet(new ServletHolder(new PageServlet()), "/");

		// Binding to localhost only; port 0 picks a free port, which callers read back from the
		// server's first connector.
		Server server = new Server(new InetSocketAddress("localhost", port));
		server.setHandler(context);
		server.start();
		// The server is returned already started, and the caller must stop it.
		return server;
	}

	/**
	 * The page behind the filters: the session's user and SSO data, and what the subject may do.
	 */
	static class PageServlet extends HttpServlet {
		@Override
		protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			// The container HttpSession is the same session the Shiro subject uses here, so this
			// reads what the SSO filters stored.
			AuthorityUsers user = (AuthorityUsers) req.getSession().getAttribute(SessionConstant.LOGIN_USER);
			Subject subject = SecurityUtils.getSubject();
			resp.setContentType("text/plain;charset=UTF-8");
			PrintWriter out = resp.getWriter();
			out.println("login_user: " + (user == null ? null : user.getUsername()));
			out.println("sso_params: " + req.getSession().getAttribute(SsoCommon.SSO_PARAMS));
			// A request attribute, set on each pass through InitDataFilter.
			out.println("SSO_URL: " + req.getAttribute("SSO_URL"));
			for (String code : new String[] {"user:view:0", "user:edit:0", "report:view:0"}) {
				// The first isPermitted for a principal asks the realm, which queries SSO; later
				// checks use the cached result.
				out.println(code + ": " + subject.isPermitted(code));
			}
		}
	}
}
