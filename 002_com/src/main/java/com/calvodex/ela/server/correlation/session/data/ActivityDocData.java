package com.calvodex.ela.server.correlation.session.data;

import java.io.Serializable;

/**
 * A log that started or ended an activity and waits to be found in the log store: its doc ID and
 * time, the profile and provider it belongs to, and which rule of the provider it matched.
 */
public class ActivityDocData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String docID;
    private final Long time;
    private final Long profileID;
    private final Long providerID;
    private final Integer ruleType;

    public ActivityDocData(String docID, Long time, Long profileID, Long providerID, Integer ruleType) {
        this.docID = docID;
        this.time = time;
        this.profileID = profileID;
        this.providerID = providerID;
        this.ruleType = ruleType;
    }

    public String getDocID() {
        return docID;
    }

    public Long getTime() {
        return time;
    }

    public Long getProfileID() {
        return profileID;
    }

    public Long getProviderID() {
        return providerID;
    }

    public Integer getRuleType() {
        return ruleType;
    }

    @Override
    public String toString() {
        return "{ DOC: " + docID + ", TIME: " + time + ", PROFILE: " + profileID + ", PROVIDER: " + providerID + ", RULE: " + ruleType + " }";
    }
}
