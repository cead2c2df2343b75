// Stand-in for the maker's web security framework (com.adventnet.iam.security): the filter that wraps
// every request in a SecurityRequestWrapper before the program's own filters and servlets see it.
package com.adventnet.iam.security;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class SecurityFilter implements Filter {

	public void init(FilterConfig filterConfig) {
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		chain.doFilter(new SecurityRequestWrapper((HttpServletRequest) request), response);
	}

	public void destroy() {
	}
}
