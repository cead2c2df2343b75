/*
 * Boots and shuts down the log-collection server as a framework service: start() runs a fixed
 * startup sequence of schema creation, license reload, archive configuration, one-time upgrade and
 * cold-start work, and encryption setup, and it copies database settings into system properties
 * that later code reads. On an admin server, start() returns early after the archive, SSH and sync
 * setup. On a managed server it goes on to configure indexing, open three syslog listeners and
 * start the collector, trap server and background jobs. Static counters that the rate methods
 * update and an hourly task resets are shared between them, and stop() relies on the objects that
 * start() created on the managed path. Mail notices, the SSH helper process and several migration
 * helpers are also kept here.
 */
package com.adventnet.sa.server;

import EDU.oswego.cs.dl.util.concurrent.ClockDaemon;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.db.archive.TableArchiverUtil;
import com.adventnet.db.util.CreateSchema;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.DeleteQueryImpl;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.Range;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.la.DefaultDataFormatter;
import com.adventnet.la.ExportCleanup;
import com.adventnet.la.LuceneUtil;
import com.adventnet.la.RawTableModel;
import com.adventnet.la.i18n.ResourceBundleMgr;
import com.adventnet.la.tray.ProductStarter;
import com.adventnet.la.tray.ProductTrayIcon;
import com.adventnet.la.tray.StartupUtil;
import com.adventnet.la.util.ELAPortCheckerUtil;
import com.adventnet.la.util.EnDecryptImplSingleton;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.la.util.SmtpMailer;
import com.adventnet.logsearch.index.api.LogIndexingAPI;
import com.adventnet.logsearch.index.api.MigrateIndex;
import com.adventnet.logsearch.index.util.LuceneConstants;
import com.adventnet.mfw.service.Service;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.xml.Xml2DoConverter;
import com.adventnet.sa.server.agent.DataProcessor;
import com.adventnet.sa.server.agent.DataQueueHandler;
import com.adventnet.sa.server.audit.ELAAuditImpl;
import com.adventnet.sa.server.audit.ELAAuditMessageSubscriber;
import com.adventnet.sa.server.fieldgen.LogFormatHandlerImpl;
import com.adventnet.sa.server.imp.AbstractEncryptionHandler;
import com.adventnet.sa.server.imp.ImportTempTableCleaner;
import com.adventnet.sa.server.lc.FieldRepository;
import com.adventnet.sa.server.lc.Log;
import com.adventnet.sa.server.lc.RecordStore;
import com.adventnet.sa.server.lc.SyslogServer;
import com.adventnet.sa.server.lc.VCenterTaskScheduler;
import com.adventnet.sa.server.logcollector.LogCollectorProcess;
import com.adventnet.sa.server.logcollector.LogCollectorStatus;
import com.adventnet.sa.server.logcollector.ZipLogCollectorLogAfterQuit;
import com.adventnet.sa.server.nf.NotificationManager;
import com.adventnet.sa.server.util.CommonUtil;
import com.adventnet.sa.server.util.DBDiagnostics;
import com.adventnet.sa.server.util.DBUtil;
import com.adventnet.sa.server.util.DiskSpaceUtil;
import com.adventnet.sa.server.util.HostDBHandler;
import com.adventnet.sa.server.util.RegistryUtil;
import com.adventnet.sa.server.vul.VulnInput;
import com.calvodex.ads.fw.logforward.LogForwardHandler;
import com.calvodex.ads.startup.util.MemoryManagement;
import com.calvodex.ela.server.archive.config.ArchiveConfigurationCache;
import com.calvodex.ela.server.archive.config.ArchiveConfigurationManager;
import com.calvodex.ela.server.archive.config.CentralizedArchiveSSHConfiguration;
import com.calvodex.ela.server.archive.load.ArchiveLoadManager;
import com.calvodex.ela.server.archive.scheduler.ArchiveScheduler;
import com.calvodex.ela.server.common.alerts.util.AlertUtil;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.config.technician.TechnicianUtil;
import com.calvodex.ela.server.common.data.conversion.util.TransformerUtil;
import com.calvodex.ela.server.common.discovery.DiscoveryHandler;
import com.calvodex.ela.server.common.header.ELAHeaderActionsHandler;
import com.calvodex.ela.server.common.io.file.FileHandler;
import com.calvodex.ela.server.common.license.LicenseComponents;
import com.calvodex.ela.server.common.license.LicenseHandler;
import com.calvodex.ela.server.common.logforwarder.LogForwarderFilter;
import com.calvodex.ela.server.common.logsource.constants.ELALogFormats;
import com.calvodex.ela.server.common.push.PushSocket;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.common.schedule.config.ScheduleUtil;
import com.calvodex.ela.server.common.schedule.monitor.DiskSpaceMonitor;
import com.calvodex.ela.server.common.security.ELAEncryptionAPI;
import com.calvodex.ela.server.common.security.ScharKeyHandler;
import com.calvodex.ela.server.compliance.LocaleBasedComplianceHandler;
import com.calvodex.ela.server.correlation.config.CorrelationRuleHandler;
import com.calvodex.ela.server.correlation.session.ActivityHandler;
import com.calvodex.ela.server.distributed.DistributedSystemProperties;
import com.calvodex.ela.server.distributed.DistributedSystemUtil;
import com.calvodex.ela.server.distributed.SyncScheduler;
import com.calvodex.ela.server.distributed.device.Log360DeviceManagementUtil;
import com.calvodex.ela.server.enterprise.startup.StartUPUtil;
import com.calvodex.ela.server.ha.HACheck;
import com.calvodex.ela.server.importlog.ImportScheduler;
import com.calvodex.ela.server.logcollection.logcollector.LCCommonDataProvider;
import com.calvodex.ela.server.logcollection.logcollector.LCServerStartupTasks;
import com.calvodex.ela.server.logcollection.logcollector.constants.LCPlatforms;
import com.calvodex.ela.server.logcollection.logcollector.schedule.LogCollectionFailureAlert;
import com.calvodex.ela.server.logflowrate.LogFlowRateUtil;
import com.calvodex.ela.server.logsource.device.discovery.InitialDeviceConfiguration;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;
import com.calvodex.ela.server.logsource.device.util.HardwareInfoUtil;
import com.calvodex.ela.server.migration.manager.DataMigrationManager;
import com.calvodex.ela.server.performance.cpu.ELACPUListener;
import com.calvodex.ela.server.performance.cpu.RecordReaderSystemTimeUsage;
import com.calvodex.ela.server.reports.client.util.ReportMigrationHandler;
import com.calvodex.ela.server.reports.utils.ReportsPermissionHandler;
import com.calvodex.ela.server.settings.admin.logcollectionfilter.util.LogCollectionFilterUtils;
import com.calvodex.ela.server.settings.client.DBRetentionManager;
import com.calvodex.ela.server.settings.client.ProductConfigurationManager;
import com.calvodex.ela.server.settings.client.ProductNotificationManager;
import com.calvodex.ela.server.snmp.server.SNMPTrapServer;
import com.calvodex.itsf.common.settings.customparser.util.ClpApi;
import com.me.tools.zcutil.METrack;
import com.zoho.framework.utils.crypto.CryptoUtil;
import com.zoho.log360.agent.service.AgentService;
import com.zoho.za.dae.elastic.LogIndexer;
import com.zoho.za.dae.elastic.Node;
import com.zoho.za.dae.schedule.ArchiveManager;
import com.zoho.za.dae.utils.DAEUtils;
import com.zoho.za.dae.utils.ElasticUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.security.Security;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Scanner;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.filefilter.FileFilterUtils;
import org.elasticsearch.action.search.SearchRequestBuilder;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.action.update.UpdateRequest;
import org.elasticsearch.client.Client;
import org.elasticsearch.common.unit.TimeValue;
import org.elasticsearch.common.xcontent.XContentFactory;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.SearchHits;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.SAXException;

/**
 * Lifecycle service whose start and stop are driven by the hosting framework; getInstance hands
 * out one lazily created shared object, but nothing stops direct construction since no constructor
 * is declared.
 */
public class EAService implements Service {

	private static final Logger LOGGER = Logger.getLogger(EAService.class.getName());

	/**
	 * The three listeners are created only by startListener on the managed-server path and are
	 * stopped and joined by stopListener, so they stay null on an admin server.
	 */
	SyslogServer sysListener = null;
	SyslogServer eventListener = null;
	SyslogServer oracleListener = null;
	/**
	 * Backing field for getInstance, filled on the first call.
	 */
	private static EAService elLic = null;
	private ExportCleanup cleanup;
	/**
	 * Starts true and is rewritten by getLicenseDetails from the license category; read by start()
	 * and by the static showPremiumFeatures() accessor.
	 */
	private static boolean showPremiumFeatures = true;
	private boolean isServerShutdown = false;
	private static boolean diskspaceaction = false;
	/**
	 * Set only while an upgrade is regenerated, from the isConverted entry of enterprise.txt.
	 */
	private boolean isConverted = false;
	/**
	 * Handle to the SSH server child started on Windows; on other systems startSSHServer does not
	 * keep the process, so this stays null and stopSSHServer falls back to the pid file.
	 */
	private static Process sshProcess = null;
	public static Object onceTaskId = null;
	public static Object periodicTaskId = null;
	private Persistence persistence = null;
	/**
	 * startTime is moved to the current time by every getlogRate and getLogRateFromDB call, so
	 * each per-call rate covers only the time since the previous call; startHourTime is moved only
	 * by the hourly flowRateScheduler.
	 */
	private static long startTime;
	private static long startHourTime;
	/**
	 * packetCount keeps growing for the life of the process, while logHourCount is zeroed every
	 * hour by flowRateScheduler.
	 */
	private static long packetCount;
	private static long logHourCount;
	/**
	 * Last agent log total seen by getLogRateFromDB, kept so each call adds only the increase
	 * since the previous call to logHourCount.
	 */
	private static long agentPrevCount = 0;
	/**
	 * Single-thread pool that runs flowRateScheduler once scheduled by invokeFlowRate.
	 */
	private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
	private ScheduledFuture flowScheduler = null;
	private MigrateIndexThread migrateIndexThread = null;
	/**
	 * Last computed excess rate, returned by getExceededLogHourRate between its five-minute
	 * recalculations.
	 */
	private int prevLogHourRate = 0;
	public static final String ME_LOG360 = "CalvoDex Log360";

	public static EAService getInstance() {
		if (elLic == null) {
			elLic = new EAService();
		}
		return elLic;
	}

	 /* Setting Mail Related Properties.
	 */
	public static void setMailProperties() {
		Security.setProperty("jdk.tls.disabledAlgorithms",""); // This Property is used for handling Internal JAVA MailServer connection.
	}

	/**
	 * Loading License details to the cache
	 */
	public void resetLicense()
	{
		// The cache must be reloaded first because getLicenseDetails reads the category from it,
		// and getLicenseDetails must run before changeLiveULP, which reads the isPremium property
		// that it sets.
		LOGGER.info("Reloading license cache");
		LicenseHandler.getInstance().reLoadLicenseCache();
		getLicenseDetails();
		changeLiveULP();
		serverReportsCheck();
	}

	private void serverReportsCheck()
	{
		// Defaults to true, so a failing license lookup still leaves server reports shown; the
		// value is stored as the text "true" or "false".
		boolean isServerReportsCOnfigured = true;
		try{
			isServerReportsCOnfigured = LicenseHandler.getInstance().isADServerReportsEnabled();
		}catch(Exception exp)
		{
			exp.printStackTrace();
		}
		System.setProperty("IS_SERVERREPORTS_SHOW", ""+isServerReportsCOnfigured);
	}

	/**
	 * Set the premium/Non Premium variable
	 */
	private void getLicenseDetails()
	{
		// PROFESSIONALNG and FREEEDITION turn premium features off; every other category,
		// including a null one, falls to the premium branch.
		LicenseComponents.LicenseCategory licenseCat = LicenseHandler.getInstance().getLicenseCategory();
		if(licenseCat == LicenseComponents.LicenseCategory.PROFESSIONALNG || licenseCat == LicenseComponents.LicenseCategory.FREEEDITION)
		{
			showPremiumFeatures = false;
			System.setProperty("isPremium", "false");
		}
		else
		{
			showPremiumFeatures = true;
			System.setProperty("isPremium", "true");
		}
	}

	/**
	 * updating live ulp details.
	 */
	public void changeLiveULP()
	{
		try{
			// Reads any existing liveULP row so the value can be inserted or replaced in one pass.
			DataObject doo = DataAccess.get("SystemConfigurations",new Criteria(new Column("SystemConfigurations", "CONF_NAME"), "liveULP", QueryConstants.EQUAL));
			String conf = null;
		    // The isPremium default of "false" means that, if getLicenseDetails has not run yet,
		    // live ULP is stored as off; a premium install uses the liveULP property, which
		    // defaults to "true".
		    if ("false".equals(System.getProperty("isPremium","false")))
		    {
		    	conf = "false";
		    }
		    else
		    {
		    	conf = System.getProperty("liveULP","true");
		    }
			Row newRow = new Row ("SystemConfigurations");
			newRow.set("CONF_NAME", "liveULP");
			newRow.set("CONF_VALUE", conf);
			// Inserts the row when none exists, otherwise replaces the stored value, so repeated
			// resets keep a single liveULP entry.
			if(doo.isEmpty())
			{
				doo.addRow(newRow);
				DataAccess.add(doo);
			}
			else
			{
				doo.updateRow(newRow);
				DataAccess.update(doo);
			}
		}catch(Exception excpn){
			excpn.printStackTrace();
		}
	}


	/**
	 * To check the list of devices are configured and license for it available.
	 * @return false when the free edition device limit is exceeded or the check fails, true otherwise.
	 */
	public boolean licenseCheck(){
		// Only a FREE license type is limited: for example 5 licenses with 4 devices plus 2
		// application devices gives 6 > 5 and returns false, while any other type returns true
		// unless a lookup throws.
		try{
			LicenseHandler handler = LicenseHandler.getInstance();
			int noOfLicense = handler.getTotalLicensesForOldCheck();
			int noOfHosts = handler.getTotalConfiguredELADevice() + handler.getTotalConfiguredELAApplicationDevice();
			if(handler.getLicenseType() == LicenseComponents.LicenseType.FREE && noOfHosts>noOfLicense)
				return false;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
			return true;
	}

	/**
	 * Nothing is prepared at creation time; all setup happens in start().
	 */
	@Override
	public void create(DataObject serviceDO) {
		LOGGER.log(Level.FINER, "event analyzer Service.createService invoked");
	}

	/**
	 * Order matters throughout: tables must exist before the license reload, isAdminServer must be
	 * known before the migration and branch checks, and configuration must be copied into system
	 * properties before the listeners and schedulers that read them are started.
	 */
	@Override
	public void start() throws Exception {
		LOGGER.log(Level.FINER, "EventLog Analyzer Service.startService Invoked");
		LOGGER.log(Level.INFO, "EAService.start() :: Build Number = "+ServerDetailsBean.getInstance().getProductbuildNumber());
		// Installed before any thread is started below, so uncaught failures in those threads
		// reach this handler.
		Thread.setDefaultUncaughtExceptionHandler(new ELAExceptionHandler());
		startMemoryListener();
		startCPUListener();
		checkAndStartCorrActivityEngine();
		// The tray is considered only when com.adventnet.la.showtray is exactly "true".
		if (System.getProperty("com.adventnet.la.showtray") != null && "true".equals(System.getProperty("com.adventnet.la.showtray")))
		{
			boolean showTray = true;
			String confFileName = System.getProperty("server.home") + File.separator + "conf" + File.separator+ "client_params.conf";
			try {
				Properties props = StartupUtil.getProperties(confFileName);
				// A missing LAUNCH_TRAY_ICON parses as false: the tray is skipped for this start
				// but the file is rewritten with "true" so the next start shows it; if reading the
				// file fails, showTray stays true.
				showTray = Boolean.parseBoolean(props.getProperty("LAUNCH_TRAY_ICON"));
				LOGGER.log(Level.INFO, "LAUNCH_TRAY_ICON = "+showTray);
				if(!showTray)
				{
					props.setProperty("LAUNCH_TRAY_ICON", "true");
					StartupUtil.storeProperties(props, confFileName);
				}
			} catch (Exception e) {
				LOGGER.log(Level.INFO, "Problem in reading client params"+e.getMessage());
			}
			if(showTray)
			{
				initializeTray();
			}
		}

		// Any value for disableDropTableFix, even an empty one, skips schema creation.
		if (System.getProperty("disableDropTableFix") == null) {
			createTables();
		}

		/**
		 * After creating table, need to reload license to fetch and update it to
		 * the cache as schemas created newly here.
		 */
		resetLicense();

		// The archive configuration is chosen from ServerDetailsBean here, before the
		// isAdminServer field is set on the next line.
		if(ServerDetailsBean.getInstance().isAdminServer()){
			ArchiveConfigurationManager.loadCentralizedArchiveConfigurations();
		}else{
			ArchiveConfigurationManager.loadDefaultArchiveConfigurations();
		}

		isAdminServer = checkInstallationType();

		// May overwrite isAdminServer from the isAdminServer system property when an upgrade flag
		// is present, and every later check in start() uses that value.
		regenerateSQLForMigration();

		String lang = getLanguage();


		// The cold-start block runs only while the stored ColdStart value is 0;
		// updateColdStartStatus writes 1, so these tasks run once per installation.
		if (getColdStartStauts() == 0) {
			startScannerSearch();
			updateSeqGenState();
			updateColdStartStatus();
			updateBuildProperties();

			// Matching "indows" accepts the OS name whether or not the W is capitalised.
			if (System.getProperty("os.name").contains("indows")) {
				ELSInitializer.createDblink();
			}

			deleteUnwantedXML();
			LCServerStartupTasks.handleColdStartTasks();
			CommonUtil.addPortProtocolDbTypeToConConfigurations();

			if(!isAdminServer){
				LOGGER.info("LocaleBasedComplianceHandler.java is to be called in Cold start");
				LocaleBasedComplianceHandler.localeBasedComplianceChanges();
				LOGGER.log(Level.INFO, "Populating Enabled alerts Vs device types table");
				AlertUtil.populateDeviceTypesForEnabledAlerts();
			}
		}
		// Unlike the block above, warm-start tasks and the port/protocol callback run on every
		// start.
		LCServerStartupTasks.handleWarmStartTasks();
		CommonUtil.portProtocolChangeCallBack();

		//SQL: windows auth/sql auth type
		boolean isMssql = "mssql".equals(System.getProperty("DBType", "postgres"));
		if(isMssql){
			setSQLAuthenticationType();
		}
		// Checked before initializeELAED runs, so updateScharValues records whether the key was
		// absent before this start; the schar values are then refreshed only on non-MSSQL
		// databases.
		boolean updateScharValues = false;
		if(ELAEncryptionAPI.getSecureKey(null, 3) == null){
			LOGGER.info("getSecureKey is null so need to update schar values");
			updateScharValues = true;
		}
		ELAEncryptionAPI.initializeELAED();
		if(updateScharValues && !isMssql){
			LOGGER.info("getSecureKey is null update schar values method called");
			ScharKeyHandler.handleScharXmlPopulatedValues();
		}
		setHighFlowParams();
		insertSystemConfigurations();
		// The next three calls copy stored settings into system properties; code started later
		// reads them through System.getProperty, so they must stay ahead of the listeners and
		// schedulers.
		getELAConfigurationDetails();
		getELAProductConfigurationDetails();
		getProductNotificationDetails(isAdminServer);
		LOGGER.log(Level.INFO, "EAService.startService() Finished calling EnterpriseStartUpUtil........");
		setDynamicEncryption();
		startSQLServerDiscovery();

		// Archive loading and scheduling start on every managed server, and on an admin server
		// only when centralized archiving is enabled.
		if(!isAdminServer || ArchiveConfigurationCache.getInstance().getDefaultCentralizedArchiveConfiguration().isCentralizedArchivingEnabled()){
			ArchiveLoadManager.get_instance().initPausedLoader();
			ArchiveScheduler.getInstance().init();
		}

		// An admin server stops here: no indexing, listeners, collector or trap server are
		// started, and stop() likewise only stops the SSH server on admin servers.
		if (isAdminServer) {
			checkForCentralArchive();
			LOGGER.log(Level.INFO, "EAService inside isAdminServer check ....... and returning !! ");
			initMETracker();
			disableDAESchedules();
			DistributedSystemUtil.updateServerStartStatus();
			Log360DeviceManagementUtil.updateInheritDevicesIfNotInteg();
			SyncScheduler.getInstance().startScheduler();
			return;
		}


		LogIndexingAPI.getInstance().setBatchDelimiters("<-->", "<__>", "<-->");
		// lang comes lowercased from getLanguage, so "JA" in install_lang.txt also selects the CJK
		// analyzer.
		if("ja".equals(lang) || "zh".equals(lang))
		{
			LOGGER.info("Setting CJK Analyzer for ja/zh");
			LogIndexingAPI.getInstance().setAnalyzer(LuceneConstants.CJK_ANALYZER);
		}
		else
			LogIndexingAPI.getInstance().setAnalyzer(LuceneConstants.PER_FIELD_ANALYZER);

		LuceneUtil.initForELA();
		FieldRepository.get_instance().addIndexFields();
		ReportsPermissionHandler.initializeReportPermissions();
		// Runs before startListener binds the same three ports, so only ports already held by
		// other processes are recorded as failed.
		checkportStatus();

		RawTableModel.setLogFormatHandler(LogFormatHandlerImpl.getInstance());
		NotificationManager.getInstance().init();
		TransformerUtil.init();
		LogCollectionFilterUtils.populateFilterProfileMap();
		startListener();
		populateLogType();
		startHAalertThread();
		// On non-premium editions every saved report tab selection is deleted on each start.
		if (!showPremiumFeatures) {
			LOGGER.log(Level.INFO,"Customized Premium report tabs are deleted in Non premium edition");
			deleteReportSelectedTab();
		}
		// The license result is only logged here; nothing in start() is skipped when it fails.
		if(!licenseCheck()){
			LOGGER.log(Level.INFO,"Log Collection & Import stopped, due to License Expiry ");
		}
		// Collector, trap server and free-space setup run on their own thread so start() does not
		// wait for them.
		new Thread(()->{
				LOGGER.log(Level.INFO, "LogCollector: Starting Log Collector process.");
				LogCollectorProcess.getInstance().start();
				startTrapServer();
				populateFreeSpace();
		}).start();
		startDomainDiscovery();
		invokeSubscribe();
		ELAAuditImpl.init();
		LOGGER.log(Level.INFO,"Calling ExportCleanup Thread frm startService()");//No I18N
		cleanup = new ExportCleanup();
		LogForwarderFilter.getInstance().init();
		DataQueueHandler.getInstance();
		VulnInput.getInstance();
		VCenterTaskScheduler.getInstance().shutdown();
		TableArchiverUtil.reinitialiseArchive();
		initMETracker();
		initPromotioninELA();
		if(!isAdminServer) {
			DBDiagnostics.getInstance().runPeriodically();
			new Thread(new Runnable() {
				@Override
				public void run()
				{
					resolveCorrRuleName();
					updateRuleReportToUserConfiguration();
				}
			}).start();
		}
		// The first hourly reset of the flow counters happens one hour after start.
		invokeFlowRate();
		// The migration thread is started only when a hot or cold marker file is present in the
		// index directory.
		if(new File(LogIndexingAPI.getInstance().getIndexDirPath() + File.separator + "cold.properties").exists()
				|| new File(LogIndexingAPI.getInstance().getIndexDirPath() + File.separator + "hot.properties").exists()) {
			try {
				this.migrateIndexThread = new MigrateIndexThread();
				new Thread(this.migrateIndexThread, "luceneMigrateIndexThread").start();
			} catch (Exception ex) {
				LOGGER.warning("Exception while starting migrateIndex thread at startup");
			}
		} else {
			LOGGER.info("No migration properties found, not starting the thread");
		}
		serviceInstallAlert();
		printStats();

		DistributedSystemUtil.updateServerStartStatus();

		/**
		 * if converted MS then restart domain discovery thread.
		 */
		if(isConvertedMS()) {
			DistributedSystemUtil.ManagedServerUtil.reDiscoverDomainThread();
		}
		if (!isAdminServer) {
			DataMigrationManager migrationManager = DataMigrationManager.getInstance();
			migrationManager.run();
		}

		// String.valueOf turns a missing setting into "null", so only a stored "true", in any
		// letter case, forces the publish.
		if ("true".equalsIgnoreCase(String.valueOf(CommonUtil.getSysConfiguration("forcePublishDBSyncOnStartUp")))) {
			HostDBHandler.forcePublish("Force publishing events to Log360. Since PPM is applied");
			LOGGER.log(Level.INFO, "Removing forcePublishDBSyncOnStartUp");
			CommonUtil.updateSysConfiguration("forcePublishDBSyncOnStartUp", "true", false);
		}

	}

	/**
	 * Returns the number of remote Windows collectors, remote Linux collectors, Windows FIM collectors and configured MSSQL log formats.
	 * @return array of {windows, linux, fim, sql} counts
	 */
	public int[] logCollectorStats(){
		// The array is filled only after all four queries succeed; any exception returns {0, 0, 0,
		// 0}.
		int[] count = new int[4];
		try {
			int numberOfWinCollectors = 0;
			int numberOfLinCollectors = 0;
			int numberOFim = 0;
			int numberOSQL = 0;

			// The shared criteria selects remote native collectors; the Windows and Linux counts
			// add a platform filter to it.
			Criteria criteria = new Criteria(Column.getColumn("ELALogCollectors", "TYPE_ID"), LCCommonDataProvider.getRemoteNativeCollectorTypeID(),QueryConstants.EQUAL);
			Criteria winCriteria = new Criteria(Column.getColumn("ELALogCollectors", "PLATFORM_ID"), LCPlatforms.WINDOWS.getPlatformId(),QueryConstants.EQUAL);

			numberOfWinCollectors = DBUtil.getCountInt("ELALogCollectors",criteria.and(winCriteria));
			numberOfLinCollectors = DBUtil.getCountInt("ELALogCollectors",criteria.and(new Criteria(Column.getColumn("ELALogCollectors", "PLATFORM_ID"), LCPlatforms.LINUX.getPlatformId(),QueryConstants.EQUAL)));

			numberOSQL= DBUtil.getCountInt("ELAConfiguredLogFormats", new Criteria(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"), ELALogFormats.MSSQL.getFormatID(),QueryConstants.EQUAL));

			// The FIM count walks collector to node info, hosts, host details and configured
			// formats, counting joined rows, so a Windows collector with several FIM format rows
			// is counted once per row.
			SelectQuery query = new SelectQueryImpl(Table.getTable("ELALogCollectors"));
			query.addJoin(new Join("ELALogCollectors","ELANetworkNodeInfo",new String[]{"MACHINE_IDENTITY"},new String[]{"NODE_INFO_ID"},Join.INNER_JOIN));
			query.addJoin(new Join("ELANetworkNodeInfo","Hosts",new String[]{"NODE_INFO_ID"},new String[]{"NODE_INFO_ID"},Join.INNER_JOIN));
			query.addJoin(new Join("Hosts","HostDetails",new String[]{"HOST_ID"},new String[]{"HOST_ID"},Join.INNER_JOIN));
			query.addJoin(new Join("HostDetails","ELAConfiguredLogFormats",new String[]{"HOST_ID"},new String[]{"DEVICE_ID"},Join.INNER_JOIN));
			query.addSelectColumn(Column.getColumn("ELALogCollectors","COLLECTOR_ID","SLID").count());
			query.setCriteria(new Criteria(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"), ELALogFormats.FIM.getFormatID(),QueryConstants.EQUAL).and(criteria).and(winCriteria));
			numberOFim = DBUtil.getTotalIntCount(query);

			count[0] = numberOfWinCollectors;
			count[1] = numberOfLinCollectors;
			count[2] = numberOFim;
			count[3] = numberOSQL;

		} catch (Exception e) {
		}
		return count;
	}

	public void printStats()
	{
		// Builds one JSON summary and logs it as a single line; an exception stops the collection
		// but whatever was gathered is still logged.
		JSONObject log = new JSONObject();
		JSONObject temp = new JSONObject();
		try {
			temp.put("WMI", DeviceUtil.getWMIDeviceCount());

			temp.put("Syslog", DeviceUtil.getSyslogDeviceCount());

			int[] agentCount = logCollectorStats();
			temp.put("Win Agent", agentCount[0]);

			temp.put("Linux Agent", agentCount[1]);

			temp.put("Win FIM", agentCount[2]);

			temp.put("SQL", agentCount[3]);
			log.put("LogCollector stats", temp);

			log.put("Custom Patterns",ClpApi.getTotalPatternCount());

			log.put("LogForwarding Enabled", LogForwardHandler.getInstance().isAnyProfileEnabled(new String[]{"syslogforwarder"}));

			log.put("ES Path",DAEUtils.getESPath());

			if(ServerDetailsBean.getInstance().isAdminServer())
				log.put("Archive Path",ArchiveConfigurationCache.getInstance().getDefaultCentralizedArchiveConfiguration().getArchiveLocation());
			else
				log.put("Archive Path",ArchiveConfigurationCache.getInstance().getDefaultArchiveConfiguration().getArchiveLocation());

			temp = new JSONObject();
			temp.put("BIOS Serial",HardwareInfoUtil.getBiosSerial().trim());

			temp.put("Hardware Model",HardwareInfoUtil.getHardwareModel().trim());

			temp.put("Hardware Manufacturer",HardwareInfoUtil.getHardwareManufacturer().trim());

			temp.put("Available cores",Runtime.getRuntime().availableProcessors());

			// maxMemory divided by 1E6 gives decimal megabytes as a double, for example 2147483648
			// bytes logs as 2147.483648.
			temp.put("JVM Max Heap Size",Runtime.getRuntime().maxMemory()/1E6);

			log.put("Machine Details",temp);

			temp = new JSONObject();
			// Counts Elasticsearch indices by name prefix, one entry per data kind.
			temp.put("Log",ElasticUtils.getIndicesSet(Node.getClient(),"logs_").size());

			temp.put("Archive",ElasticUtils.getIndicesSet(Node.getClient(), "archive_").size());

			temp.put("Correlation",ElasticUtils.getIndicesSet(Node.getClient(), "corr_").size());

			temp.put("Alert",ElasticUtils.getIndicesSet(Node.getClient(), "alerts_").size());

			log.put("Number of indices",temp);

			// Retention values are read back out of the JSON that DBRetentionManager writes into a
			// ResponseBuilder; a missing key is stored as null.
			ResponseBuilder responseBuilder = new ResponseBuilder();
			DBRetentionManager.getRetentionDetails(responseBuilder);
			JSONObject jsonObject = responseBuilder.getResponseJson();

			temp = new JSONObject();
			temp.put("Archive",jsonObject.optString("DB_RETENTION", null));

			temp.put("Correlation",jsonObject.optString("CORRELATION_RETENTION", null));

			temp.put("Alert",jsonObject.optString("ALERT_RETENTION", null));

			log.put("Retention Period",temp);

			if(System.getProperty("os.name").contains("Windows")) {
				log.put("Total RAM in MB",MemoryManagement.getSystemRamSizeinMB());
			}
		}catch(Exception e){}
		LOGGER.log(Level.INFO,log.toString());
	}

	private void startTrapServer() {
		// Only managed servers run the trap server; start() calls this from its background thread.
		if(!isAdminServer) {
			LOGGER.log(Level.INFO," Starting SNMP Trap Server from EAService ::");
			SNMPTrapServer snmpTrapServer =  SNMPTrapServer.getInstance();
			snmpTrapServer.init();
			snmpTrapServer.start();
		}
	}

	private void initPromotioninELA() {
		try {
			// JSONObject.get throws when DISPLAY_NAME is missing, which lands in the catch and
			// leaves both properties unset.
			JSONObject productDetails = com.calvodex.ads.fw.util.CommonUtil.getADSProductDetails(com.calvodex.ads.fw.util.CommonUtil.getProductName());
			String displayName = (String)productDetails.get("DISPLAY_NAME");
			String leadProduct = RegistryUtil.getValueByKey(displayName, "LeadProduct");
			if(displayName != null) {
				System.setProperty("ADS_PRODUCT_DISPLAY_NAME", displayName);
			}
			if(null != leadProduct) {
				System.setProperty("LeadProduct", leadProduct);
			}
			LOGGER.log(Level.INFO, "Lead product value found from registry is : "+leadProduct);
		} catch(Exception e){
			LOGGER.log(Level.INFO, "An exception occured while reading lead product from registry");
		}
	}

	private void invokeSubscribe(){
		try{
			ELAAuditMessageSubscriber elaAuditMessageSubscriber = new ELAAuditMessageSubscriber();
			elaAuditMessageSubscriber.subscribeAudit();
		}catch(Exception ae){
			ae.printStackTrace();
		}
	}

	private void invokeFlowRate(){
		// Used as both the initial delay and the period, so the counters are reset once an hour at
		// a fixed rate.
		long initDelay = 3600; // one hour, in seconds
		this.scheduler.scheduleAtFixedRate(new flowRateScheduler(), initDelay, initDelay, TimeUnit.SECONDS);
	}

	private void startMemoryListener() throws Exception  {

		// Registers ELAMemoryHandling as the listener on a new ELAMemoryWarning.
		ELAMemoryWarning elamw = new ELAMemoryWarning();
		elamw.addListener(new ELAMemoryHandling());
	}

	private void startCPUListener() throws Exception{
		// The CPU monitor thread starts only when ELACPUListener.showNotification() allows it.
		if(ELACPUListener.showNotification()) {
			Thread cpuThread = new Thread(new ELACPUListener());
			cpuThread.start();
		}
	}

	private void initMETracker() {
		try {
			// Tracking stays on unless an isMETrackerEnabled row exists with a value other than
			// "true"; both the admin and managed start paths call this.
			boolean isMETrackEnabled = true;


			// From the server/conf directory
			String confDir = System.getProperty("server.home") + File.separator + "server" + File.separator + "conf";
			METrack me = new METrack(confDir, System.getProperty("server.home"), "mickeylite", null);
			DataObject dobj =DataAccess.get("SystemConfigurations",new Criteria(new Column("SystemConfigurations", "CONF_NAME"),"isMETrackerEnabled" , QueryConstants.EQUAL));
			if (!dobj.isEmpty()) {
				isMETrackEnabled = "true".equals(dobj.getFirstValue("SystemConfigurations", "CONF_VALUE"));
			}
			if (isMETrackEnabled) {
				Thread metrack = new Thread(me);
				metrack.start();
			}else {
				METrack.disable();
			}

		} catch (Exception exp) {
			LOGGER.log(Level.WARNING, " Exception while initializing ME Tracker ", exp);
		}
	}

	/**
	 * Method to check the port status. Ports already in use are recorded as failedPorts in SystemConfigurations.
	 */
	private void checkportStatus() {
		try {
			// The previous result is removed first, so a port that became free since the last
			// start is no longer reported.
			DataAccess.delete(new Criteria(new Column("SystemConfigurations", "CONF_NAME"), "failedPorts",QueryConstants.EQUAL));
			int[] udpport = new int[3];
			udpport[0] = Integer.parseInt(System.getProperty("sysPort", "5000"));
			udpport[1] = Integer.parseInt(System.getProperty("evtPort", "5001"));
			udpport[2] = Integer.parseInt(System.getProperty("orclPort", "5002"));
			String failedPorts = "";
			ELAPortCheckerUtil udpforwdport = new ELAPortCheckerUtil();
			DataObject udpDO = DataAccess.constructDataObject();
			for (int i = 0; i < udpport.length; i++) {
				// Failed ports are joined with a trailing space, for example 5000 and 5002 give
				// "5000 5002 "; nothing is stored when all three are free, and any exception is
				// silently dropped.
				if (!udpforwdport.checkPortAvailability(udpport[i], false)){
					failedPorts =failedPorts+udpport[i]+ " ";
				}
			}
			if(!"".equals(failedPorts)){
				Row fprow = new Row("SystemConfigurations");
				fprow.set("CONF_NAME","failedPorts");
				fprow.set("CONF_VALUE",failedPorts);
				udpDO.addRow(fprow);
				DataAccess.add(udpDO);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Instantiates TCP/UDP Syslog Servers.
	 *
	 * @throws IOException
	 */
	private void startListener() throws IOException {

		// Called before any listener is created.
		RecordStore.getInstance().processRecord();

		int sysPort = Integer.parseInt(System.getProperty("sysPort", "5000"));
		int evtPort = Integer.parseInt(System.getProperty("evtPort", "5001"));
		int orclPort = Integer.parseInt(System.getProperty("orclPort", "5002"));
		String connectionPreference = (String) CommonUtil.getLCConfiguration("SYSLOGSERVER_LOGTOJAVA");
		// Only "TCP", in any letter case, selects TCP; any other value, including null, opens UDP
		// servers on the same three ports.
		if ("TCP".equalsIgnoreCase(connectionPreference)){
			sysListener = SyslogServer.createTCPServer(sysPort);
			eventListener = SyslogServer.createTCPServer(evtPort);
			oracleListener = SyslogServer.createTCPServer(orclPort);
		} else {
			sysListener = SyslogServer.createUDPServer(sysPort);
			eventListener = SyslogServer.createUDPServer(evtPort);
			oracleListener = SyslogServer.createUDPServer(orclPort);
		}
	}

	public int getExceededLogHourRate() {
		int logHourRate = 0;
		// Admin servers always get 0.
		if(!isAdminServer) {
			logHourRate = prevLogHourRate;
			// recalculate at most once every 5 minutes
			if(System.currentTimeMillis() - startTime >= 300000) {
				try {
					// getlogRate also moves startTime and clears the syslog counter, which is what
					// spaces the next recalculation five minutes away.
					String logRateStr = getlogRate();
					LOGGER.log(Level.FINER, "logRateStr = {0} & System.getProperty(maxFlowRate) = {1}", new Object[]{logRateStr, System.getProperty("maxFlowRate", "5000")});
					// Field 4 of the getlogRate result is the hourly rate; for example, with
					// maxFlowRate 5000 a rate of 6200 is returned, while 4800 is reported as 0.
					logHourRate = Integer.parseInt(logRateStr.split(",")[4]);
					if(Integer.parseInt(System.getProperty("maxFlowRate", "5000")) >= logHourRate) {
						logHourRate = 0;
					}
					prevLogHourRate = logHourRate;
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
		return logHourRate;
	}

	/**
	 * Returns "rate,logCount,duration,packetCount,hourRate,hourDuration" since the last call.
	 */
	public String getlogRate() {
		// Each duration token made only of digits is kept, and every other token is translated
		// through the bundle key "DataFormater." plus the token; both durations are rendered this
		// way.
		ResourceBundle bundle = ProductBundle.getInstance().getBundle();
		long currentTime = System.currentTimeMillis();
		long timeDiff = currentTime - startTime;
		long hourtimeDiff = currentTime - startHourTime;
		String strTimeDiff = new DefaultDataFormatter().formatDuration((int) timeDiff / 1000).trim();
		String[] tempTimeDiff = strTimeDiff.split(" ");
		String strSecTimeDiff = "";
		for(int i = 0; i < tempTimeDiff.length; i++) {
			if(tempTimeDiff[i].trim().matches("[0-9]+")) {
				strSecTimeDiff = strSecTimeDiff + tempTimeDiff[i] + " ";
			} else {
				strSecTimeDiff = strSecTimeDiff + bundle.getString("DataFormater." + tempTimeDiff[i]) + " ";
			}
		}
		String strHourDiff = new DefaultDataFormatter().formatDuration((int) hourtimeDiff / 1000).trim();
		tempTimeDiff = strHourDiff.split(" ");
		String strHourTimeDiff = "";
		for(int i = 0; i < tempTimeDiff.length; i++) {
			if(tempTimeDiff[i].trim().matches("[0-9]+")) {
				strHourTimeDiff = strHourTimeDiff + tempTimeDiff[i] + " ";
			} else {
				strHourTimeDiff = strHourTimeDiff + bundle.getString("DataFormater." + tempTimeDiff[i]) + " ";
			}
		}
		long rate = 0;
		long hourrate = 0;
		long logCount = 0;
		// When no time has passed the counter is left untouched so the logs are counted on a later
		// call; for example, 3000 logs over 60000 ms give 3000 * 1000 / 60000 = 50 per second,
		// truncated by integer division.
		if(timeDiff != 0) {
			logCount = SyslogServer.getLogCount();
			packetCount += logCount;
			logHourCount += logCount;
			rate = logCount * 1000 / timeDiff;
			SyslogServer.resetlogCounter();
		}
		if(hourtimeDiff != 0) {
			// The hourly rate uses everything counted since startHourTime, for example 90000 logs
			// over 1800000 ms gives 50.
			hourrate = logHourCount * 1000 / hourtimeDiff;
		}
		String strRate = rate + "," + logCount + "," + strSecTimeDiff + "," + packetCount + "," + hourrate + "," + strHourTimeDiff;
		startTime = currentTime;
		return strRate;
	}

	public String getLogRateFromDB() throws DataAccessException {
		// Unlike getlogRate, the previous hour comes from the stored count divided by 3600
		// seconds, for example 18000 logs gives 5, and the current hour adds agent logs to the
		// syslog count.
		long currentTime = System.currentTimeMillis();
		long logCount = SyslogServer.getLogCount();
		long previousHourLogCount = LogFlowRateUtil.getPreviousHourLogCount();
		long previousHourLogRate = previousHourLogCount / 3600;
		long timeDiff = currentTime - startHourTime;
		// Agent logs are the remote total minus the FIM total; only the increase since
		// agentPrevCount is added, and agentPrevCount is then moved to the current value.
		long agentCurCount = DataProcessor.remLogCount.get() - Log.fimCount.get();
		packetCount += logCount;
		logHourCount += logCount + agentCurCount - agentPrevCount;
		SyslogServer.resetlogCounter();
		startTime = currentTime;
		agentPrevCount = agentCurCount;
		ResourceBundle bundle = ProductBundle.getInstance().getBundle();
		String strHourDiff = new DefaultDataFormatter().formatDuration((int) timeDiff / 1000).trim();
		String[] tempTimeDiff = strHourDiff.split(" ");
		String strHourTimeDiff = "";
		for(int i = 0; i < tempTimeDiff.length; i++) {
			if(tempTimeDiff[i].trim().matches("[0-9]+")) {
				strHourTimeDiff = strHourTimeDiff + tempTimeDiff[i] + " ";
			} else {
				strHourTimeDiff = strHourTimeDiff + bundle.getString("DataFormater." + tempTimeDiff[i]) + " ";
			}
		}
		strHourDiff = strHourTimeDiff;
		long currentHourLogRate = 0;
		if(timeDiff != 0) {
			// For example, 900 logs over 600000 ms gives 1 per second; 500 logs over the same time
			// gives 0.
			currentHourLogRate = logHourCount * 1000 / timeDiff;
		}
		// a non-zero count with a rate rounding down to zero is shown as "~0"
		String prevHourLogRate = (previousHourLogCount > 0 && previousHourLogRate == 0) ? "~" + previousHourLogRate : Long.toString(previousHourLogRate);
		String curHourLogRate = (logHourCount > 0 && currentHourLogRate == 0) ? "~" + currentHourLogRate : Long.toString(currentHourLogRate);
		// Seven comma-separated fields: previous rate, previous count, the localized hour label,
		// packetCount, current rate, current duration text and the elapsed milliseconds.
		return prevHourLogRate + "," + previousHourLogCount + "," + bundle.getString("settings.Hour") + "," + packetCount + "," + curHourLogRate + "," + strHourDiff + "," + timeDiff;
	}

	private void initializeTray() {
		LOGGER.log(Level.INFO, "TRAYICON:::::initializing TrayIconThread");
		// Runs on its own thread so start() continues while the tray starts; the relative conf
		// path is resolved against the working directory, and failures are only printed.
		Thread trayIconThread = new Thread("TrayIconThread") {
			@Override
			public void run() {
				try {
					if(!CommonUtil.isELAInstallation()) {
						LOGGER.log(Level.INFO, " TRAYICON::::::Starting ADSF Tray Icon");
						ProductStarter productStarter = new ProductStarter("../server/conf/TrayIconInfo.xml");
						productStarter.executeProcess("StartTrayIcon");
					} else {
						LOGGER.log(Level.INFO, " TRAYICON::::::Starting ELA Tray Icon");
						ProductTrayIcon opcTrayIcon = new ProductTrayIcon("../server/conf/TrayIconInfo.xml");
						opcTrayIcon.startAndRun();
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		};
		trayIconThread.start();
	}

	private void createTables() {
		// Both modules are processed in this order, and each one's failure is logged
		// independently.
		String[] module = {"EventLogAnalyzer", "Correlation"};
		for(String moduleName : module) {
			createTables(moduleName);
		}
	}

	private void createTables(String moduleName) {
		try {
			String dbType = System.getProperty("DBType", "postgres");
			LOGGER.log(Level.FINER, "Executing drop table fix for module : " + moduleName);
			CreateSchema cs = new CreateSchema(RelationalAPI.getInstance().getDataSource());
			// For example, the Correlation module on postgres reads
			// server.home/conf/Correlation/postgres/DatabaseSchema.conf.
			StringBuffer sb = new StringBuffer();
			sb.append(System.getProperty("server.home"));
			sb.append(File.separator);
			sb.append("conf");
			sb.append(File.separator);
			sb.append(moduleName);
			sb.append(File.separator);
			sb.append(dbType);
			sb.append(File.separator);
			sb.append("DatabaseSchema.conf");
			File f = new File(sb.toString());
			cs.createSchemas(true, true, new FileInputStream(f));
			cs.createTables(moduleName);
		} catch(Exception e) {
			LOGGER.log(Level.INFO, "Exception while executing drop table fix for module : " + moduleName);
			e.printStackTrace();
		}
	}

	private void regenerateSQLForMigration() throws Exception {
		// The regenerateSQL row drives this method: a value of "true" runs the upgrade steps, and
		// any row at all runs the managed-server report migrations and is deleted at the end, so
		// the work is done once.
		DataObject regenSqlDO = DataAccess.get("SystemConfigurations", new Criteria(new Column("SystemConfigurations", "CONF_NAME"), "regenerateSQL", QueryConstants.EQUAL));
		if(regenSqlDO.size("SystemConfigurations") > 0) {
			String confValue = (String) regenSqlDO.getFirstValue("SystemConfigurations", "CONF_VALUE");
			if("true".equals(confValue)) {
				LOGGER.log(Level.INFO, "Inside Queries Regenerate:");
				// Overwrites the isAdminServer field from the system property; the caller keeps
				// using this value.
				isAdminServer = "true".equals(System.getProperty("isAdminServer", "false"));
				LOGGER.log(Level.INFO, "isAdminServer:  " + isAdminServer);
				boolean isDatabaseMigration = false;
				DataObject dbMigrationDO = DataAccess.get("SystemConfigurations", new Criteria(new Column("SystemConfigurations", "CONF_NAME"), "DatabaseMigration", QueryConstants.EQUAL));
				if(dbMigrationDO.size("SystemConfigurations") > 0) {
					isDatabaseMigration = true;
				}
				LOGGER.log(Level.INFO, "isDatabaseMigration:  " + isDatabaseMigration);
				updateBuildProperties();
				ZipLogCollectorLogAfterQuit.getInstance().deleteAllFiles();
				// Upgrade mail goes out only when no database migration is pending, and not from a
				// managed server of a distributed setup or when the upgrade notification is
				// disabled.
				if(!isDatabaseMigration) {
					Properties eProps = getInstallProperties(new File(System.getProperty("server.home") + File.separator, "enterprise.txt"));
					if(eProps != null && eProps.getProperty("isConverted") != null) {
						isConverted = "true".equals(eProps.getProperty("isConverted"));
					}
					if((!isAdminServer && ServerDetailsBean.getInstance().isDistributedSetup())
							|| !Boolean.parseBoolean(ProductNotificationManager.getProductNotificationDetail("ElaUpgradeNotification", "IS_ENABLED"))) {
						LOGGER.log(Level.INFO, "EventLogAnalyzer Upgrade mail is not send as notification is disabled");
					} else {
						sendMail("upgraded", true, "Upgrade Mail notification");
					}
				}
				// After a database migration both flags are removed and the method returns, so the
				// alert migration, trend table drop and report migrations below are skipped.
				if(isDatabaseMigration) {
					DataAccess.delete(new Criteria(new Column("SystemConfigurations", "CONF_NAME"), "regenerateSQL", QueryConstants.EQUAL)
							.or(new Criteria(new Column("SystemConfigurations", "CONF_NAME"), "DatabaseMigration", QueryConstants.EQUAL)));
					LOGGER.log(Level.INFO, "Database Migration done hence returning ..........");
					return;
				}
				// Managed servers copy old alert rows on a background thread; admin servers drop
				// the old table directly and then clear three alert tables on another thread.
				if(!isAdminServer) {
					try {
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									migrateAlerts();
								} catch(Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
					} catch(Exception e) {
						LOGGER.log(Level.WARNING, "Error while migrating alerts " + e.getMessage());
					}
				} else {
					try {
						PersistenceDBUtil.getPersistence().dropTable("LAAlertAudit_old");
					} catch(Exception e) {
						LOGGER.log(Level.WARNING, "Error while dropping  LAAlertAudit_old table" + e.getMessage());
					}
				}
				if(isAdminServer) {
					try {
						new Thread(new Runnable() {
							@Override
							public void run() {
								LOGGER.info("Deleting admin server entries for alert related tables");
								try {
									DeleteQuery query = new DeleteQueryImpl("LAAlertAudit");
									query.setCriteria(null);
									DataAccess.delete(query);
									query = new DeleteQueryImpl("ELA_AlertComments");
									query.setCriteria(null);
									DataAccess.delete(query);
									query = new DeleteQueryImpl("ELA_AlertAssignMapping");
									query.setCriteria(null);
									DataAccess.delete(query);
								} catch(Exception e) {
									LOGGER.info("Error while deleting alert tables " + e.getMessage());
								}
							}
						}).start();
					} catch(Exception e) {
						LOGGER.info("Error while deleting alert tables " + e.getMessage());
					}
				}
				if(!isAdminServer) {
					AgentService.rescheduleFullSync();
					checkForIncidentMigration();
				}
				// Trend tables are dropped on a separate named thread, so startup does not wait
				// for it.
				new Thread(this::dropTrendTables, "dropTrendTableThread").start();
			}
			// These report migrations run whenever the flag row exists, whatever its value.
			if(!isAdminServer) {
				ReportMigrationHandler.customReportsMigration();
				ReportMigrationHandler.reportOwnerHandling_12110();
				LCServerStartupTasks.handlePatchManagementTasks();
				ReportMigrationHandler.duplicateUVHValuesMigration();
				ReportMigrationHandler.alertPredefinedReportMigrationIssue();
			}
			DataAccess.delete(new Criteria(new Column("SystemConfigurations", "CONF_NAME"), "regenerateSQL", QueryConstants.EQUAL));
		}
	}

	private void checkForIncidentMigration() {
		LOGGER.log(Level.INFO, "checking for incident migration index lists");
		String allIndicesPath = System.getProperty("server.home") + File.separator + "conf" + File.separator + "IncidentMigration_AllIndices.txt";
		String migratedIndicesPath = System.getProperty("server.home") + File.separator + "conf" + File.separator + "IncidentMigration_MigratedIndices.txt";
		File allIndicesFile = new File(allIndicesPath);
		File migratedIndicesFile = new File(migratedIndicesPath);
		// Each list file is created only when missing, so a list written by an earlier start is
		// reused as it is.
		if(!allIndicesFile.exists()) {
			try {
				LOGGER.log(Level.INFO, "creating IncidentMigration_AllIndices.txt");
				if(allIndicesFile.createNewFile()) {
					LOGGER.log(Level.INFO, "IncidentMigration_AllIndices.txt created");
				}
				Properties allIndicesProp = FileHandler.fileToProperties(allIndicesFile);
				HashSet<String> indicesSet = ElasticUtils.getIndicesSet(Node.getClient(), "alerts_");
				// Entries are numbered from 1: for example, live indices alerts_a and alerts_b
				// plus archives alerts_b.zip and alerts_c.zip give three entries, since alerts_b
				// is listed once; the order of live indices follows HashSet iteration.
				int count = 1;
				for(String index : indicesSet) {
					allIndicesProp.put(String.valueOf(count), index);
					count++;
				}
				// archived alert indices not present in elastic are listed too
				File archiveFolder = ArchiveManager.getArchiveFolder();
				FileFilter archiveFileFilter = FileFilterUtils.andFileFilter(FileFilterUtils.prefixFileFilter("alerts_"), FileFilterUtils.suffixFileFilter(".zip"));
				for(File archiveFile : Objects.requireNonNull(archiveFolder.listFiles(archiveFileFilter))) {
					String archiveFileName = archiveFile.getName();
					// The archive name minus its extension is the index name, so alerts_x.zip
					// becomes alerts_x.
					String index = archiveFileName.substring(0, archiveFileName.lastIndexOf("."));
					if(!indicesSet.contains(index)) {
						allIndicesProp.put(String.valueOf(count), index);
						count++;
					}
				}
				FileHandler.propertiesToFile(allIndicesProp, allIndicesFile);
				LOGGER.log(Level.INFO, "IncidentMigration_AllIndices.txt populated");
			} catch(IOException e) {
				LOGGER.log(Level.INFO, "error occurred while creating Incident migration all indices file");
				e.printStackTrace();
			}
		}
		if(!migratedIndicesFile.exists()) {
			try {
				LOGGER.log(Level.INFO, "creating IncidentMigration_MigratedIndices.txt");
				if(migratedIndicesFile.createNewFile()) {
					LOGGER.log(Level.INFO, "IncidentMigration_MigratedIndices.txt created");
				}
			} catch(IOException e) {
				LOGGER.log(Level.INFO, "error occurred while creating Incident migration migrated indices file");
				e.printStackTrace();
			}
		}
	}

	protected void migrateAlerts() throws DataAccessException, SQLException {
		// Copies old alert rows into LAAlertAudit in pages of 100 ordered on AUDIT_ID, then drops
		// the old table.
		SelectQueryImpl sql = new SelectQueryImpl(Table.getTable("LAAlertAudit_old"));
		sql.addSelectColumn(Column.getColumn("LAAlertAudit_old", "*"));
		sql.addSortColumn(new SortColumn(Column.getColumn("LAAlertAudit_old", "AUDIT_ID"), false));
		int start = 0;
		int limit = 100;
		boolean isProcess = true;
		Long group = 0L;
		Long count = 0L;
		// The loop ends on the first empty page: for example, 250 rows are read as pages of 100,
		// 100 and 50, the fourth page is empty, and count ends at 250.
		while(isProcess) {
			group++;
			isProcess = false;
			LOGGER.log(Level.INFO, "Processing Alerts group: " + group + " Range : " + limit);
			sql.setRange(new Range(start, limit));
			DataObject doo = PersistenceDBUtil.getPersistence().get(sql);
			Iterator it = doo.getRows("LAAlertAudit_old");
			DataObject ob = DataAccess.constructDataObject();
			while(it.hasNext()) {
				isProcess = true;
				Row r = (Row) it.next();
				Row r1 = new Row("LAAlertAudit");
				r1.set("NF_ID", r.get("NF_ID"));
				r1.set("NOTIFIEDTIME", r.get("NOTIFIEDTIME"));
				r1.set("TYPE", r.get("TYPE"));
				r1.set("SOURCE", r.get("SOURCE"));
				r1.set("STATUS", r.get("STATUS"));
				r1.set("CRITICALITY", r.get("CRITICALITY"));
				r1.set("ERROR_DETAILS", r.get("ERROR_DETAILS"));
				r1.set("RECORD_COLUMN", r.get("RECORD_COLUMN"));
				r1.set("RECORD_ID", r.get("RECORD_ID"));
				r1.set("OWNERNAME", r.get("OWNERNAME"));
				ob.addRow(r1);
				count++;
			}
			// Only a non-empty page is written and advances the offset by 100.
			if(isProcess) {
				LOGGER.log(Level.INFO, "Processing Row Count : " + count);
				PersistenceDBUtil.getPersistence().update(ob);
				start += 100;
			}
		}
		PersistenceDBUtil.getPersistence().dropTable("LAAlertAudit_old");
	}

	private void dropTrendTables() {
		String[] trendTables = {"SysLog", "EventLog", "Comp_EventLog", "Comp_SysLog", "SysLog_Hr_Trend",
			"EventLog_Hr_Trend", "Log_Hr_Trend", "Comp_EventLog_Hr_Trend", "Comp_SysLog_Hr_Trend",
			"ImportantEvents", "Comp_Hr_Trend", "Oracle_Hr_Trend", "PrinterLogs_Hr_Trend", "OracleImpEvents",
			"Mssql_Audit_Hr_Trend", "MssqlImpEvents", "FIM_Hr_Trend", "TerminalServiceLogs_Hr_Trend", "Users",
			"RemoteHost", "app_hr_trend_sa", "app_longreports_hr_trend_sa", "app_reports_hr_trend_sa",
			"AlertAudit_Hr_Trend", "AlertAudit_Dy_Trend", "dhcp_windows_reports_hr_trend_sa",
			"mssql_reports_hr_trend_sa", "syslog_reports_hr_trend_sa", "ibm_maximo_reports_hr_trend_sa",
			"iis_w3cweb_reports_hr_trend_sa", "iis_w3cftp_reports_hr_trend_sa", "sys_archive_reports_hr_trend_sa",
			"ibm_as400_reports_hr_trend_sa", "cisco_archive_reports_hr_trend_sa", "csv_reports_hr_trend_sa",
			"win_archive_reports_hr_trend_sa", "dhcp_linux_reports_hr_trend_sa", "apache_logs_reports_hr_trend_sa",
			"ela_import_app_hr_trend_sa", "ela_import_app_reports_hr_trend_sa", "syslog_dy_trend",
			"eventlog_dy_trend"};
		SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("MetaTable"));
		selectQuery.addSelectColumn(Column.getColumn("MetaTable", "TABLE_NAME"));
		selectQuery.addSelectColumn(Column.getColumn("MetaTable", "LOOKUP_TABLENAME"));
		// Selects extended tables registered for the listed trend tables whose lookup table is not
		// itself a listed name; the listed tables are removed later by dropBaseAndTempTables.
		Criteria criteria = new Criteria(Column.getColumn("MetaTable", "TABLE_NAME"), trendTables, QueryConstants.IN);
		criteria = criteria.and(Column.getColumn("MetaTable", "LOOKUP_TABLENAME"), trendTables, QueryConstants.NOT_IN);
		LOGGER.log(Level.INFO, "Dropping trend table started");
		selectQuery.setCriteria(criteria);
		try {
			DataObject doo = PersistenceDBUtil.getPersistenceLite().get(selectQuery);
			Iterator it = doo.getRows("MetaTable");
			while(it.hasNext()) {
				Row r = (Row) it.next();
				String tableName = (String) r.get("LOOKUP_TABLENAME");
				LOGGER.log(Level.INFO, "Dropping table: " + tableName);
				DataAccess.dropTable(tableName);
			}
			// The MetaTable rows are removed after their lookup tables are dropped; if this step
			// fails, the base table drop and the file cleanup below still run.
			DataAccess.delete("MetaTable", new Criteria(Column.getColumn("MetaTable", "TABLE_NAME"), trendTables, QueryConstants.IN));
		} catch(DataAccessException | SQLException e) {
			LOGGER.log(Level.SEVERE, "Exception while dropping extended trend tables", e);
		}
		dropBaseAndTempTables(trendTables);
		LOGGER.log(Level.INFO, "Dropping trend table finished");
		deleteTrendRelatedFiles();
	}

	private void dropBaseAndTempTables(String[] trendTables) {
		Connection conn = null;
		Statement stm = null;
		RelationalAPI relapi = RelationalAPI.getInstance();
		try {
			conn = relapi.getConnection();
			stm = conn.createStatement();
			// Each name gets two framework drops, whose failures are logged and skipped, plus four
			// raw statements; for SysLog these are SysLog_tmp, SysLog_base_tmp, SysLog and
			// SysLog_base.
			for(String tableName : trendTables) {
				try {
					LOGGER.log(Level.INFO, "going to drop table: " + tableName);
					DataAccess.dropTable(tableName);
				} catch(DataAccessException e) {
					LOGGER.log(Level.INFO, "exception while dropping the table: " + tableName, e.getMessage());
				} catch(IllegalArgumentException e) {
					LOGGER.log(Level.INFO, tableName + " does not exist", e.getMessage());
				}
				try {
					LOGGER.log(Level.INFO, "going to drop table: " + tableName + "_Base");
					DataAccess.dropTable(tableName + "_Base");
				} catch(DataAccessException e) {
					LOGGER.log(Level.INFO, "exception while dropping the table: " + tableName + "_Base", e.getMessage());
				} catch(IllegalArgumentException e) {
					LOGGER.log(Level.INFO, tableName + "_Base does not exist", e.getMessage());
				}
				// IF EXISTS keeps missing tables from failing the batch, and all statements are
				// sent together by executeBatch after the loop.
				String sql = "DROP TABLE IF EXISTS " + tableName + "_tmp;";
				LOGGER.log(Level.INFO, "Adding batch entry : " + sql);
				stm.addBatch(sql);
				sql = "DROP TABLE IF EXISTS " + tableName + "_base_tmp;";
				LOGGER.log(Level.INFO, "Adding batch entry : " + sql);
				stm.addBatch(sql);
				sql = "DROP TABLE IF EXISTS " + tableName + ";";
				LOGGER.log(Level.INFO, "Adding batch entry : " + sql);
				stm.addBatch(sql);
				sql = "DROP TABLE IF EXISTS " + tableName + "_base;";
				LOGGER.log(Level.INFO, "Adding batch entry : " + sql);
				stm.addBatch(sql);
			}
			relapi.executeBatch(stm);
		} catch(SQLException e) {
			LOGGER.log(Level.INFO, "exception while deleting base and temp tables", e);
		} finally {
			try {
				if(conn != null) {
					conn.close();
				}
				if(stm != null) {
					stm.close();
				}
			} catch(Exception e) {
				e.printStackTrace();
				LOGGER.log(Level.SEVERE, "Problem while closing the Database Connection..\n");
			}
		}
	}

	private void deleteTrendRelatedFiles() {
		LOGGER.log(Level.INFO, "Trend related file deletion started");
		String[] files = {"unprocessed_trends", "trends", "trendswd"};
		File dataFolder = new File(System.getProperty("server.home") + File.separator + "data");
		// Removes three fixed entries and every file whose name contains eventlog_inmemory or
		// data_inmemory, and only when the data folder exists.
		if(dataFolder.exists() && dataFolder.isDirectory()) {
			for(String fileName : files) {
				File file = new File(dataFolder.getAbsolutePath() + File.separator + fileName);
				FileHandler.deleteFiles(file);
			}
			File[] fileList = dataFolder.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File file, String s) {
					return s.contains("eventlog_inmemory") || s.contains("data_inmemory");
				}
			});
			for(File file : fileList) {
				FileHandler.deleteFile(file);
			}
		}
		LOGGER.log(Level.INFO, "Trend related file deletion Finished execution");
	}

	private void migrateMailServerSettings() {
		try {
			// ADSMailSettings is emptied first, so when MailServerSettings has no row the target
			// ends up empty.
			DataObject d = DataAccess.get("ADSMailSettings", (Criteria) null);
			d.deleteRows("ADSMailSettings", (Criteria) null);
			DataAccess.update(d);
			DataObject ob = DataAccess.constructDataObject();
			Table table = new Table("MailServerSettings");
			SelectQueryImpl sql = new SelectQueryImpl(table);
			sql.addSelectColumn(new Column("MailServerSettings", "*"));
			DataObject doo = DataAccess.get(sql);
			LOGGER.log(Level.INFO, "MailServerSettings" + doo);
			if(doo != null) {
				Row mailSettings = doo.getRow("MailServerSettings");
				if(mailSettings != null) {
					Row r1 = new Row("ADSMailSettings");
					r1.set("SERVER_NAME", mailSettings.get("SMTPSERVER"));
					r1.set("PORT", mailSettings.get("SMTPSERVERPORT"));
					r1.set("USER_NAME", mailSettings.get("USERNAME"));
					r1.set("PASSWORD", mailSettings.get("PASSWORD"));
					r1.set("FROM_MAIL_ID", mailSettings.get("SENDER_MAILID"));
					// The sender address also fills the admin address.
					r1.set("ADMIN_MAIL_ID", mailSettings.get("SENDER_MAILID"));
					String isTls = (String) mailSettings.get("ACTIVE_TLS");
					table = new Table("ADSConnectionSecurity");
					SelectQueryImpl sql1 = new SelectQueryImpl(table);
					sql1.addSelectColumn(new Column("ADSConnectionSecurity", "*"));
					DataObject dobj = DataAccess.get(sql1);
					// The connection security row is found by matching its NAME against the stored
					// ACTIVE_TLS value.
					Long connectionid = (Long) dobj.getValue("ADSConnectionSecurity", "CONNECTION_SECURITY_ID", new Criteria(new Column("ADSConnectionSecurity", "NAME"), isTls, QueryConstants.EQUAL, false));
					r1.set("CONNECTION_SECURITY_ID", connectionid);
					ob.addRow(r1);
				}
				LOGGER.log(Level.INFO, "ADSMailSettings" + ob);
				if(!ob.isEmpty()) {
					DataAccess.add(ob);
				}
			}
		} catch(Exception e) {
			LOGGER.log(Level.INFO, "An exception has occured while migrating mail settings");
			e.printStackTrace();
		}
	}

	/**
	 * Stops TCP/UDP Syslog Servers.
	 */
	private void stopListener() {
		// All three servers are told to stop before any join, so they shut down together; an
		// interrupt while joining skips the remaining joins.
		sysListener.stopServer();
		eventListener.stopServer();
		oracleListener.stopServer();
		try {
			RecordStore.getInstance().destroy();
			NotificationManager.destroy();
			sysListener.join();
			eventListener.join();
			oracleListener.join();
		} catch (InterruptedException e) {
			LOGGER.info("Exception while waiting for thread to close");
		}
	}

	/**
	 *  this method will update discovery status as 'Import Failed' for discoveries still flagged as running
	 * @throws DataAccessException
	 */
	private void resetDiscoveryStatusTable() throws DataAccessException {

		// Only rows still flagged as running are changed, and all changes are written in one
		// update at the end.
		SelectQueryImpl sql = new SelectQueryImpl(Table.getTable("ELADiscoveryStatus"));
		sql.addSelectColumn(Column.getColumn("ELADiscoveryStatus", "*"));
		DataObject dobj = PersistenceDBUtil.getPersistenceLite().get(sql);
		BaseStatusCode status = BaseStatusCode.getBaseStatusCode(9734);
		Iterator<?> itr = dobj.getRows("ELADiscoveryStatus");
		while(itr.hasNext()){
			Row row =(Row)itr.next();
			if ((boolean) row.get("STATUS_FLAG") == true) {
				row.set("STATUS_FLAG", false);
				// The status code text is parsed as hexadecimal, so a code text of "1A" would be
				// stored as 26.
				row.set("STATUS_CODE", Long.parseLong(status.getStatusCode(), 16));
				row.set("STATUS_MESSAGE", status.getDisplayTextKey());
				/**
				 * Updating the row
				 */
				dobj.updateRow(row);
			}
		}
		PersistenceDBUtil.getPersistence().update(dobj);
	}

	/**
	 * Starts the initial device configuration (domain discovery)
	 */
	private boolean startDomainDiscovery() {
		try {
			// The result is ignored by start(); an exception is printed and reported as false.
			return InitialDeviceConfiguration.startConfiguration();
		} catch (Exception exp) {
			exp.printStackTrace();
			return false;
		}
	}

	private void startSQLServerDiscovery() {
		String flag;
		/**
		 * SQL_DIscovery Flag => 3 Start the SQL Server Discovery
		 */
		try {
			// A missing or non-numeric value skips discovery, the parse failure being caught;
			// stop() stores "2" under the same key.
			flag = (String) CommonUtil.getSysConfiguration("SQL_Discovery");
			if (flag != null && Integer.parseInt(flag) == 3) {
				LOGGER.info("SQL Discovery aaramchiten !");
				DiscoveryHandler.startSQLServerDiscovery();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void startScheduledImportTask() throws Exception {
		// Does nothing beyond logging when the license check fails.
		if(licenseCheck()){

			LOGGER.log(Level.INFO, "Inside startScheduledImportTask() for OS:"
					+ System.getProperty("os.name"));
			try {
				if (System.getProperty("os.name").indexOf("indows") < 0) {
					LOGGER.log(Level.INFO, "Importing EVT files is not supported for the OS ["
									+ System.getProperty("os.name") + "]");
				}
			} catch (Exception e) {
				LOGGER.log(Level.FINER, "In EAService: Exception while starting the scheduled imported tasks:" + e);
				e.printStackTrace();
			}
		}
	}

	private void populateLogType() {
		String[] logTypes = {"Application", "Security", "System", "DNS Server",
			"File Replication Service", "Directory Service"};

		// Values pair with logTypes by index, for example Application 0, System 2 and DNS Server
		// 27.
		List logTypeValues = new ArrayList();

		logTypeValues.add(new Integer(0));
		logTypeValues.add(new Integer(1));
		logTypeValues.add(new Integer(2));
		logTypeValues.add(new Integer(27));
		logTypeValues.add(new Integer(28));
		logTypeValues.add(new Integer(29));

		try{
			DataObject dobj = DataAccess.constructDataObject();
			SelectQueryImpl sql = new SelectQueryImpl(new Table("LogTypeMapping"));
			sql.addSelectColumn(new Column("LogTypeMapping", "*"));
			dobj = DataAccess.get(sql);
			// Rows are seeded only when the table is empty, so existing mappings are never
			// changed.
			if(dobj.isEmpty()){
				dobj = DataAccess.constructDataObject();
				for(int i=0; i<logTypes.length; i++){
					Row lrow = new Row("LogTypeMapping");
					lrow.set("LTYPE", logTypes[i]);
					lrow.set("LVALUE", logTypeValues.get(i));
					dobj.addRow(lrow);
				}
				DataAccess.add(dobj);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Reads the ColdStart flag from SystemConfigurations; 0 means a cold start is pending.
	 * @return the ColdStart value, 1 if absent or unreadable
	 * @throws Exception
	 */

	private int getColdStartStauts() throws Exception {
		// A non-numeric stored value throws inside the try and leaves 1, so cold-start work is
		// then skipped.
		int coldStartStatus = 1;
		try {
			SelectQueryImpl sql = new SelectQueryImpl(new Table("SystemConfigurations"));
			sql.addSelectColumn(new Column("SystemConfigurations", "*") );
			sql.setCriteria(new Criteria(new Column("SystemConfigurations", "CONF_NAME"), "ColdStart", QueryConstants.EQUAL));
			DataObject configDO = DataAccess.get(sql);
			LOGGER.log(Level.FINER,"SystemConfigurans ::::::::  "+configDO);
			if (configDO.size("SystemConfigurations") > 0) {
				coldStartStatus = Integer.parseInt((String)configDO.getFirstValue("SystemConfigurations","CONF_VALUE"));
			}
			LOGGER.log(Level.INFO,"ColdStart Status <-> "+coldStartStatus);

		}catch (Exception err){
			err.printStackTrace();
		}

		return coldStartStatus;
	}

	public void updateColdStartStatus() throws Exception{
		try{
			// Only an existing row is updated; when no ColdStart row exists nothing is written,
			// which getColdStartStauts already reads as 1.
			UpdateQueryImpl uq = new UpdateQueryImpl("SystemConfigurations");
			uq.setCriteria(new Criteria(new Column("SystemConfigurations", "CONF_NAME"), "ColdStart", QueryConstants.EQUAL) );
			uq.setUpdateColumn("CONF_VALUE", "1");
			DataAccess.update(uq);
		}catch (Exception e) {
			LOGGER.log(Level.INFO,"Exception while update cold start status");
			e.printStackTrace();
		}
	}

	private void updateSeqGenState() throws Exception {
		try{
			// Runs only on cold start, and only when enterprise.txt names server type "DS".
			File enterpriseTxtFile = new File(System.getProperty("server.home") + File.separator +"enterprise.txt");
			if(enterpriseTxtFile.exists()){
				Properties enterpriseProp = new Properties();
				try (FileInputStream enterpriseIn = new FileInputStream(enterpriseTxtFile)) {
					enterpriseProp.load(enterpriseIn);
				}
				String serverType = enterpriseProp.getProperty("server.type");
				String startId = enterpriseProp.getProperty("server.startidrange");
				if("DS".equals(serverType)){
					SelectQueryImpl sql = new SelectQueryImpl(new Table("SeqGenState"));
					sql.addSelectColumn(new Column("SeqGenState", "*") );

					DataObject seqDO = DataAccess.get(sql);
					String[] seqName = {"Hosts.HOST_ID","LAAlertAudit.AuditID","SysArchivedFiles.AFID"};

					// Missing sequence rows are added with CURRENTBATCHEND set to the start id,
					// for example startidrange 1000000 gives 1000000; rows that already exist keep
					// their values, and a missing startidrange throws and is only printed.
					for(int i=0; i<seqName.length; i++){
						Row seqRow = seqDO.getRow("SeqGenState", new Criteria(new Column("SeqGenState", "SEQNAME"), seqName[i], QueryConstants.EQUAL));
						if(seqRow == null){
							seqRow = new Row("SeqGenState");
							seqRow.set("SEQNAME", seqName[i]);
							seqRow.set("CURRENTBATCHEND", new Long(startId));
							seqDO.addRow(seqRow);
						}
					}
					DataAccess.update(seqDO);
				}


			}
		}catch (Exception err){
			err.printStackTrace();
		}

	}

	/* Offsets indexed alert notification ids by the server's start id range on distributed servers. */
	public void changeManagedServerNotifid() {
		long start = System.currentTimeMillis();
		try{
			File enterpriseTxtFile = new File(System.getProperty("server.home") + File.separator +"enterprise.txt");
			if(enterpriseTxtFile.exists()){
				Properties enterpriseProp = new Properties();
				try (FileInputStream enterpriseIn = new FileInputStream(enterpriseTxtFile)) {
					enterpriseProp.load(enterpriseIn);
				}
				String serverType = enterpriseProp.getProperty("server.type");
				String startId = enterpriseProp.getProperty("server.startidrange");
				if("DS".equals(serverType)){
					//get idlist from notification type table.
					SelectQuery query = new SelectQueryImpl(new Table("NotificationType"));
					query.addSelectColumn(Column.getColumn("NotificationType", "*"));
					Iterator itr = PersistenceDBUtil.getPersistence().get(query).getRows("NotificationType");
					ArrayList<Long> notifIdList = new ArrayList<Long>();
					while (itr.hasNext())
					{
						Row r = (Row) itr.next();
						notifIdList.add((Long) r.get("NOTIFID"));
					}
					LOGGER.log(Level.FINE,"idlist: " + notifIdList.toString());

					Client client = Node.getClient();
					HashSet<String> indicesSet = ElasticUtils.getIndicesSet(client, "alerts_");
					String[] indices = indicesSet.toArray(new String[indicesSet.size()]);

					//query for alerts whose NF_ID is not in the idlist
					QueryBuilder queryBuilder = QueryBuilders.boolQuery().mustNot(QueryBuilders.termsQuery("NF_ID", notifIdList.stream().mapToLong(l->l).toArray()));

					// Scrolls 5000 hits at a time with a 30 second keep-alive; the loop ends when
					// a scroll page returns no hits.
					SearchRequestBuilder request = client.prepareSearch()
						.setIndices(indices).setQuery(queryBuilder).setScroll(TimeValue.timeValueMillis(30000))
						.setSize(5000);
					SearchResponse response = null;

					response = request.execute().actionGet();
					do{

						SearchHits hits = response.getHits();
						int total = hits.getHits().length;

						for (SearchHit hit : hits.getHits())
						{
							String id = hit.getSource().get("NF_ID").toString();
							// Ids whose text already contains the start id are skipped; otherwise,
							// for example, start id 1000000 and NF_ID 25 give 1000025, written to
							// NF_ID as a number and NOTIFID as text.
							if(!id.contains(startId)){
								Long nfid = Long.parseLong(id);
								Long resultId = Long.parseLong(startId) + nfid;
								/**update notification id and notifid with the resultid**/
								LogIndexer.updateIndexedRecord(new UpdateRequest(hit.getIndex(), hit.getType(), hit.getId())
										.doc(XContentFactory.jsonBuilder().startObject()
												.field("NF_ID",resultId)
												.field("NOTIFID",resultId.toString())
												.endObject()
										)
								);
							}
						}

						LOGGER.log(Level.FINE,"processed a loop with " + total + " hits");
						response = client.prepareSearchScroll(response.getScrollId()).setScroll(TimeValue.timeValueMillis(30000)).execute().actionGet();

					} while(response.getHits().getHits().length != 0);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			LOGGER.log(Level.INFO,"notifid changer completed in " + (System.currentTimeMillis()-start) + " ms");
		}
	}

	public void startScannerSearch() throws Exception {
		try {
			// Reading stdout until end of stream makes this call block until the child closes its
			// output, and it keeps the child from stalling on a full pipe; a null process returns
			// at once.
			Process pr = ELSInitializer.startScannerSearch(null);
			if(pr == null)return;
			BufferedReader input = new BufferedReader(new InputStreamReader(pr.getInputStream()));
			String line;
			do{
				line = input.readLine();
			}while (line != null);
			input.close();
		}catch (Exception err){
			err.printStackTrace();
		}
	}

	/**
	 * Nothing is released here; shutdown work is done in stop().
	 */
	@Override
	public void destroy() throws Exception {
	}

	@Override
	public void stop() throws Exception {
		LOGGER.log(Level.INFO,"event analyzer Service.stopService invoked");
		// Reads the installation type from the system property instead of checkInstallationType.
		isAdminServer = "true".equals(System.getProperty("isAdminServer", "false"));
		if(isAdminServer){
			stopSSHServer();
			LOGGER.log(Level.INFO, "EAStopService inside isAdminServer check ....... and returning !! ");
			return;
		}
		DataQueueHandler.getInstance().shutdown();
		VulnInput.getInstance().shutdown();
		cleanup.stopCleanUp();
		LOGGER.log(Level.INFO,"Called ExportCleanup() stopCleanUp()");
		LogCollectorProcess.getInstance().stop(LogCollectorStatus.STOPPED_SHUTDOWN);
		stopListener();
		CommonUtil.updateSysConfiguration("SQL_Discovery", "2", true);
		LogIndexingAPI.getInstance().handleShutDown();
		ArchiveScheduler.getInstance().shutdown();
		SNMPTrapServer.getInstance().shutdown();
		PushSocket.shutdown();

	}

	class MigrateIndexThread implements Runnable
	{
		@Override
		public void run() {
			LOGGER.info("MigrateIndexThread invoked..");

			String hotPropertiesFile = LogIndexingAPI.getInstance().getIndexDirPath() + File.separator + "hot.properties";
			String coldPropertiesFile = LogIndexingAPI.getInstance().getIndexDirPath() + File.separator + "cold.properties";

			if(new File(hotPropertiesFile).exists()){
				LOGGER.info("Hot properties exists and I am starting hot thread migration");
				com.adventnet.logsearch.index.api.MigrateIndex.migrateFromHot(LogIndexingAPI.getInstance().getBaseIndexDirName("batch"));
				LOGGER.info("Done with hot thread migration");
			}

			if(new File(coldPropertiesFile).exists()){
				LOGGER.info("Cold properties exists and I am starting warm thread migration");
				com.adventnet.logsearch.index.api.MigrateIndex.migrateFromWarm(LogIndexingAPI.getInstance().getBaseIndexDirName("batch"));
				LOGGER.info("Done with warm thread migration");
			}

		}
	}

	/**
	 * Read elsewhere; set at once when log or correlation indices exist, otherwise 24 hours after
	 * start.
	 */
	public static boolean serviceInstallAlertTrigger = false;

	private void serviceInstallAlert(){
		//if elastic search indices of logs and corr are empty, set the trigger after a delay, else set it now
		if (ElasticUtils.getIndicesSet(Node.getClient(), "logs_").isEmpty() && ElasticUtils.getIndicesSet(Node.getClient(), "corr_").isEmpty()) {
			LOGGER.fine("Will set trigger after 24 hrs :"+"86400000"); // 3600000 --> 1 Hour -- 86400000 --> 24 Hours
			// A new ClockDaemon is created for each call and runs the task once after 86400000 ms.
			ClockDaemon scheduleServiceAlert1 = new ClockDaemon();
			// Schedule the task to be executed after 24 hours
			scheduleServiceAlert1.executeAfterDelay(86400000, new scheduleServiceAlert());
		} else {
			LOGGER.fine("serviceInstallAlertTrigger is set while checking indexset");
			serviceInstallAlertTrigger = true;
		}
	}

	/**
	 * Used as a plain Runnable by ClockDaemon; TimerTask implements Runnable.
	 */
	class scheduleServiceAlert extends TimerTask{

		@Override
		public void run() {
			LOGGER.fine("serviceInstallAlertTrigger is set while running clockdaemon");
			serviceInstallAlertTrigger = true;
		}
	}
	

	class ScheduledImportTaskHandler implements Runnable {

		@Override
		public void run() {
			try {
				// Joining makes the temp table cleanup finish before import is considered, and
				// import runs only when the default minimum disk space is free.
				Thread cleanupThread = new  Thread(new ImportTempTableCleaner());
				cleanupThread.start();
				cleanupThread.join();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(DiskSpaceMonitor.isDefaultMinDiskSpaceAvailable()) {
				try {
					startScheduledImportTask();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}


	/**
	 * Returns true until getLicenseDetails has run.
	 */
	public static boolean showPremiumFeatures(){
		return showPremiumFeatures;
	}


	private class flowRateScheduler implements Runnable
	{
		@Override
		public void run() {
			LOGGER.info("Flow rate Scheduler invoked..");
			EAService.logHourCount = 0;
			EAService.agentPrevCount = 0;
			SyslogServer.resetlogCounter();
			ELAHeaderActionsHandler.PrintLogCount(System.currentTimeMillis()-startHourTime);
			Log.resetLogFlowRateForPastHour();
			LOGGER.info("ES stats for the past hour " + ElasticUtils.getESStats().toString());
			// The cache directory is listed twice, once for the check and once for the logged
			// count.
			if(Objects.requireNonNull(RecordStore.CACHE_DIR.list()).length>0)
				LOGGER.info("cached record count :" + Objects.requireNonNull(RecordStore.CACHE_DIR.list()).length);
			EAService.startHourTime = System.currentTimeMillis();
			LOGGER.info(RecordReaderSystemTimeUsage.printStats());
		}
	}

	private String getLanguage() {
		// Defaults to "en" when the file is missing, cannot be read or has no language key; the
		// result is lowercased.
		String fileName = System.getProperty("server.home") + File.separator + "server" + File.separator + "conf" + File.separator + "install_lang.txt";
		File file = new File(fileName);
		String installedLang = "en";
		if(file.exists()) {
			FileInputStream fi = null;
			Properties installProp = new Properties();
			try {
				fi = new FileInputStream(file);
				installProp.load(fi);
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if(fi != null)
						fi.close();
				} catch(Exception e) {
				}
			}
			installedLang = (String) installProp.get("language");
			if(installedLang == null) {
				installedLang = "en";
			}
		}
		return installedLang.toLowerCase();
	}

	private void getELAConfigurationDetails() {
		String[] params = {"GDPRCompliant", "sysEnableArchiving", "sysEnableArchiveEncrypt", "filtBeforeArch",
			"mvWarmFiles", "Correlation_dailyMailLimit", "Correlation_dailySMSLimit", "CorrelationEngine",
			"Correlation_Operator", "Correlation_Guest", "Correlation_Email", "Correlation_SMS",
			"IS_ADAP_ACTIVATED", "EC_AddOPMHost", "CorrelationNetworkLogonType", "DataPoller_MaxThread",
			"DataPoller_DynamicTiming", "Activity_ppm_upd_time", "ES_SCROLLTIME", "Skip_Base_Trend_Tables",
			"EC_exportInitTimeOut", "INCIDENT_RULE_LIMIT", "INCIDENT_CREATION_LIMIT_PER_RULE"};
		// Only names that have a row are copied; absent names leave any existing system property
		// as it is, and a row with a null value makes System.setProperty throw, ending the copy
		// early.
		try {
			SelectQuery query = new SelectQueryImpl(new Table("SystemConfigurations"));
			query.addSelectColumn(new Column("SystemConfigurations", "*"));
			Criteria cri = new Criteria(new Column("SystemConfigurations", "CONF_NAME"), params, QueryConstants.IN);
			query.setCriteria(cri);
			DataObject obj = DataAccess.get(query);
			Iterator iter = obj.getRows("SystemConfigurations");
			while(iter.hasNext()) {
				Row row = (Row) iter.next();
				String confName = (String) row.get("CONF_NAME");
				String confValue = (String) row.get("CONF_VALUE");
				System.setProperty(confName, confValue);
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	private void getELAProductConfigurationDetails() {
		String[] params = {"EC_range", "EC_showRowsTopN", "EC_pdfCompliance", "EC_pdfCustom", "EC_pdfDirect",
			"EC_pdfReport", "EC_reportTimeOut", "EC_dailyMailLimit", "EC_dailySMSLimit", "mailLimitStatus",
			"EC_ReportSave", "EC_reportSavePath", "EC_AlertMailFormat", "EC_RunQuery", "EC_HistoricLogs",
			"EC_Attachment", "EC_dailySMSSent", "EC_dailyMailSent", "SKIP_EMPTY_REPORT"};
		// No try block here, so a failure from ProductConfigurationManager stops start().
		Map<String, String> details = ProductConfigurationManager.getProductConfigurations(params);
		for(Map.Entry entry : details.entrySet()) {
			String confName = (String) entry.getKey();
			String confValue = (String) entry.getValue();
			System.setProperty(confName, confValue);
		}
		LOGGER.info("ELA Product Configuration Details are added in system Property in EAService");
	}

	public static void getProductNotificationDetails(boolean isAdminServer) {
		// Cached record settings apply only to managed servers; the low disk settings and the
		// diskAlertStatus reset to "false" apply on every start.
		if(!isAdminServer) {
			String cacheRecordThreshold = ProductNotificationManager.getProductNotificationDetail("CacheRecordNotification", "THRESHOLD");
			System.setProperty("DataPoller_CachedRecordCount", cacheRecordThreshold);
			System.setProperty("CachedRecordMail", "false");
		}
		String lowDiskSpaceThreshold = ProductNotificationManager.getProductNotificationDetail("LowDiskSpaceNotification", "THRESHOLD");
		String isEnabled = ProductNotificationManager.getProductNotificationDetail("LowDiskSpaceNotification", "IS_ENABLED");
		System.setProperty("EC_diskSpace", lowDiskSpaceThreshold);
		System.setProperty("lowDiskAlert", isEnabled);
		System.setProperty("diskAlertStatus", "false");
		LOGGER.info("Updated Product Notification Details in EAService");
	}

	private void setSQLAuthenticationType() {
		try {
			String dbConFile = System.getProperty("server.home") + File.separator + "conf" + File.separator + "database_params.conf";
			File dbFile = new File(dbConFile);
			if(dbFile.exists()) {
				Properties dbProp = getDBProperies(dbFile);
				String connectionUrl = dbProp.getProperty("url");
				// Windows authentication is off only when the URL has no "Domain=" and a username
				// key exists; a URL containing ";Domain=X" sets it on, and a missing url throws
				// and leaves the property unset.
				if(connectionUrl.indexOf("Domain=") == -1 && dbProp.containsKey("username")) {
					System.setProperty("isWinAuthType", "false");
				} else {
					System.setProperty("isWinAuthType", "true");
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	private Properties getDBProperies(File dbConfFile) {
		// Returns an empty Properties when the file cannot be read.
		Properties dbProp = new Properties();
		FileInputStream fi = null;
		try {
			fi = new FileInputStream(dbConfFile);
			dbProp.load(fi);
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(fi != null)
					fi.close();
			} catch(Exception ee) {
				ee.printStackTrace();
			}
		}
		return dbProp;
	}

	static {
		// Set when the class loads, so the first rate calls measure from class load time.
		startTime = System.currentTimeMillis();
		startHourTime = System.currentTimeMillis();
		LogCollectionFailureAlert.setStartTime();
		setMailProperties();
	}


	/**
	 *  This key attribute introduced to check installation type (false -> Managed Server ; true -> Admin Server)
	 */
	boolean isAdminServer = false;

	/**
	 * It executes only one time in enterprise application and decides the installation type using this key attribute
	 * @return false for Managed Server, true for Admin Server
	 */
	private boolean checkInstallationType() {
		// Without enterprise.txt it returns false without touching the field; on an exception the
		// field keeps its earlier value and that value is returned.
		long start = System.currentTimeMillis();
		LOGGER.log(Level.INFO, "EAService: Inside checkInstallationType() ....");
		String enterpriseTxt = System.getProperty("server.home") + File.separator + "enterprise.txt";
		File enterpriseTxtFile = new File(enterpriseTxt);
		if (!enterpriseTxtFile.exists()) {
			return false;
		}
		try {
			StartUPUtil.getInstance().initialize();
			isAdminServer = DistributedSystemProperties.getInstance().isAdminServer();
		}
		catch (Exception exp) {
			exp.printStackTrace();
		}
		long totalTimeTaken = System.currentTimeMillis() - start;
		LOGGER.log(Level.INFO,"total time consumed for checking installation type is " + totalTimeTaken);
		return isAdminServer;
	}

	private void checkForCentralArchive() {
		// Does nothing unless centralized archiving is enabled, and the SSH server starts only
		// when its port is free.
		try{
			if(!ArchiveConfigurationCache.getInstance().getDefaultCentralizedArchiveConfiguration().isCentralizedArchivingEnabled()){
				return;
			}
			ELAPortCheckerUtil pc = new ELAPortCheckerUtil();
			if(pc.checkPortAvailability(CentralizedArchiveSSHConfiguration.getInstance().getSSHPort(),true)) {
				startSSHServer();
			}else{
				LOGGER.log(Level.INFO, "SSH Server is not started port {0} is already in use ..............", CentralizedArchiveSSHConfiguration.getInstance().getSSHPort());
			}
		}catch(Exception e){
			LOGGER.log(Level.INFO, "Exception while Check for Central Archive status  {0}",e);
			e.printStackTrace();
		}
	}

	public static void startSSHServer(){
		try{

			String os = System.getProperty("os.name", "Windows");
			if(os.startsWith("Win")){
				String java1 = "\""+System.getProperty("server.home") + File.separator + "jre"+File.separator+"bin"+File.separator+"java"+"\"";
				String serverDefaultDir = System.getProperty("server.home");
				String classPath = "\""+serverDefaultDir + File.separator + "lib"+File.separator+"sshd"+File.separator+"maverick-sshd.jar" + File.pathSeparator + serverDefaultDir + File.separator + "lib"+File.separator+"LAClientUtil.jar"+File.pathSeparator+serverDefaultDir+File.separator+"lib"+File.separator+"tomcat"+File.separator+"commons-logging.jar\"";
				String sshMainFileName = " com.adventnet.la.ssh.SSHDServer ";

				String sshArgs = "\""+CentralizedArchiveSSHConfiguration.getInstance().getSSHServerName()+"\""+" "+"\""+CentralizedArchiveSSHConfiguration.getInstance().getSSHUserName()+"\""+" "+"\""+CentralizedArchiveSSHConfiguration.getInstance().getSSHPassword()+"\""+" " + CentralizedArchiveSSHConfiguration.getInstance().getSSHPort()+" "+"\""+ArchiveConfigurationCache.getInstance().getDefaultCentralizedArchiveConfiguration().getArchiveLocation()+"\""+" "+"\""+System.getProperty("server.home")+"\"";

				String startSSHServerMain = java1+" -cp "+classPath+sshMainFileName+sshArgs;
				sshProcess = Runtime.getRuntime().exec(startSSHServerMain);


				Runtime.getRuntime().addShutdownHook(new Thread(){ 
					@Override
					public void run(){  

						LOGGER.log(Level.INFO, "Add Shutdown hood called forSSH Server..............");
						try{
							LOGGER.log(Level.INFO, "Going to stopping the SSH Server..............");
							stopSSHServer();
						}catch(Exception e){
							LOGGER.log(Level.INFO, "Exception while Stopping the SSH Server {0}",e);
							e.printStackTrace();
						}
					}
				});


			}else{
				List<String> command = new ArrayList<String>();
				command.add("sh");
				command.add("startSSHServer.sh");
				command.add(CentralizedArchiveSSHConfiguration.getInstance().getSSHServerName());
				command.add(CentralizedArchiveSSHConfiguration.getInstance().getSSHUserName());
				command.add(CentralizedArchiveSSHConfiguration.getInstance().getSSHPassword());
				command.add(CentralizedArchiveSSHConfiguration.getInstance().getSSHPort().toString());
				command.add(ArchiveConfigurationCache.getInstance().getDefaultCentralizedArchiveConfiguration().getArchiveLocation());
				command.add(System.getProperty("server.home"));
				new ProcessBuilder(command).start();
			}
		}catch(Exception e){
			LOGGER.log(Level.INFO, "Exception while starting SSH Server  {0}",e);
			e.printStackTrace();
		}
	}

	public static void stopSSHServer(){
		// With a stored process handle it destroys the process and removes sshServer.pid; without
		// one, for example after a non-Windows start, it acts only when the pid file exists,
		// running the stop batch or stop script.
		try{
			File sshPidFile = new File(System.getProperty("server.home")+File.separator+"sshServer.pid");
			if(sshProcess != null) {
				LOGGER.log(Level.INFO, "Stopping the SSH Server Process..............");
				sshProcess.destroy();

				if (sshPidFile.exists())
					LOGGER.log(Level.INFO, "Deleting PID file ::::: " + sshPidFile.delete());
			}else {
				LOGGER.log(Level.INFO, "Stopping the SSH Server using PID ..............");
				if (sshPidFile.exists()) {
					String os = System.getProperty("os.name", "Windows");

						if (os.startsWith("Win")) {
							CommonUtil.executeBatch("stopSSHServer", "");
						} else {
							List<String> command = new ArrayList<String>();
							command.add("sh");
							command.add("stopSSHServer.sh");
							new ProcessBuilder(command).start();

						}
				}
			}


		}catch(Exception e){
			LOGGER.log(Level.INFO, "Exception while stopping SSH Server  {0}",e);
			e.printStackTrace();
		}
	}

	public static int getSSHServerStatus(){
		// 0 when centralized archiving is disabled or the lookup fails, 1 when sshServer.pid
		// exists, 2 when enabled but no pid file is present.
		int sshServerStatus = 0;
		try{
			if(ArchiveConfigurationCache.getInstance().getDefaultCentralizedArchiveConfiguration().isCentralizedArchivingEnabled()) {
				File pidFile = new File(System.getProperty("server.home") + File.separator + "sshServer.pid");
				if (pidFile.exists()) {
					sshServerStatus = 1;
				} else {
					sshServerStatus = 2;
				}
			}
		}catch(Exception e){
			LOGGER.log(Level.INFO, "Exception while getting SSH Server Status {0}", e);
			e.printStackTrace();
		}
		return sshServerStatus;
	}

	public static void checkAndStartCorrActivityEngine(){
		// Skipped on admin servers, for FREE licenses and when the rules are already initialized;
		// start() calls this before resetLicense.
		if(!ServerDetailsBean.getInstance().isAdminServer() && !CorrelationRuleHandler.isCorrelationRulesInitialized() && LicenseHandler.getInstance().getLicenseType() != LicenseComponents.LicenseType.FREE ){
			try{
				LOGGER.log(Level.FINER, "Booting Correlation Engine");
				CorrelationRuleHandler.initializeCorrelationRules();
				LOGGER.log(Level.FINER, "Booting Session Activity Engine");
				ActivityHandler.initializeActivities();
			}catch(Exception exp){
				LOGGER.log(Level.INFO,"Correlation Engine failed to boot");
				exp.printStackTrace();
			}
		}
	}

	private void setHighFlowParams() {
		// Applied only while maxFlowRate is at most 5000; larger configured values are kept.
		if(Integer.parseInt(System.getProperty("maxFlowRate", "5000")) <= 5000) {
			RuntimeMXBean bean = ManagementFactory.getRuntimeMXBean();
			String cmdList = bean.getInputArguments().toString();
			int maxMemorySet = 1024;
			// Only -Xmx values in m match, and the last match wins: -Xmx3072m gives 20000,
			// -Xmx2048m gives 10000, while -Xmx1024m or -Xmx4g keep 5000.
			Pattern pattern = Pattern.compile("-Xmx(\\d+)m");
			Matcher matcher = pattern.matcher(cmdList);
			while (matcher.find()) {
				maxMemorySet = Integer.parseInt(matcher.group(1));
				LOGGER.log(Level.INFO, "Max Memory Set is {0} MB", maxMemorySet);
			}
			String logRate = "5000";
			if (maxMemorySet > 2048) {
				logRate = "20000";
			} else if (maxMemorySet > 1024) {
				logRate = "10000";
			}
			LOGGER.log(Level.INFO, "Setting maxFlowRate property as {0} logs/sec", logRate);
			System.setProperty("maxFlowRate", logRate);
		}
	}

	public void insertSystemConfigurations() throws Exception{
		// filtBeforeArch is seeded as "false" only when missing, so a stored choice is never
		// reset.
		DataObject dobj = DataAccess.get("SystemConfigurations",new Criteria(new Column("SystemConfigurations", "CONF_NAME"),"filtBeforeArch" , QueryConstants.EQUAL));
		Row row = new Row("SystemConfigurations");
		row.set("CONF_NAME","filtBeforeArch");// False initially
		row.set("CONF_VALUE", "false");
		if(dobj.isEmpty())
		{
			dobj.addRow(row);
			DataAccess.update(dobj);
		}
		//OOM Exception mail notification
		DataObject dobj1 = DataAccess.get("SystemConfigurations",new Criteria(new Column("SystemConfigurations", "CONF_NAME"),"OOMException" , QueryConstants.EQUAL));
		// A stored "true" sends the out-of-memory mail on a new thread, and the update below then
		// writes "false" so the mail goes out once per occurrence.
		if(!dobj1.isEmpty())
		{
			String val =  (String) dobj1.getFirstValue("SystemConfigurations","CONF_VALUE");
			if("true".equals(val))
			{
				sendMail("OOMException",true,"OOM Exception mail notification");
			}
		}
		try {
			UpdateQueryImpl uq = new UpdateQueryImpl("SystemConfigurations");
			Criteria Crit1 = new Criteria(new Column("SystemConfigurations", "CONF_NAME"), "OOMException"  , QueryConstants.EQUAL);
			uq.setCriteria(Crit1);
			uq.setUpdateColumn("CONF_VALUE", "false");
			DataAccess.update(uq);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Method to get the SLID for agentless collection
	 * @return the inbuilt native collector ID, or 1 if it cannot be obtained.
	 */
	public static Long getSLID(){
		try {
			return LCCommonDataProvider.getInbuildNativeCollector();
		} catch (Exception e) {
			LOGGER.log(Level.INFO," Exception while getting SLID : {0}",e);
			e.printStackTrace();
		}
		return 1l;
	}

	private boolean isConvertedMS(){
		boolean isMSConversion = false;
		try{
			// Any isMSConversion row counts, whatever its value, and the flag is deleted on every
			// call, so only the first call after conversion returns true.
			DataObject isMSConversionDO = DataAccess.get("SystemConfigurations",new Criteria(new Column("SystemConfigurations", "CONF_NAME"), "isMSConversion", QueryConstants.EQUAL));
			if (isMSConversionDO.size("SystemConfigurations") > 0) {
				isMSConversion = true;
			}
			DataAccess.delete(new Criteria(new Column("SystemConfigurations", "CONF_NAME"), "isMSConversion", QueryConstants.EQUAL));
			LOGGER.log(Level.INFO,"deleting the flag isMSConversion..........");
		}catch (Exception e){
			e.printStackTrace();
		}
		return isMSConversion;
	}

	public static void stopELALogThreads() throws Exception{
		// Suspends import and archive loading before stopping the collector with the no-free-space
		// status.
		LOGGER.log(Level.INFO, "EventLog Analyzer stopELALogThreads invoked , due to low disk space");
		stopImport();
		LogCollectorProcess.getInstance().stop(LogCollectorStatus.STOPPED_NOFREESPACE);
		CommonUtil.updateSysConfiguration("logthread_stopped", "1", true);
	}

	public static void startELALogThread(){
		LOGGER.log(Level.INFO, "startELALogThread invoked");
		ImportScheduler.setIsSuspended(false);
		LogCollectorProcess.getInstance().start();
		CommonUtil.updateSysConfiguration("logthread_stopped", "1", false);
	}

	public static boolean isLogThreadStopped(){
		// Any stored value counts as stopped; startELALogThread and populateFreeSpace call the
		// same setter for this key with false.
		return (CommonUtil.getSysConfiguration("logthread_stopped") != null);
	}

	/**
	 * While starting Log Collector, populating Limit and Collected free space Info
	 */
	private void populateFreeSpace(){
		try {
			LOGGER.log(Level.INFO, "DiskSpaceInit Thread Invoked");
			// The flag is cleared before the disk space check runs.
			CommonUtil.updateSysConfiguration("logthread_stopped", "1", false);
			DiskSpaceUtil.callByCategory(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void stopImport(){
		// Setting importdiskcheck to "false" turns off this suspension; any other value, or none,
		// suspends import and archive loading.
		String importKey = System.getProperty("importdiskcheck","true");
		if("false".equals(importKey)){
			return;
		}
		ImportScheduler.setIsSuspended(true);
		ArchiveLoadManager.setSuspendLoadArchive(true, 1);
	}

	private void startHAalertThread(){
		// Runs HACheck every 3600000 / 4 = 900000 ms, and only on a server whose Secondary
		// property is "true".
		if("true".equals(System.getProperty("Secondary","false")))
			(new ClockDaemon()).executePeriodically(Long.valueOf(3600000/4), new HACheck(), true);//15 minutes
	}

	public void migExceptionChecker(){
		Scanner scan = null;
		boolean isMigrated = true;
		try{
			StringBuffer buffer = new StringBuffer();
			StringBuffer updateBuffer = new StringBuffer();

			// Both paths use backslash separators under server.dir; a missing Log.txt returns at
			// once, and a missing update log throws and is only printed.
			File logfFile = new File(System.getProperty("server.dir")+"\\logs\\Log.txt");
			if(!logfFile.exists()){
				isMigrated = false;
				return;
			}
			scan = new Scanner(logfFile, "UTF-8");
			String readdata="";
			while(scan.hasNext()&&(readdata=scan.nextLine())!=null){
				buffer.append((readdata)).append('\n');
			}
			scan.close();
			scan = new Scanner(new File(System.getProperty("server.dir")+"\\server\\default\\log\\updatemgrlog0.txt"),"UTF-8"); //No I18N
			readdata="";
			while(scan.hasNext()&&(readdata=scan.nextLine())!=null){
				updateBuffer.append((readdata)).append('\n');
			}

			String logtxt=buffer.toString();

			String updatetxt = updateBuffer.toString();
			// Note the trailing space in "Exception "; a match sends the mail, and the
			// migrationFailed row is then added only when none exists.
			if(logtxt.contains("Exception ") || updatetxt.contains("Unable to access the file. The file is being used by another process")){

				sendMail("exception",true,"Migration failed mail notification");
				DataObject doo = DataAccess.get("SystemConfigurations",new Criteria(new Column("SystemConfigurations", "CONF_NAME"), "migrationFailed", QueryConstants.EQUAL));
				Row newRow = new Row ("SystemConfigurations");
				newRow.set("CONF_NAME", "migrationFailed");
				newRow.set("CONF_VALUE", "true");
				if(doo.isEmpty())
				{
					doo.addRow(newRow);
					DataAccess.add(doo);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(scan!=null){
				scan.close();
				scan=null;
			}
		}
	}

	private int getPreviousBuildNumber() {

		// Returns -1 when the value is missing or unreadable, so any real new build number counts
		// as an upgrade.
		int buildNumber = -1;
		try
		{
			String buildNo = (String) CommonUtil.getSysConfiguration("prevBuildNumber");
			if(buildNo !=null){

				buildNumber = Integer.parseInt(buildNo);
			}
		}
		catch(Exception e)
		{
			LOGGER.log(Level.WARNING, "Error while obtaining previous buildnumer", e);
		}
		return buildNumber;
	}

	public int getNewBuildNumber() {
		String buildFile = System.getProperty("server.home") + File.separator + "troubleshooting" + File.separator + "build.properties";
		FileInputStream fi = null;
		Properties buildProp = new Properties();
		try {
			fi = new FileInputStream(new File(buildFile));
			buildProp.load(fi);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fi != null)
					fi.close();
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
		// A missing file or buildnumber key makes parseInt throw NumberFormatException to the
		// caller.
		String buildNo = (String) buildProp.get("buildnumber");
		int buildNumber = Integer.parseInt(buildNo);
		return buildNumber;
	}

	private Properties getBuildProperties(){
		String buildFile = System.getProperty("server.home") + File.separator + "troubleshooting" + File.separator + "build.properties";
		FileInputStream fi = null;
		Properties buildProp = new Properties();
		try {
			fi = new FileInputStream(new File(buildFile));
			buildProp.load(fi);
			// basebuildversion is filled from buildversion only in the returned object; the file
			// is not changed.
			if(!buildProp.containsKey("basebuildversion")){
				buildProp.setProperty("basebuildversion", buildProp.getProperty("buildversion"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fi != null)
					fi.close();
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
		return buildProp;
	}

	private void updateBuildProperties() {
		try{
			Properties prop = getBuildProperties();
			// Nothing is written when build.properties cannot be read.
			if(prop.isEmpty()){
				return;
			}
			String[] build = {"basebuildversion","buildversion"};
			DataObject dobj = null;
			Row row = null;
			dobj =DataAccess.get("SystemConfigurations",new Criteria(new Column("SystemConfigurations", "CONF_NAME"), build, QueryConstants.IN));

			// basebuildversion is inserted only when missing and never overwritten, while
			// buildversion is inserted or replaced on each call: installing 12100 stores both as
			// 12100, and a later 12200 changes only buildversion.
			for(int i=0; i<build.length; i++){
				row = dobj.getRow("SystemConfigurations", new Criteria(new Column("SystemConfigurations", "CONF_NAME"), build[i], QueryConstants.EQUAL));
				if(row != null){
					//Just update buildversion because BaseBuildversion will be populated only initial
					if(i!=0){
						row.set("CONF_VALUE",prop.getProperty(build[i]));
						dobj.updateRow(row);
					}
				} else{
					row = new Row("SystemConfigurations");
					row.set("CONF_NAME",build[i]);
					row.set("CONF_VALUE",prop.getProperty(build[i]));
					dobj.addRow(row);
				}
			}
			DataAccess.update(dobj);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public static Map getMailAttributes() throws DataAccessException {

		Map settings = null;
		try {
			Row mailSettings = null;
			Table table = new Table("ADSConnectionSecurity");

			SelectQueryImpl sql = new SelectQueryImpl(table);
			sql.addSelectColumn(new Column("ADSConnectionSecurity", "*"));

			sql.addSelectColumn(new Column("ADSMailSettings", "*"));
			// The left join from connection security means rows exist even without mail settings,
			// so the first ADSMailSettings row decides the result; null is returned when there is
			// none.
			sql.addJoin(new Join(new Table("ADSConnectionSecurity"), new Table("ADSMailSettings"), new String[] { "CONNECTION_SECURITY_ID" }, new String[] { "CONNECTION_SECURITY_ID" }, Join.LEFT_JOIN));
			DataObject doo = DataAccess.get(sql);
			mailSettings = doo.getRow("ADSMailSettings");

			if (mailSettings != null) {
				settings = new HashMap();
				String userName = (String) mailSettings.get("USER_NAME");

				settings.put("SmtpServer", mailSettings.get("SERVER_NAME"));
				settings.put("SmtpServerPort", mailSettings.get("PORT"));
				settings.put("uName", userName);
				settings.put("pWord", mailSettings.get("PASSWORD"));
				//Connection Security
				Long connectionid = (Long) mailSettings.get("CONNECTION_SECURITY_ID");
				String tls = (String)doo.getValue("ADSConnectionSecurity","NAME", new Criteria(new Column("ADSConnectionSecurity", "CONNECTION_SECURITY_ID"), connectionid, QueryConstants.EQUAL));
				settings.put("tls", tls);
				// authenticate is added only for a non-blank user name.
				if ((userName != null) && !"".equals(userName.trim()))
				{
					settings.put("authenticate", "Yes");
				}
				if (mailSettings.get("FROM_MAIL_ID") != null)
				{
					settings.put("fromId", mailSettings.get("FROM_MAIL_ID"));
				}
			}
			LOGGER.log(Level.FINER, "DEBUG: MailServer details : {0}", new Object[] { settings });
		} catch (Exception dae) {
			LOGGER.log(Level.INFO, " Exception caught : {0}", dae);
			dae.printStackTrace();
		}
		return settings;
	}

	public boolean sendMail(String val){
		// Sends on the calling thread.
		return sendMail(val, false, null);
	}

	public boolean sendMail(String val, boolean isNewThreadNeeded, String threadName) {

		String subject=null;
		String message=null;
		String status=null;
		String msg=null;
		String hostname=null;
		String upOrDown = null;
		boolean result = false;
		int prevBuildNo = 0;
		int newBuildNo = 0;
		// An equal build number counts as a downgrade; for example previous 12100 and new 12200 is
		// an upgrade, and a missing previous number of -1 is also an upgrade.
		if("upgraded".equals(val)){
			prevBuildNo = getPreviousBuildNumber();
			newBuildNo = getNewBuildNumber();
			upOrDown = newBuildNo > prevBuildNo ? "Upgrade.mail" : "Degrade.mail";
		}

		ResourceBundle bundle = null;
		bundle = ProductBundle.getInstance().getBundle();
		try {
			hostname = ServerDetailsBean.getInstance().getServerName();
			Map mailServerSettings = getMailAttributes();

			if (mailServerSettings != null && !mailServerSettings.isEmpty()) {
				String fromEmail = "alerts@mailer.example";
				String toAddress = getAdminAdress();

				// val chooses the template; the upgrade and cached-record mails use their own
				// notification recipients, the rest the admin addresses, and any other val leaves
				// subject and message null.
				if("upgraded".equals(val))
				{
					toAddress = ProductNotificationManager.getMailIdsforNotification("ElaUpgradeNotification");
					if (newBuildNo > prevBuildNo)
					{
						subject = "EventLog Analyzer Upgraded" +" - "+hostname;
					}
					else
					{
						subject = "EventLog Analyzer Degraded" +" - "+hostname;
					}
					message = "<span style='font-size:13px;'>"+bundle.getString("AlertMail.Head1")+",<br><br> "+bundle.getString("reportmail.resultof")+" "+bundle.getString("Product.Title")+" <b>"+bundle.getString(upOrDown)+"</b> "+bundle.getString("pdfHome_FromTime")+"<b> "+bundle.getString("old_version")+prevBuildNo+"  </b>"+bundle.getString("pdf_To")+"<b> "+bundle.getString("new_version")+" "+newBuildNo+"</b><br><br><br><br>"+bundle.getString("Regards")+"<br> "+bundle.getString("Product.Title")+"<br><br><br>"+bundle.getString("Upgrade.Note")+"</span>";
				}
				else if("OOMException".equals(val))
				{
					subject = "EventLog Analyzer Out Of Memory" +" - "+hostname;
					message = "<span style='font-size:13px;'>"+bundle.getString("AlertMail.Head1")+",<br><br> "+bundle.getString("reportmail.resultof")+" "+bundle.getString("Upgrade.oom")+"</b><br><br><br><br>"+bundle.getString("Regards")+"<br> "+bundle.getString("Product.Title")+"<br><br><br> </span>"+bundle.getString("Upgrade.Note");
				}
				else if("exception".equals(val))
				{
					subject = "Exception during EventLog Analyzer Upgrade" +" - "+hostname;
					message = "<span style='font-size:13px;'>"+bundle.getString("AlertMail.Head1")+",<br><br> "+bundle.getString("reportmail.resultof")+" "+bundle.getString("Upgrade.Issue")+"<br><br> "+bundle.getString("Upgrade.Help")+"</b><br><br><br><br>"+bundle.getString("Regards")+"<br> "+bundle.getString("Product.Title")+"<br><br><br> </span>"+bundle.getString("Upgrade.Note");
				}
				else if("CachedRecordGrowth".equals(val))
				{
					toAddress = ProductNotificationManager.getMailIdsforNotification("CacheRecordNotification");
					LOGGER.info("Setting msg in cachedRecordGrowth");
					subject = bundle.getString("AlertMail.CachedRecordSubject")+" - "+hostname;
					message = "<span style='font-size:13px;'>"+bundle.getString("AlertMail.Head1")+",<br><br> "+bundle.getString("NewTop.alert18")+"<br><br>"+bundle.getString("NewTop.alert19")+"</b><br><br><br>"+bundle.getString("Regards")+"<br> "+bundle.getString("Product.Title")+"<br><br><br> </span>";
				}

				String server = (String) mailServerSettings.get("SmtpServer");
				if (!"notConfigured".equals(server))
				{
					String port = (String) mailServerSettings.get("SmtpServerPort");

					String username = (String) mailServerSettings.get("uName");
					String password = (String) mailServerSettings.get("pWord");
					String auth = (String) mailServerSettings.get("authenticate");
					String from = (String) mailServerSettings.get("fromId");
					String tls = (String) mailServerSettings.get("tls");

					if(toAddress !=null)
					{
						SmtpMailer mailer=null;

						// Only the cached-record and upgrade mails use the configured sender; the
						// others use the fixed default sender.
						if (("CachedRecordGrowth").equals(val) && (!"".equals(from)))
						{
							LOGGER.info("CachedRecordGrowth mail :"+from);
							mailer = new SmtpMailer(server, from, toAddress, subject, null, username, password, port, tls, isNewThreadNeeded, threadName);
						}
						else if( ("upgraded").equals(val) && (!"".equals(from)))
						{
							mailer = new SmtpMailer(server, from, toAddress, subject, null, username, password, port, tls, isNewThreadNeeded, threadName);
						}
						else
						{
							mailer = new SmtpMailer(server, fromEmail, toAddress, subject, null, username, password, port, tls, isNewThreadNeeded, threadName);
						}
						if(mailer!=null)
						{
							status=mailer.sendMessage(message);
						}
					}
					else{
						LOGGER.log(Level.INFO,"Unable to send ELA mail, as email-id not present");
					}
					// Success needs a recipient and a null status from sendMessage.
					result=(toAddress != null && status == null);
					if("upgraded".equals(val) && (newBuildNo > prevBuildNo))
						msg ="Upgrade";
					else if("upgraded".equals(val) && (newBuildNo <= prevBuildNo))
						msg ="Degrade";
					else if("exception".equals(val))
						msg ="Upgrade Issue";
					else
						msg = val;
					if(result)
						LOGGER.log(Level.INFO,"ELA mail regarding "+msg+" sent to : "+toAddress);
					else
						LOGGER.log(Level.INFO,"Unable to send ELA mail to : "+toAddress);
				}
				else{
					LOGGER.log(Level.INFO, "Unable to send ELA mail as SMTP not configured");
				}
			}
		}catch (Exception e) {
			LOGGER.log(Level.INFO,"Exception while sending mail");
			e.printStackTrace();
		}
		return result;
	}

	public static String getAdminAdress() throws Exception {

		// Matches users whose FIRST_NAME equals the userType property, "Administrator" by default,
		// excluding one fixed contact address.
		String[] userType = {System.getProperty("userType", "Administrator")};

		String toaddress=null;
		SelectQueryImpl sql_aaaUser = new SelectQueryImpl(new Table("AaaUser"));
		sql_aaaUser.addSelectColumn(new Column("AaaUser","*"));
		sql_aaaUser.addSelectColumn(new Column("AaaUserContactInfo","*"));
		sql_aaaUser.addSelectColumn(new Column("AaaContactInfo","*"));
		sql_aaaUser.addJoin(new Join(new Table("AaaUser"), new Table("AaaUserContactInfo"), new String[]{"USER_ID"}, new String[] {"USER_ID"}, Join.LEFT_JOIN));
		sql_aaaUser.addJoin(new Join(new Table("AaaUserContactInfo"), new Table("AaaContactInfo"), new String[]{"CONTACTINFO_ID"}, new String[] {"CONTACTINFO_ID"}, Join.LEFT_JOIN));
		sql_aaaUser.setCriteria(new Criteria(new Column("AaaUser", "FIRST_NAME"), userType, QueryConstants.IN).and(new Criteria(new Column("AaaContactInfo","EMAILID"),"aaaadmin@adventnet.com", QueryConstants.NOT_EQUAL)));

		DataObject obj = DataAccess.get(sql_aaaUser);
		if (!obj.isEmpty()) {
			Iterator getEMail = obj.getRows("AaaContactInfo");
			while (getEMail.hasNext()) {
				Row emailRow = (Row) getEMail.next();
				// Addresses are joined with commas, for example two rows give "first,second"; null
				// means no address was found.
				if (toaddress == null) {
					toaddress = (String) emailRow.get("EMAILID");
				}
				else {
					toaddress += "," + emailRow.get("EMAILID");
				}
			}
		}
		return toaddress;
	}

	/**
	 * Re-encrypts the PASSWORD column of the given table from the old scheme to CryptoUtil.
	 * @param tableName table holding a PASSWORD column
	 */
	private void updatePassword(String tableName) {
		try{
			String plainPass = null;
			Table table = new Table(tableName);

			SelectQueryImpl query = new SelectQueryImpl(table);
			query.addSelectColumn(new Column(tableName, "*"));
			DataObject passDao = DataAccess.get(query);

			// Each non-blank password is decoded, encrypted again with CryptoUtil and written back
			// to every row holding the same old value; a failure stops the remaining rows.
			for(Iterator pIter = passDao.getRows(tableName); pIter.hasNext();){
				Row pRow = (Row)pIter.next();
				String pass = (String) pRow.get("PASSWORD");
				if(pass != null && !"".equals(pass.trim())){
					LOGGER.log(Level.INFO,"Re-encrypting password for table :: "+tableName);
					plainPass = decryptOldPassword(pass);
					EnDecryptImplSingleton.getInstance();
					String newPass = CryptoUtil.encrypt(plainPass);
					UpdateQueryImpl uq = new UpdateQueryImpl(tableName);
					uq.setCriteria( new Criteria(new Column(tableName, "PASSWORD"), pass, QueryConstants.EQUAL) );
					uq.setUpdateColumn("PASSWORD", newPass);
					DataAccess.update(uq);
				}
			}
		}catch(Exception e){
			LOGGER.log(Level.INFO,"New Scheme Password encryption failed for table :: "+tableName);
			e.printStackTrace();
		}
	}

	private String decryptOldPassword(String password)
	{
		// Each character is XORed with 0x30, so 'A' (0x41) becomes 'q' (0x71); characters equal to
		// 48 are kept because XOR would turn them into the null character.
		char[] c = password.toCharArray();
		for (int i = 0; i < c.length; i++)
		{
			if (c[i] != 48)
			{
				c[i] = ((char)(c[i] ^ 0x30));
			}
			else
			{
				c[i] = c[i];
			}
		}
		String out = new String(c);
		password = out;
		return password;
	}


	/**
	 * Deletes obsolete conf files left over from older builds.
	 * @throws Exception
	 */
	private void deleteUnwantedXML() throws Exception
	{
		// Called only on cold start; each of the two files is deleted when present.
		String sa_path =System.getProperty("server.home")+File.separator+"conf"+ File.separator + "EventLogAnalyzer" +File.separator;

		File xmlToDel = new File(sa_path+"report-configuration_postgres_9000.xml");
		if(xmlToDel.exists())
		{
			xmlToDel.delete();
			LOGGER.log(Level.INFO,"Removed report-configuration_postgres_9000.xml from conf during start");
		}
		File xmlToDel1 = new File(sa_path+"mssqlauditActionsAndFields_9000.xml");
		if(xmlToDel1.exists())
		{
			xmlToDel1.delete();
			LOGGER.log(Level.INFO,"Removed mssqlauditActionsAndFields_9000.xml from conf during start");
		}
	}


	/**
	 * reading the properties from enterprise.txt
	 *
	 * @param enterpriseTxtFile
	 * @return Properties
	 */
	private static Properties getInstallProperties(File enterpriseTxtFile) {
		if (enterpriseTxtFile.exists()) {
			Properties eProps = new Properties();
			try {
				eProps.load(new FileInputStream(enterpriseTxtFile));
			}
			catch (Exception exp) {
				exp.printStackTrace();
			}
			// Returns null when the file is missing, empty or unreadable.
			return eProps.size() > 0 ? eProps : null;
		}
		return null;
	}

	private void deleteReportSelectedTab() {
		try {
			// Deletes every row of the table, for all users.
			DataObject d = DataAccess.get("UsertoSelGroupType", (Criteria) null);
			d.deleteRows("UsertoSelGroupType", (Criteria) null);
			DataAccess.update(d);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Enables dynamic archive encryption when an encrypted key file exists, or creates it
	 * from a user supplied 16 character key in DynamicKey.properties.
	 */
	private static void setDynamicEncryption()
	{
		// The state is set to true first; it stays on when EncryptedKey.enc exists, turns off when
		// DynamicKey.properties is missing, and otherwise depends on the key length.
		AbstractEncryptionHandler.setDynamicEncryption(true);
		String archiveLocation = ArchiveConfigurationCache.getInstance().getDefaultArchiveConfiguration().getArchiveLocation();
		File encryptedKeyFile = new File(archiveLocation + File.separator + "EncryptedKey.enc");
		if(encryptedKeyFile.exists())
		{
			//Encrypted key file exist
			AbstractEncryptionHandler.setDynamicEncryption(true);
		}
		else
		{
			File userKeyFile = new File(archiveLocation + File.separator + "DynamicKey.properties");
			if(!userKeyFile.exists())
			{
				AbstractEncryptionHandler.setDynamicEncryption(false);
				return;
			}
			FileInputStream fis = null;
			PrintWriter writer = null;
			try
			{
				fis = new FileInputStream(userKeyFile);
				Properties prop = new Properties();
				prop.load(fis);
				String dynamicKey = prop.getProperty("EncryptionKey");
				// A 16 character key is written unchanged into EncryptedKey.enc, so later starts
				// take the first branch; any other length turns encryption off.
				if(dynamicKey.length() == 16)
				{
					writer = new PrintWriter(encryptedKeyFile);
					writer.print(dynamicKey);
					AbstractEncryptionHandler.setDynamicEncryption(true);
				}
				else
				{
					LOGGER.log(Level.SEVERE, "User supplied encryption key should be of 16 chars length. Dynamic encryption not activated");
					AbstractEncryptionHandler.setDynamicEncryption(false);
				}
			}catch(IOException ex)
			{
				ex.printStackTrace();
			}
			finally
			{
				if(fis != null)
				{
					try
					{
						fis.close();
					} catch (IOException ex)
					{
						ex.printStackTrace();
					}
				}
				if(writer != null)
				{
					writer.close();
				}
			}

		}
	}

	private void updateRuleReportToUserConfiguration() {
		Long time = System.currentTimeMillis();
		String filePath = System.getProperty("server.home") + File.separator + "server" + File.separator + "RuleData.xml";
		File file = new File(filePath);
		// Runs on start()'s background thread after resolveCorrRuleName, and the file is deleted
		// in the finally block whether or not the import succeeds.
		if (file.exists()) {
			try {
				DataObject rulesDobj = Xml2DoConverter.transform(filePath);
				DataObject ruleReportDobj = PersistenceDBUtil.getPersistence().constructDataObject();
				DataObject usersDobj = PersistenceDBUtil.getPersistence().get("AaaUser", (Criteria) null);
				Iterator rulesItr = rulesDobj.getRows("CorrRuleInfo");
				LOGGER.info("started loop");
				while(rulesItr.hasNext()){
					Row ruleRow = (Row)rulesItr.next();
					Iterator usersItr = usersDobj.getRows("AaaUser");
					while(usersItr.hasNext()){
						Row userRow = (Row)usersItr.next();
						Row ruleToReportRow = new Row("User_RuleExclude");
						ruleToReportRow.set("RULE_ID",ruleRow.get("RULE_ID"));
						ruleToReportRow.set("USER_ID",userRow.get("USER_ID"));
						ruleReportDobj.addRow(ruleToReportRow);
					}
					// Pending rows are flushed after a whole rule once they pass 5000: 40 rules
					// for 200 users flush 5200 rows after rule 26 and the remaining 2800 at the
					// end.
					if(ruleReportDobj.size("User_RuleExclude")>5000){
						PersistenceDBUtil.getPersistenceNT().update(ruleReportDobj);
						ruleReportDobj = PersistenceDBUtil.getPersistence().constructDataObject();
					}
				}
				if(ruleReportDobj.size("User_RuleExclude")>0){
					PersistenceDBUtil.getPersistenceNT().update(ruleReportDobj);
				}
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (DataAccessException e) {
				e.printStackTrace();
			}finally{
				file.delete();
				LOGGER.log(Level.INFO,"Time taken for correlation report handling "+(System.currentTimeMillis()-time));
			}
		}
	}

	public static void resolveCorrRuleName() {
		try {

			// Falls back to Locale.US when the default admin has no locale.
			Locale locale = ResourceBundleMgr.getInstance().getUserLocale(TechnicianUtil.getDefaultAdminUserID());
			List<Long> ruleList = null;
			if (locale == null)
				locale = Locale.US;
			String fileName = System.getProperty("server.home") + File.separator + "server" + File.separator + "correlation" + File.separator + "backupRules";
			File file = new File(fileName);
			if(file.exists())
			{
				ruleList =  (List<Long>) FileHandler.readObjectFromFile(file);
			}
			if (ruleList == null || ruleList.isEmpty())
			{
				LOGGER.log(Level.INFO,"No Rules found for resolving");
				return;
			}

			SelectQuery selectQuery = new SelectQueryImpl(new Table("CorrRuleInfo"));
			selectQuery.addJoin(new Join("CorrRuleInfo", "CorrRuleCategory", new String[]{"CATEGORY_ID"}, new String[]{"CATEGORY_ID"}, Join.LEFT_JOIN));
			selectQuery.addJoin(new Join(new Table("CorrRuleInfo"),new Table("CorrNotificationMapping"), new String[]{"RULE_ID"}, new String[]{"RULE_ID"}, Join.LEFT_JOIN));
			selectQuery.addJoin(new Join(new Table("CorrNotificationMapping"),new Table("NotificationType"), new String[]{"NOTIFID"}, new String[]{"NOTIFID"}, Join.LEFT_JOIN));
			// The criteria row is joined on CRIT_ID equal to NOTIFID.
			selectQuery.addJoin(new Join(new Table("NotificationType"),new Table("LACriteria"), new String[]{"NOTIFID"}, new String[]{"CRIT_ID"}, Join.LEFT_JOIN));
			selectQuery.addSelectColumn(new Column("CorrRuleInfo","*"));
			selectQuery.addSelectColumn(new Column("CorrNotificationMapping","*"));
			selectQuery.addSelectColumn(new Column("NotificationType","*"));
			selectQuery.addSelectColumn(new Column("LACriteria","*"));

			// Only rules in the listed category whose ids appear in the backupRules file are
			// renamed.
			Criteria criteria = new Criteria(Column.getColumn("CorrRuleCategory", "DISPLAY_NAME"), "ela.correlation.categories.rule.0", QueryConstants.EQUAL);
			criteria = criteria.and(new Criteria(Column.getColumn("CorrRuleInfo","RULE_ID"), ruleList.toArray(), QueryConstants.IN));
			selectQuery.setCriteria(criteria);

			DataObject dataObject = DataAccess.get(selectQuery);
			Iterator<?> rowItr = dataObject.getRows("CorrRuleInfo");
			ProductBundle pb = ProductBundle.getInstance();
			while (rowItr.hasNext())
			{
				Row row = (Row) rowItr.next();
				Row notifMap = dataObject.getRow("CorrNotificationMapping",row);
				Row notificationRow = notifMap != null ? dataObject.getRow("NotificationType",notifMap) : null;
				Row criteriaRow = notificationRow != null ? dataObject.getRow("LACriteria",notificationRow) : null;

				// The new name is the localized "ela.Modified" text followed by the localized
				// display name, and it is also copied to the linked notification and criteria
				// rows.
				String ruleName = pb.getString(locale, "ela.Modified") + pb.getString(locale, (String) row.get("RULE_DISPLAY_NAME"));
				String description = (String) row.get("DESCRIPTION");
				if(description != null)
				{
					description =  pb.getString(locale, description);
				}

				row.set("RULE_DISPLAY_NAME", ruleName);
				row.set("DESCRIPTION", description);
				if(notificationRow != null)
				{
					notificationRow.set("NOTIFNAME", ruleName);
	                notificationRow.set("ISRESOLVENEEDED", false);
	                dataObject.updateRow(notificationRow);
				}
				if(criteriaRow != null)
				{
					criteriaRow.set("CRITERIA_NAME", ruleName);
					dataObject.updateRow(criteriaRow);
				}
				dataObject.updateRow(row);
			}
			DataAccess.update(dataObject);
			LOGGER.log(Level.INFO,"Successfully updated the resolved correlation rules");
          	// The backup list is deleted only after a successful update, so a DataAccessException
          	// leaves it in place for the next start.
          	FileHandler.deleteFile(file);
          	LOGGER.log(Level.INFO,"Correlation rules list file is deleted successfully");
		}
		catch (DataAccessException e) {
			e.printStackTrace();
		}
	}

	private void addHotFixProperty()
	{
		String buildFilePath = System.getProperty("server.home") + File.separator + "troubleshooting" + File.separator + "build.properties";
		File buildFile = new File(buildFilePath);
		try{
			Properties buildDetails = FileHandler.fileToProperties(buildFile);
			// Marks build.properties with hotfix=1 and keeps its other entries.
			buildDetails.setProperty("hotfix", "1");
			FileHandler.propertiesToFile(buildDetails, buildFile);
			LOGGER.log(Level.INFO,"EventLogPostProcess.addHotFixProperty - hotfix=1 added");
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void disableDAESchedules() throws BaseStatusCode, DataAccessException {
		// A missing flag reads as false, so the two schedules are disabled once and the flag stops
		// later runs; only schedules that have an id are included.
		Boolean isDAEScheduleDisabled = Boolean.valueOf((String) CommonUtil.getSysConfiguration("isDAEScheduleDisabled"));
		if(isDAEScheduleDisabled){
			return;
		}
		String[] scheduleNames = {"DAEArchiveSchedule", "ThreatDetection"};
		JSONArray scheduleIDs = new JSONArray();
		for(String scheduleName : scheduleNames) {
			Long scheduleID = ScheduleUtil.getScheduleID(scheduleName);
			if (scheduleID != null) {
				scheduleIDs.put(scheduleID);
			}
		}
		ScheduleUtil.enableDisableSchedule(scheduleIDs,false);
		CommonUtil.addorUpdateConfigurationForConfTable("SystemConfigurations", "isDAEScheduleDisabled", "true");
	}
}
