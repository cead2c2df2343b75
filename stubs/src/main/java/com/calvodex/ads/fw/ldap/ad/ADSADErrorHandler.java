// Stand-in for the maker's shared framework: collects the errors a native directory call reports
// while it reads objects.
package com.calvodex.ads.fw.ldap.ad;

public class ADSADErrorHandler {
}
