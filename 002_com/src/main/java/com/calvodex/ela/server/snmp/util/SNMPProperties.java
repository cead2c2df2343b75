/*
 * Mutable SNMP settings bean holding a port, a community string, default, enabled and
 * auto-add-host flags, and a status.
 */
package com.calvodex.ela.server.snmp.util;

public class SNMPProperties {

	/**
	 * The port starts at 0 and the community at null until their setters run.
	 */
	private int port;
	private String community;
	/**
	 * All three flags start as true.
	 */
	private boolean isDefault   =  true;
	private boolean isEnabled   =  true;
	private boolean autoAddHost  = true;
	/**
	 * A boxed Long, so setStatus accepts null; it starts at 0.
	 */
	private Long status         =  0L;

	public SNMPProperties () {

	}

	public int getPort() { return port; }
	public String getCommunity() { return community; }
	public boolean isDefault()    { return isDefault;  }
	public boolean isEnabled()     { return isEnabled;   }
	public Long getStatus()    { return status;   }
	/**
	 * This boolean getter uses a get prefix, unlike isDefault and isEnabled.
	 */
	public boolean getAutoAddHost() { return autoAddHost; }


	public void setPort(int port) { this.port = port; }
	public void setCommunity(String community) { this.community = community; }
	public void setDefault(boolean isDefault)  { this.isDefault = isDefault;   }
	public void setEnabled(boolean isEnabled)  { this.isEnabled = isEnabled;   }
	public void setStatus(Long status)  { this.status = status;   }
	public void setAutoAddHost (boolean autoAddHost ) { this.autoAddHost = autoAddHost;  }
}
