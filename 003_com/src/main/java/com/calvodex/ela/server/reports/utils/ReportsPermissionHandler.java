/*
 * Creates per-user access rows for event log reports and report groups, and deletes them again.
 * The bulk path reads every report and group once, each left-joined to its existing per-user rows,
 * and then for each user inserts only the rows that user lacks. The single-report and single-group
 * paths load one report or group with its user rows, add the missing rows to that same DataObject
 * and persist it with update. Login users come from AaaLogin, and administrators come from a role
 * join. Removal skips administrators and leaves rows marked as owner in place.
 */
package com.calvodex.ela.server.reports.utils;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.delegation.info.RoleInfoUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ReportsPermissionHandler {

	private final static Logger LOGGER = Logger.getLogger(ReportsPermissionHandler.class.getName());

	/**
	 * Returns as soon as the worker thread starts, so the "Started" log line does not mean any
	 * rows exist yet; completion is logged by the bulk method itself.
	 */
	public static void initializeReportPermissions(){
		try {
			// The user list is read on the calling thread, so a failure there means no thread is
			// started. Failures inside the thread are logged as severe.
			final ArrayList<Long> userList = getUserList();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						assignReportstoUsers(userList);
					} catch (Exception e) {
						LOGGER.log(Level.SEVERE, "Permission Initialization failed for Users : " + userList, e);
						e.printStackTrace();
					}
				}
			}).start();

			LOGGER.info("Permission Initialization Started.");
		}catch(Exception e) {
			// A failure while reading the user list is only printed here, not logged, and no
			// assignment runs.
			e.printStackTrace();
		}
	}

	/**
	 * Copies the array into a list for the list overload; a null array throws at its length.
	 */
	public static void assignReportstoUsers(Long[] userlist) throws DataAccessException {
		ArrayList<Long> userArray = new ArrayList<>();
		for(int i=0; i < userlist.length; i++) {
			userArray.add(userlist[i]);
		}
		assignReportstoUsers(userArray);
	}

	public static void assignReportstoUsers(Long userID) throws DataAccessException {
		ArrayList<Long> userArray = new ArrayList<>();
		userArray.add(userID);
		assignReportstoUsers(userArray);
	}

	/**
	 * The admin list and both joined DataObjects are read once, before the loop, and shared by
	 * every user. Each user gets a separate newDO that is added on its own, so users handled
	 * before a failure keep the rows already inserted for them.
	 */
	public static void assignReportstoUsers(ArrayList<Long> userList) throws DataAccessException {
		
		LOGGER.info("Assigning Reports for Users : " + userList);
		
		Long startTime = System.currentTimeMillis();
		ArrayList<Long> adminList = getAdminUserList();

		SelectQueryImpl rQuery = new SelectQueryImpl(Table.getTable("EventLogReports"));
		rQuery.addJoin(new Join(Table.getTable("EventLogReports"), Table.getTable("UserEventLogReports"), new String[]{"IMPID"},new String[]{"IMPID"},Join.LEFT_JOIN));
		// Selecting all columns of the joined tables leaves both the report rows and the existing
		// UserEventLogReports rows in reportDO, and the per-user check below searches them.
		rQuery.addSelectColumn(Column.getColumn(null,"*"));
		DataObject reportDO = PersistenceDBUtil.getPersistence().get(rQuery);

		SelectQueryImpl gQuery = new SelectQueryImpl(Table.getTable("EventLogReportGroups"));
		gQuery.addJoin(new Join(Table.getTable("EventLogReportGroups"), Table.getTable("UserEventLogReportGroups"), new String[]{"IMPGROUPID"},new String[]{"IMPGROUPID"},Join.LEFT_JOIN));
		gQuery.addSelectColumn(Column.getColumn(null,"*"));
		DataObject groupDO = PersistenceDBUtil.getPersistence().get(gQuery);

		for(Long userID : userList) {
			DataObject newDO = PersistenceDBUtil.getPersistence().constructDataObject();
			Iterator reportIT = reportDO.getRows("EventLogReports");
			while(reportIT.hasNext()) {
				Row reportRow = (Row) reportIT.next();
				Long reportID = (Long) reportRow.get("IMPID");
				// These values are cast straight to primitives, so a null stored value throws
				// NullPointerException on unboxing.
				int order = (int) reportRow.get("ORDER");
				boolean isPredefined = (boolean) reportRow.get("IS_PREDEFINED");
				boolean sharedToAll = (boolean) reportRow.get("SHARED_TO_ALL");

				// For example, a non-admin user sees a report that is not predefined only if it is
				// shared to all; an admin receives every report.
				if(isPredefined || adminList.contains(userID) || sharedToAll ) {
					Criteria reportcrit = new Criteria(Column.getColumn("UserEventLogReports","IMPID"), reportID, QueryConstants.EQUAL);
					reportcrit = reportcrit.and(new Criteria(Column.getColumn("UserEventLogReports","USER_ID"), userID, QueryConstants.EQUAL));
					// Searches the rows already held in reportDO for a grant of this report to
					// this user; a new row is built only when none is found.
					Iterator reportView = reportDO.getRows("UserEventLogReports", reportcrit);

					if(!reportView.hasNext()) {
						Row newRow = new Row("UserEventLogReports");
						newRow.set("IMPID", reportID);
						newRow.set("USER_ID", userID);
						newRow.set("ORDER", order);
						newRow.set("IS_ENABLED", true);
						newDO.addRow(newRow);
					}
				}
			}

			// Unlike reports, groups have no predefined, shared or admin condition, so every group
			// is granted to every listed user.
			Iterator groupIT = groupDO.getRows("EventLogReportGroups");
			while(groupIT.hasNext()) {
				Row groupRow = (Row) groupIT.next();
				Long groupID = (Long) groupRow.get("IMPGROUPID");
				int order = (int) groupRow.get("ORDER");
				Criteria groupcrit = new  Criteria(Column.getColumn("UserEventLogReportGroups","IMPGROUPID"), groupID, QueryConstants.EQUAL);;
				groupcrit = groupcrit.and(new Criteria(Column.getColumn("UserEventLogReportGroups","USER_ID"), userID, QueryConstants.EQUAL));
				Iterator groupView = groupDO.getRows("UserEventLogReportGroups", groupcrit);
				if(!groupView.hasNext()) {
					Row newRow = new Row("UserEventLogReportGroups");
					newRow.set("IMPGROUPID", groupID);
					newRow.set("USER_ID", userID);
					newRow.set("ORDER", order);
					newRow.set("IS_ENABLED", true);
					newDO.addRow(newRow);
				}
			}

			PersistenceDBUtil.getPersistence().add(newDO);
			LOGGER.info("Reports Assigned for User : " + userID);
		}
		// Elapsed time in milliseconds, covering all users.
		Long completedTime = (System.currentTimeMillis() - startTime);
		LOGGER.info("Permission Handling completed in : " +completedTime);
	}

	/**
	 * Grants one report to every administrator plus the originating user, skipping users who
	 * already have a row for it. When isOwner is true, originuserID must be non-null because it is
	 * compared with each user ID below.
	 */
	public static void assignReporttoUser(Long reportID, Long originuserID, boolean isOwner) throws DataAccessException {

		ArrayList<Long> userList = getAdminUserList();
		// The contains check keeps the origin user from being listed twice when they are already
		// an admin; a null origin grants to admins only.
		if(originuserID != null && !userList.contains(originuserID)) {
			userList.add(originuserID);
		}

		SelectQueryImpl rQuery = new SelectQueryImpl(Table.getTable("EventLogReports"));
		rQuery.addJoin(new Join(Table.getTable("EventLogReports"), Table.getTable("UserEventLogReports"), new String[]{"IMPID"},new String[]{"IMPID"},Join.LEFT_JOIN));
		rQuery.addSelectColumn(Column.getColumn(null,"*"));
		// Restricting to this report means reportDO holds only its row and its existing user rows,
		// so the per-user check and the later update cover just this report.
		rQuery.setCriteria(new Criteria(Column.getColumn("EventLogReports","IMPID"), reportID, QueryConstants.EQUAL));
		DataObject reportDO = PersistenceDBUtil.getPersistence().get(rQuery);
		Row reportRow = reportDO.getFirstRow("EventLogReports");
		// ORDER is read from the report row and copied into each new user row.
		int order = (int) reportRow.get("ORDER");

		for(Long userID : userList) {
			Criteria reportcrit = new Criteria(Column.getColumn("UserEventLogReports","IMPID"), reportID, QueryConstants.EQUAL);
			reportcrit = reportcrit.and(new Criteria(Column.getColumn("UserEventLogReports","USER_ID"), userID, QueryConstants.EQUAL));
			Iterator reportView = reportDO.getRows("UserEventLogReports", reportcrit);

			if(!reportView.hasNext()) {
				Row newRow = new Row("UserEventLogReports");
				newRow.set("IMPID", reportID);
				newRow.set("USER_ID", userID);
				newRow.set("ORDER", order);
				newRow.set("IS_ENABLED", true);
				// For example, with admins 1 and 2, origin 5 and isOwner true, missing rows are
				// created for 1, 2 and 5, and only the row for 5 is marked owner. If user 5
				// already had a row, it is left as it was.
				if(isOwner && originuserID.equals(userID)) {
					newRow.set("IS_OWNER", true);	
				}
				reportDO.addRow(newRow);
			}
		}

		// reportDO now holds the fetched rows plus the added ones; update writes the additions.
		PersistenceDBUtil.getPersistence().update(reportDO);
	}

	/**
	 * Grants one group to every login user, not only admins, adding rows only where the user has
	 * none for this group.
	 */
	public static void assignReportGrouptoAllUsers(Long groupID) throws DataAccessException {
		ArrayList<Long> userList = getUserList();

		SelectQueryImpl gQuery = new SelectQueryImpl(Table.getTable("EventLogReportGroups"));
		gQuery.addJoin(new Join(Table.getTable("EventLogReportGroups"), Table.getTable("UserEventLogReportGroups"), new String[]{"IMPGROUPID"},new String[]{"IMPGROUPID"},Join.LEFT_JOIN));
		gQuery.addSelectColumn(Column.getColumn(null,"*"));
		gQuery.setCriteria(new Criteria(Column.getColumn("EventLogReportGroups","IMPGROUPID"), groupID, QueryConstants.EQUAL));
		DataObject groupDO = PersistenceDBUtil.getPersistence().get(gQuery);

		// The group's ORDER becomes the ORDER of every new user row.
		Row groupRow = groupDO.getFirstRow("EventLogReportGroups");
		int order = (int) groupRow.get("ORDER");

		for(Long userID : userList) {
			Criteria groupcrit = new Criteria(Column.getColumn("UserEventLogReportGroups","IMPGROUPID"), groupID, QueryConstants.EQUAL);
			groupcrit = groupcrit.and(new Criteria(Column.getColumn("UserEventLogReportGroups","USER_ID"), userID, QueryConstants.EQUAL));
			Iterator groupView = groupDO.getRows("UserEventLogReportGroups", groupcrit);

			if(!groupView.hasNext()) {
				Row newRow = new Row("UserEventLogReportGroups");
				newRow.set("IMPGROUPID", groupID);
				newRow.set("USER_ID", userID);
				newRow.set("ORDER", order);
				newRow.set("IS_ENABLED", true);
				groupDO.addRow(newRow);
			}
		}

		PersistenceDBUtil.getPersistence().update(groupDO);
	}

	/**
	 * Returns USER_ID values from AaaLogin, sorted ascending.
	 */
	private static ArrayList<Long> getUserList() throws DataAccessException {

		ArrayList<Long> userList = new ArrayList<Long>();
		SelectQueryImpl query = new SelectQueryImpl(Table.getTable("AaaLogin"));
		query.addSelectColumn(Column.getColumn(null, "*"));
		query.addSortColumn(new SortColumn(Column.getColumn("AaaLogin", "USER_ID"), true));
		DataObject userDO = PersistenceDBUtil.getPersistence().get(query);
		Iterator userRows = userDO.getRows("AaaLogin");
		while(userRows.hasNext()) {
			Row r = (Row)userRows.next();
			userList.add((Long)r.get("USER_ID"));
		}
		return userList;
	}

	/**
	 * Returns users who hold the administrator role. The two inner joins drop any user with no
	 * delegated role.
	 */
	private static ArrayList<Long> getAdminUserList() throws DataAccessException {
		ArrayList<Long> userList = new ArrayList<Long>();
		SelectQueryImpl query = new SelectQueryImpl(Table.getTable("AaaUser"));
		query.addSelectColumn(Column.getColumn(null, "*"));

		String[] rolIDcol = {"ROLE_ID"};
		String[] userIdCol = {"USER_ID"};

		Join userJoin = new Join("AaaUser","ADSTechnicianDelegatedRoles",userIdCol,userIdCol,Join.INNER_JOIN);
		Join roleJoin = new Join("ADSTechnicianDelegatedRoles","ADSRoles",rolIDcol,rolIDcol,Join.INNER_JOIN);
		query.addJoin(userJoin); 
		query.addJoin(roleJoin);

		Criteria c1 = new Criteria(Column.getColumn("ADSRoles","ROLE_ID"),Long.valueOf(RoleInfoUtil.getAdministratorRoleId()),QueryConstants.EQUAL);
		query.setCriteria(c1);
		DataObject userDO = PersistenceDBUtil.getPersistence().get(query);
		Iterator userRows = userDO.getRows("AaaUser");
		while(userRows.hasNext()) {
			Row r = (Row)userRows.next();
			userList.add((Long)r.get("USER_ID"));
		}
		return userList;
	}

	/**
	 * Deletes every group row and every report row for the user, with no admin or owner exception.
	 */
	public static void removeReportsForUser(Long userID) throws DataAccessException {
		PersistenceDBUtil.getPersistence().delete(new Criteria(Column.getColumn("UserEventLogReportGroups","USER_ID"), userID, QueryConstants.EQUAL));
		PersistenceDBUtil.getPersistence().delete(new Criteria(Column.getColumn("UserEventLogReports","USER_ID"), userID, QueryConstants.EQUAL));
	}

	/**
	 * Admins keep all their report rows. For other users, only this report's row is deleted, and
	 * only when IS_OWNER equals false, so an owner's row stays.
	 */
	public static void removeReporttoUser(Long reportID, Long userID) throws DataAccessException {
		ArrayList<Long> userList = getAdminUserList();
		if(!userList.contains(userID)) {
			Criteria c1 = new Criteria(Column.getColumn("UserEventLogReports","USER_ID"), userID, QueryConstants.EQUAL);
			Criteria c2 = new Criteria(Column.getColumn("UserEventLogReports","IMPID"), reportID, QueryConstants.EQUAL);
			Criteria c3 = new Criteria(Column.getColumn("UserEventLogReports","IS_OWNER"), false, QueryConstants.EQUAL);
			PersistenceDBUtil.getPersistence().delete(c1.and(c2).and(c3));
		}
	}
}
