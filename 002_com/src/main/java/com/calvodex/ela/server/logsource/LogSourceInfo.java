/*
 * Mutable holder for one log source during configuration. It carries the request and response
 * objects, the caller's access resource, and the source's identity, credential, category and
 * format, plus flags for sync and pre-DNS verification. Each field has a plain getter and setter,
 * so whoever builds it fills values in piecemeal and later steps read them; nothing is validated.
 * Only getResourceType derives a value, classifying the source for audit entries from its log
 * format.
 */
package com.calvodex.ela.server.logsource;

import com.adventnet.persistence.DataObject;
import com.calvodex.ads.fw.service.util.ProductUniqueSeqGenerator;
import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.delegation.info.UserAccessResource;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.logsource.constants.ELALogFormats;
import com.calvodex.ela.server.common.logsource.constants.LogCollectionStatus;
import com.calvodex.ela.server.common.network.node.cache.NetworkNodeInfo;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.technician.audit.AuditEntry;

import org.json.JSONObject;

public final class LogSourceInfo
{
	/**
	 * The three flags start false until a caller sets them.
	 */
	private boolean					adsSyncFlag			= false;
	private boolean					isSynceddevice			= false;
	private boolean					prednsVerification	= false;
	
	/**
	 * Identifier of the configured device; null until a caller sets it.
	 */
	private Long					configuredDeviceID		= null;
	private Long					logsourceGroup			= null;
	/**
	 * Kept as Integer, so an unset identity (null) can be told apart from every numeric value.
	 */
	private Integer					initiateSourceIdentity	= null;
	private DataObject				logsourceConfigDO		= null;
	private HostCredential			credential				= null;
	private NetworkNodeInfo			logsourceIdentityInfo	= null;
	private ELALogFormats			logFormat				= null;
	private DeviceCategory			deviceCategory			= null;
	/**
	 * Defaults to the current product sequence number, read once at construction. Each instance
	 * keeps the value that was current when it was created unless it is overwritten.
	 */
	private String					sourceProduct			= ProductUniqueSeqGenerator.getCurrentSeqNumber();
	/**
	 * New sources start with log collection enabled.
	 */
	private LogCollectionStatus		logcollectionStatus		= LogCollectionStatus.ENABLED;
	private UserAccessResource		accessResource			= null;
	/**
	 * The request JSON and the response builder of the operation that produced this source, kept
	 * so later steps can read the input and report results.
	 */
	private JSONObject				requestedInfo			= null;
	private ResponseBuilder			response				= null;

	public HostCredential getCredential()
	{
		return credential;
	}
	public void setCredential(HostCredential credential)
	{
		this.credential = credential;
	}
	
	public NetworkNodeInfo getLogsourceIdentityInfo()
	{
		return logsourceIdentityInfo;
	}
	public void setLogsourceIdentityInfo(NetworkNodeInfo logsourceIdentityInfo)
	{
		this.logsourceIdentityInfo = logsourceIdentityInfo;
	}
	
	public ELALogFormats getLogFormat()
	{
		return logFormat;
	}
	public void setLogFormat(ELALogFormats logFormat)
	{
		this.logFormat = logFormat;
	}
	
	public String getSourceProduct()
	{
		return sourceProduct;
	}
	public void setSourceProduct(String sourceProduct)
	{
		this.sourceProduct = sourceProduct;
	}

	public LogCollectionStatus getLogcollectionStatus()
	{
		return logcollectionStatus;
	}
	public void setLogcollectionStatus(LogCollectionStatus logcollectionStatus)
	{
		this.logcollectionStatus = logcollectionStatus;
	}
	/**
	 * Classifies by the enum constant's name: a format named WINDOWS or SYSLOG is audited as a
	 * HOST, and every other format as an APPLICATION. The log format must be set first, because
	 * with a null format the name() call throws NullPointerException.
	 */
	public AuditEntry.ResourceType getResourceType()
	{
		if(getLogFormat().name().equals("WINDOWS") || getLogFormat().name().equals("SYSLOG"))
		{
			return AuditEntry.ResourceType.HOST;
		}
		return AuditEntry.ResourceType.APPLICATION;
	}

	public Long getLogsourceGroup()
	{
		return logsourceGroup;
	}
	public void setLogsourceGroup(Long logsourceGroup)
	{
		this.logsourceGroup = logsourceGroup;
	}
	
	public DataObject getLogsourceConfigDO()
	{
		return logsourceConfigDO;
	}
	public void setLogsourceConfigDO(DataObject logsourceConfigDO)
	{
		this.logsourceConfigDO = logsourceConfigDO;
	}
	
	public JSONObject getRequestedInfo()
	{
		return requestedInfo;
	}
	public void setRequestedInfo(JSONObject requestedInfo)
	{
		this.requestedInfo = requestedInfo;
	}

	public ResponseBuilder getResponse()
	{
		return response;
	}
	public void setResponse(ResponseBuilder response)
	{
		this.response = response;
	}
	
	public DeviceCategory getDeviceCategory()
	{
		return deviceCategory;
	}
	public void setDeviceCategory(DeviceCategory deviceCategory)
	{
		this.deviceCategory = deviceCategory;
	}
	public boolean isAdsSync()
	{
		return adsSyncFlag;
	}
	public void setAdsSyncFlag(boolean adsSyncFlag)
	{
		this.adsSyncFlag = adsSyncFlag;
	}

	public Long getConfiguredDeviceID()
	{
		return configuredDeviceID;
	}
	public void setConfiguredDeviceID(Long configuredDeviceID)
	{
		this.configuredDeviceID = configuredDeviceID;
	}
	public Integer getInitiateSourceIdentity()
	{
		return initiateSourceIdentity;
	}
	
	public void setInitiateSourceIdentity(Integer initiateSourceIdentity)
	{
		this.initiateSourceIdentity = initiateSourceIdentity;
	}
	
	public UserAccessResource getAccessResource()
	{
		return accessResource;
	}
	public void setAccessResource(UserAccessResource accessResource)
	{
		this.accessResource = accessResource;
	}
	public boolean isSynceddevice()
	{
		return isSynceddevice;
	}
	public void setSynceddevice(boolean isSynceddevice)
	{
		this.isSynceddevice = isSynceddevice;
	}
	
	public void setPrednsVerification(boolean prednsVerification) {
		this.prednsVerification = prednsVerification;
	}
	/**
	 * Reports whether pre-DNS verification was requested; it is false until
	 * setPrednsVerification(true) is called.
	 */
	public boolean doPrednsVerification() {
		return prednsVerification;
	}
}
