/*
 * Common base for credential types, holding the nullable credential ID that handlers set after
 * storing.
 */
package com.calvodex.ela.server.common.credential;

public abstract class BaseCredential {

    private Long credentialID = null;
    
    public Long getCredentialID() {
        return this.credentialID;
    }

    public void setCredentialID(Long credentialsID) {
        this.credentialID = credentialsID;
    }
}
