// Stand-in for the maker's authentication framework (com.adventnet.authentication): a JAAS
// callback through which a login module asks the sign-in for the serviceName.
package com.adventnet.authentication.callback;

import java.io.Serializable;

import javax.security.auth.callback.Callback;

public class ServiceCallback implements Callback, Serializable {

	private static final long serialVersionUID = 1L;

	private String serviceName;

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
}
