package com.calvodex.ela.testsupport;

import com.adventnet.persistence.PersistenceInitializer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/** A fresh in-memory database for one test class, created from the schema the program starts with. */
public final class FreshDB {

	private FreshDB() {
	}

	/** Opens the database of this name, as the program's start does (the same H2 settings as PersistenceInitializer's own URL). */
	public static void open(String name) throws Exception {
		RunHome.ensure();
		System.setProperty("db.url", "jdbc:h2:mem:" + name + ";MODE=PostgreSQL;NON_KEYWORDS=KEY,VALUE,YEAR,MONTH,INTERVAL");
		PersistenceInitializer.stopDB();
		PersistenceInitializer.initialize();
	}

	public static void close() {
		PersistenceInitializer.stopDB();
	}

	/** Empties the tables a test fills, so the rows the schema ships do not mix with its own. */
	public static void empty(String... tables) throws Exception {
		for (String table : tables) {
			sql("DELETE FROM " + table);
		}
	}

	/** Runs one statement with its values as parameters. */
	public static void sql(String statement, Object... values) throws Exception {
		try (Connection c = PersistenceInitializer.getDataSource().getConnection(); PreparedStatement ps = c.prepareStatement(statement)) {
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			ps.execute();
		}
	}

	/** The first column of the first row, or null. */
	public static Object value(String query, Object... values) throws Exception {
		try (Connection c = PersistenceInitializer.getDataSource().getConnection(); PreparedStatement ps = c.prepareStatement(query)) {
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getObject(1) : null;
			}
		}
	}
}
