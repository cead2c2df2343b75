/*
 * Installs the SMB-based WinFileBrowser as the inherited file browser right after the FimHandler
 * constructor runs.
 */
package com.adventnet.sym.winaccess;

import com.calvodex.ela.server.agent.FimHandler;

public class WinFimHandler extends FimHandler {

	public WinFimHandler() {
		super();
		initFileBrowser();
	}
	
	public WinFimHandler(long agentID) {
		super();
		initFileBrowser();
	}
	
	@Override
	public void initFileBrowser() {
		fileBrowser = new WinFileBrowser();
		
	}
	
	
}
