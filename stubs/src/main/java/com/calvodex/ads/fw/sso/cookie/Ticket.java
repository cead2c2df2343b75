// Stand-in for the maker's shared framework: a single-sign-on ticket (single sign-on itself is not
// rebuilt; nothing issues tickets).
package com.calvodex.ads.fw.sso.cookie;

public class Ticket {

	public String loginName;
	public String domainName;
	public String serviceName;
	public boolean isDomainAuthentication;
	public boolean isValidTicket;
}
