package com.calvodex.ela.server.distributed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.calvodex.ela.testsupport.FreshDB;
import com.calvodex.ela.testsupport.RunHome;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A managed server's changes: ids from its own block, and what a sync sends the admin server. */
public class ManagedServerSyncTest {

	private static File enterprise;

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("managedsync");
		enterprise = new File(RunHome.ensure(), "enterprise.txt");
		Files.writeString(enterprise.toPath(), "server.type=DS\nserver.startidrange=1000000000\n");
		DistributedSystemProperties.reinitialize();
		DistributedSystemUtil.ManagedServerUtil.bindDeleteUpdateNotificationListener();
	}

	@AfterClass
	public static void close() {
		System.clearProperty("SequenceGeneratorClass");
		enterprise.delete();
		DistributedSystemProperties.reinitialize();
		FreshDB.close();
	}

	@Test
	public void aNewGroupAndItsRenameReachTheSyncOnceUntilConfirmed() throws Exception {
		Row group = new Row("HostGroup");
		group.set("NAME", "branch");
		DataObject dataObject = new WritableDataObject();
		dataObject.addRow(group);
		DataAccess.add(dataObject);
		long id = (Long) group.get("ID");
		assertTrue("id " + id + " in the block of 1000000000", id > 1_000_000_000L && id < 2_000_000_000L);

		UpdateQueryImpl rename = new UpdateQueryImpl("HostGroup");
		rename.setCriteria(new Criteria(Column.getColumn("HostGroup", "ID"), id, 0));
		rename.setUpdateColumn("NAME", "branch 'b'");
		DataAccess.update(rename);

		ManagedServerSyncHandler handler = new ManagedServerSyncHandler();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(handler.sync(out));
		String sent = out.toString(StandardCharsets.UTF_8);
		assertTrue(sent, sent.contains("tableData=HostGroup,ID\n"));
		assertTrue(sent, sent.contains("\"ID\":" + id));
		assertTrue(sent, sent.contains("UPDATE HostGroup SET NAME = 'branch ''b''' WHERE HostGroup.ID = " + id + "\n"));

		// Once the admin server confirms, the queue is cleared and nothing is sent again.
		handler.updateStatesOnSyncSuccess();
		assertEquals(0L, ((Number) FreshDB.value("SELECT COUNT(*) FROM DeleteUpdateQueries")).longValue());
		assertFalse(new ManagedServerSyncHandler().sync(new ByteArrayOutputStream()));
	}
}
