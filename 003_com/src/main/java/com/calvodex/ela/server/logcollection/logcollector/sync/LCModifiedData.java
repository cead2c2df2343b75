/*
 * Holds one configuration change record: which category changed, which operation was applied, and
 * the ids that locate it (device, format, collector, add-on or syslog port). Each constructor
 * fills a different subset of the ids and leaves the others null. Setters for category, operation,
 * collector, add-on and format return this, so they can be chained after construction. deviceId
 * and portId have no setters: deviceId is set only by the device constructors, and portId only by
 * the category/operation/port constructor.
 */
package com.calvodex.ela.server.logcollection.logcollector.sync;

/**
 * POJO to store where the modification has been occurred in the application
 */
public class LCModifiedData
{

    private  Long deviceId;  // deviceID
    private  Long formatId = null;  // LCformatId
    private  Long collectorId = null;  // LCId
    private  Long addOnId = null;
    private  Long portId = null;
    private LCModifiedCategory category;
    private LCModifiedOperation operation;

    /**
     * Leaves every field null, including category and operation, until the chained setters fill
     * them.
     */
    public LCModifiedData()
    {

    }


    /**
     * Port-change form: deviceId, formatId, collectorId and addOnId all stay null.
     */
    public LCModifiedData(LCModifiedCategory category, LCModifiedOperation operation, Long portId) {
        this.category = category;
        this.operation = operation;
        this.portId = portId;
    }

    /**
     * Device-change form: formatId and portId stay null.
     */
    public LCModifiedData(Long deviceId, LCModifiedCategory category, LCModifiedOperation operation)
    {
        this.deviceId = deviceId;
        this.category = category;
        this.operation = operation;
    }

    public LCModifiedData(Long deviceId, LCModifiedCategory category, LCModifiedOperation operation, Long formatId)
    {
        this.deviceId = deviceId;
        this.category = category;
        this.operation = operation;
        this.formatId = formatId;
    }

    public LCModifiedData setCategory(LCModifiedCategory category) {
        this.category = category;
        return this;
    }

    public LCModifiedData setOperation(LCModifiedOperation operation) {
        this.operation = operation;
        return this;
    }

    public Long getDeviceId() {
        return this.deviceId;
    }

    public LCModifiedCategory getCategory() {
        return this.category;
    }

    public LCModifiedOperation getOperation() {
        return this.operation;
    }

    public Long getFormatId() {
        return formatId;
    }

    /**
     * Static shortcut for the four-argument constructor; it gives the same result as calling that
     * constructor directly.
     */
    public static LCModifiedData getLCModifiedData(Long deviceId,LCModifiedCategory category, LCModifiedOperation operation, Long formatId)
    {
        LCModifiedData data = new LCModifiedData(deviceId,category,operation,formatId);
        return data;
    }


    public Long getCollectorId() {
        return collectorId;
    }

    public LCModifiedData setCollectorId(Long collectorId) {
        this.collectorId = collectorId;
        return this;
    }

    public Long getAddOnId() {
        return addOnId;
    }

    public LCModifiedData setAddOnId(Long addOnId) {
        this.addOnId = addOnId;
        return this;
    }

    public LCModifiedData setFormatId(Long formatId) {
        this.formatId = formatId;
        return this;
    }

    public Long getPortId() {
        return portId;
    }
}
