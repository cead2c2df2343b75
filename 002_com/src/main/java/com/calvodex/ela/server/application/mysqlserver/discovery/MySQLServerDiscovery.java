package com.calvodex.ela.server.application.mysqlserver.discovery;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.application.mysqlserver.config.MySQLConfigHandler;
import com.calvodex.ela.server.application.mysqlserver.constants.MySQLDeviceType;
import com.calvodex.ela.server.application.mysqlserver.data.MySQLDiscoveryInput;
import com.calvodex.ela.server.application.mysqlserver.data.MySQLProperties;
import com.calvodex.ela.server.application.mysqlserver.discovery.executors.MySQLCommonDiscoveryExecutor;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.callback.CallBackArguments;
import com.calvodex.ela.server.common.callback.CommonCallBack;
import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.credential.HostCredentialHandler;
import com.calvodex.ela.server.common.discovery.Discovery;
import com.calvodex.ela.server.common.discovery.DiscoveryParameters;
import com.calvodex.ela.server.common.handlers.domain.DomainHandler;
import com.calvodex.ela.server.common.network.dns.inet.InetAddressHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The discovery of MySQL servers (DiscoveryClass_5). The machines of the run's kind (13 this
 * server and the Unix devices, 14 the Windows devices added by hand, 1 the computers of a domain,
 * 2 those of a workgroup) are each looked through for running servers by the executor of their
 * platform on the MySQL discovery queue; each server found is stored as discovered. The run's
 * call-back is called once every machine has been looked through.
 */
public class MySQLServerDiscovery implements Discovery {

	private static final Logger LOGGER = Logger.getLogger(MySQLServerDiscovery.class.getName());

	private final DiscoveryParameters parameters;
	/** Machines not yet looked through, plus one until all are queued. */
	private final AtomicInteger pending = new AtomicInteger(1);
	private volatile boolean stopped = false;

	public MySQLServerDiscovery(DiscoveryParameters parameters) {
		this.parameters = parameters;
	}

	@Override
	public void startDiscovery() throws Exception {
		CommonCallBack found = new CommonCallBack() {
			@Override
			public void callBack(CallBackArguments args) {
				if (!stopped) {
					MySQLConfigHandler.addMySQLDiscoveredInstance((MySQLProperties) args.get("CONFIGURATIONS"), (MySQLDiscoveryInput) args.get("DISCOVERY_INPUT")); //No I18N
				}
			}
		};
		CommonCallBack done = new CommonCallBack() {
			@Override
			public void callBack(CallBackArguments args) {
				machineDone();
			}
		};
		try {
			for (MySQLDiscoveryInput input : getMachines()) {
				MySQLCommonDiscoveryExecutor executor = MySQLCommonDiscoveryExecutor.getDiscoveryExecutor(input, found, done);
				pending.incrementAndGet();
				if (stopped || executor == null || !MySQLDiscoveryManager.getInstance().addDeviceToDiscovery(executor)) {
					machineDone();
				}
			}
		} finally {
			machineDone();
		}
	}

	private void machineDone() {
		if (pending.decrementAndGet() == 0) {
			LOGGER.log(Level.INFO, "MySQL discovery of type {0} completed", parameters.getDiscoveryType()); //No I18N
			if (parameters.getCallBackInstance() != null) {
				parameters.getCallBackInstance().callBack(parameters.getCallBackArgs());
			}
		}
	}

	private List<MySQLDiscoveryInput> getMachines() throws Exception {
		List<MySQLDiscoveryInput> machines = new ArrayList<MySQLDiscoveryInput>();
		switch (parameters.getDiscoveryType()) {
		case 13:
			if (!ServerDetailsBean.getInstance().isWindows()) {
				machines.add(new MySQLDiscoveryInput(InetAddressHandler.getLocalHost().getHostName(), MySQLDeviceType.LINUX, null, null, true, null, null));
			}
			addDevices(machines, new Criteria(Column.getColumn("HostDetails", "TYPE"), "Unix", QueryConstants.EQUAL), MySQLDeviceType.LINUX); //No I18N
			break;
		case 14:
			addDevices(machines, new Criteria(Column.getColumn("HostDetails", "TYPE"), "Windows", QueryConstants.EQUAL), MySQLDeviceType.WINDOWS); //No I18N
			break;
		case 1:
			Long domainID = DomainHandler.getDomainID(parameters.getDomainName());
			addComputers(machines, "ELADomainComputerDetails", "DOMAIN_ID", domainID, HostCredentialHandler.getCredential(null, null, domainID, null), domainID, null); //No I18N
			break;
		case 2:
			DataObject workgroup = PersistenceDBUtil.getPersistence().get("ELAWorkgroupConfiguration", new Criteria(Column.getColumn("ELAWorkgroupConfiguration", "WORKGROUP_NAME"), parameters.getWorkGroupName(), QueryConstants.EQUAL)); //No I18N
			Long workgroupID = (Long) workgroup.getFirstValue("ELAWorkgroupConfiguration", "WORKGROUP_ID"); //No I18N
			if (workgroupID != null) {
				addComputers(machines, "ELAWorkgroupComputerDetails", "WORKGROUP_ID", workgroupID, HostCredentialHandler.getCredential(null, null, null, workgroupID), null, workgroupID); //No I18N
			}
			break;
		default:
			LOGGER.log(Level.INFO, "No MySQL discovery of type {0}", parameters.getDiscoveryType()); //No I18N
		}
		return machines;
	}

	/**
	 * The devices of the criteria that are in no domain, each with its own credential; a Windows
	 * device without one is logged on to with the product's logon, a Unix device is left out.
	 */
	private static void addDevices(List<MySQLDiscoveryInput> machines, Criteria criteria, MySQLDeviceType type) throws Exception {
		SelectQuery query = new SelectQueryImpl(Table.getTable("Hosts")); //No I18N
		query.addJoin(new Join("Hosts", "HostDetails", new String[] {"HOST_ID"}, new String[] {"HOST_ID"}, Join.INNER_JOIN)); //No I18N
		query.addSelectColumn(Column.getColumn("Hosts", "*")); //No I18N
		query.addSelectColumn(Column.getColumn("HostDetails", "*")); //No I18N
		query.setCriteria(criteria);
		DataObject devices = PersistenceDBUtil.getPersistence().get(query);
		Iterator<?> rows = devices.getRows("Hosts"); //No I18N
		while (rows.hasNext()) {
			Row host = (Row) rows.next();
			Row details = devices.getRow("HostDetails", host); //No I18N
			HostCredential credential = HostCredentialHandler.getCredential((Long) details.get("CREDENTIAL_ID"), (Long) host.get("HOST_ID"), null, null); //No I18N
			if (details.get("DOMAIN_NAME") == null && (type == MySQLDeviceType.WINDOWS || credential != null)) { //No I18N
				machines.add(input((String) host.get("HOST_NAME"), type, credential, null, null)); //No I18N
			}
		}
	}

	/** The discovered Windows computers of a domain or workgroup, with its credential. */
	private static void addComputers(List<MySQLDiscoveryInput> machines, String table, String idColumn, Long id, HostCredential credential, Long domainID, Long workgroupID) throws DataAccessException {
		DataObject computers = PersistenceDBUtil.getPersistence().get(table, new Criteria(Column.getColumn(table, idColumn), id, QueryConstants.EQUAL));
		Iterator<?> rows = computers.getRows(table);
		while (rows.hasNext()) {
			Row computer = (Row) rows.next();
			Object name = computer.get("DNS_NAME") != null ? computer.get("DNS_NAME") : computer.get("NAME"); //No I18N
			machines.add(input(String.valueOf(name), MySQLDeviceType.WINDOWS, credential, domainID, workgroupID));
		}
	}

	private static MySQLDiscoveryInput input(String name, MySQLDeviceType type, HostCredential credential, Long domainID, Long workgroupID) {
		boolean defaultAuth = credential == null || credential.getUserName() == null;
		String user = defaultAuth ? null : type == MySQLDeviceType.WINDOWS ? credential.getUserNameWithDomain() : credential.getUserName();
		return new MySQLDiscoveryInput(name, type, domainID, workgroupID, defaultAuth, user, defaultAuth ? null : credential.getPassword());
	}

	@Override
	public void stopDiscovery() throws Exception {
		stopped = true;
	}

	@Override
	public boolean isCompleted() {
		return pending.get() == 0;
	}
}
