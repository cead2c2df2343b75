package com.calvodex.ela.server.common.smb;

import com.calvodex.ela.server.common.cache.ServerDetailsBean;

import java.util.Properties;

import jcifs.CIFSException;
import jcifs.Configuration;
import jcifs.config.PropertyConfiguration;
import jcifs.context.BaseContext;

/**
 * Context class is used to create a context to interact with SMB.
 */
public class Smb2Context {

    /**
     * Lazily created shared instance. Objects built through the public constructor are separate
     * and never stored here.
     */
    private static Smb2Context smbContext = null;
    private BaseContext context  = null;

    /**
     * Singleton class
     * @return Returns the instance of Smb2Context
     */
    public static synchronized Smb2Context getInstance() {
        if(null == smbContext) {
            smbContext = new Smb2Context();
        }
        return smbContext;
    }

    /**
     * This is singleton class, and it initializes the context to be shared.
     */
    private Smb2Context() {
        Properties prop = new Properties();
        // Starts from the JVM system properties so jcifs settings given at startup apply. The puts
        // below override these particular keys.
        prop.putAll(System.getProperties());
        prop.put("jcifs.smb.client.enableSMB2", "true");
        // SMB1 is turned off only when the server details request it. Otherwise the allowed range
        // SMB1 to SMB210 lets negotiation fall back to SMB1.
        prop.put("jcifs.smb.client.disableSMB1", ((ServerDetailsBean.getInstance().isDisableSmb1()) ? "true" : "false"));
        prop.put("jcifs.smb.client.maxVersion", "SMB210");
        prop.put("jcifs.smb.client.minVersion", "SMB1");
        
        // Config creation
        PropertyConfiguration configuration = null;
		try {
			configuration = new PropertyConfiguration(prop);
		} catch (CIFSException e) {
			throw new IllegalStateException("Unable to create SMB property configuration", e);
		}
        
        context = new BaseContext(configuration);
    }

    /**
     * We use jCifs to speak smbv2. By default, it only uses main configuration parameters.
     * To allow communication for a remote host in different an configuration from the main,
     * this constructor is being used.
     * @param configuration
     */
    public Smb2Context(Configuration configuration) {
        // Wraps a caller-supplied configuration for a host needing settings different from the
        // shared context. The result is not cached.
        context = new BaseContext(configuration);
    }

    /**
     * Returns the context to be used with smb package interface.
     * @return Returns BaseContext
     */
    public BaseContext getContext() {
        return context;
    }
}
