package com.calvodex.ela.server.incident.constant;

/**
 * Constants of incidents.
 */
public class ELAIncidentConstants {

    /** What an incident's evidence is: a log or a file. */
    public enum EvidenceType {
        LOG,
        FILE
    }
}
