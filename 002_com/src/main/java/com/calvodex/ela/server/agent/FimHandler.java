package com.calvodex.ela.server.agent;

import com.calvodex.ela.server.agent.handlers.FileBrowser;

/**
 * File integrity monitoring of one platform; each platform's handler sets the browser of the
 * files that can be monitored on its machines.
 */
public abstract class FimHandler {

    public FileBrowser fileBrowser = null;

    public abstract void initFileBrowser();
}
