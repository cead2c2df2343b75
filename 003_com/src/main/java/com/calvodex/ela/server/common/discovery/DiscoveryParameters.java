package com.calvodex.ela.server.common.discovery;

import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

import com.calvodex.ela.server.common.callback.CallBackArguments;
import com.calvodex.ela.server.common.callback.CommonCallBack;
import com.calvodex.ela.server.common.executors.processor.CommonQueueProcessor;

/**
 * What a discovery run works on and where it puts its results. The discovery type is 1 for a
 * domain, 2 for a workgroup and 3 for a device's event files; the unique option says which
 * objects are discovered. The process lock and condition let a caller wait until the run's
 * pre-activity is done.
 */
public class DiscoveryParameters {

	private int discoveryType = 1;
	private int discoveryUniqueOption = 0;
	private Long domainID = null;
	private String domainName = null;
	private Long workGroupID = null;
	private String workGroupName = null;
	private Long deviceID = null;
	private String tableName = null;
	private String uniqueCriteriaColumnName = "DOMAIN_ID"; //No I18N
	private Long uniqueCriteriavalue = null;
	private boolean flushOldData = false;
	private String ldapQuery = null;
	private List<String> attributes = null;
	private List<String> columnOrder = null;
	private JSONObject connectionDetails = null;
	private CommonCallBack fileProcessor = null;
	private CommonQueueProcessor<String> dependentDBProcessor = null;
	private CommonCallBack callBackInstance = null;
	private CallBackArguments callBackArgs = null;
	private DiscoveryStatusHolder statusHolder = null;
	private volatile boolean preActivityCompleted = false;
	private final ReentrantLock processLock = new ReentrantLock();
	private final Condition processWaitCondn = processLock.newCondition();

	public void setDiscoveryType(int discoveryType) {
		this.discoveryType = discoveryType;
	}

	public int getDiscoveryType() {
		return discoveryType;
	}

	public int getDiscoveryUniqueOption() {
		return discoveryUniqueOption;
	}

	public void setDiscoveryUniqueOption(int discoveryUniqueOption) {
		this.discoveryUniqueOption = discoveryUniqueOption;
	}

	public Long getDomainID() {
		return domainID;
	}

	public void setDomainID(Long domainID) {
		this.domainID = domainID;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	public String getDomainName() {
		return domainName;
	}

	public Long getWorkGroupID() {
		return workGroupID;
	}

	public String getWorkGroupName() {
		return workGroupName;
	}

	public void setWorkGroupID(Long workGroupID) {
		this.workGroupID = workGroupID;
	}

	public void setWorkGroupName(String workGroupName) {
		this.workGroupName = workGroupName;
	}

	public void setDeviceID(Long deviceID) {
		this.deviceID = deviceID;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public void setUniqueCriteriaColumnName(String uniqueCriteriaColumnName) {
		this.uniqueCriteriaColumnName = uniqueCriteriaColumnName;
	}

	public void setUniqueCriteriavalue(Long uniqueCriteriavalue) {
		this.uniqueCriteriavalue = uniqueCriteriavalue;
	}

	public void setflushOldData(boolean flushOldData) {
		this.flushOldData = flushOldData;
	}

	public boolean isFlushOldData() {
		return flushOldData;
	}

	public void setLdapQuery(String ldapQuery) {
		this.ldapQuery = ldapQuery;
	}

	public void setAttributes(List<String> attributes) {
		this.attributes = attributes;
	}

	public List<String> getAttributes() {
		return attributes;
	}

	public List<String> getColumnOrder() {
		return columnOrder;
	}

	public void setColumnOrder(List<String> columnOrder) {
		this.columnOrder = columnOrder;
	}

	public void setConnectionDetails(JSONObject connectionDetails) {
		this.connectionDetails = connectionDetails;
	}

	public JSONObject getConnectionDetails() {
		return connectionDetails;
	}

	public void setFileProcessor(CommonCallBack fileProcessor) {
		this.fileProcessor = fileProcessor;
	}

	public CommonCallBack getFileProcessor() {
		return fileProcessor;
	}

	public CommonQueueProcessor<String> getDependentDBProcessor() {
		return dependentDBProcessor;
	}

	public void setDependentDBProcessor(CommonQueueProcessor<String> dependentDBProcessor) {
		this.dependentDBProcessor = dependentDBProcessor;
	}

	public CommonCallBack getCallBackInstance() {
		return callBackInstance;
	}

	public void setCallBackInstance(CommonCallBack callBackInstance) {
		this.callBackInstance = callBackInstance;
	}

	public CallBackArguments getCallBackArgs() {
		return callBackArgs;
	}

	public void setCallBackArgs(CallBackArguments callBackArgs) {
		this.callBackArgs = callBackArgs;
	}

	/**
	 * Creates the status holder of this run: keyed by the device for an event file discovery,
	 * else by the domain or workgroup.
	 */
	public void initDiscoveryStatusHolder() {
		Long objectID = deviceID != null ? deviceID : (domainID != null ? domainID : workGroupID);
		this.statusHolder = new DiscoveryStatusHolder(objectID, discoveryType, discoveryUniqueOption);
	}

	public DiscoveryStatusHolder getStatusHolder() {
		return statusHolder;
	}

	public boolean isPreActivityCompleted() {
		return preActivityCompleted;
	}

	public void setPreActivityCompleted(boolean preActivityCompleted) {
		this.preActivityCompleted = preActivityCompleted;
	}

	public ReentrantLock getProcessLock() {
		return processLock;
	}

	public Condition getProcessWaitCondn() {
		return processWaitCondn;
	}

	/**
	 * Marks the pre-activity done and wakes the caller waiting for it.
	 */
	public void signalPreActivityCompleted() {
		processLock.lock();
		try {
			preActivityCompleted = true;
			processWaitCondn.signalAll();
		} finally {
			processLock.unlock();
		}
	}
}
