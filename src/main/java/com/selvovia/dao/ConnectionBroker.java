/*
 * Pools JDBC connections for one URL and account. The constructor loads the driver and opens
 * minConn connections. getConnection hands out a free connection, opens new ones up to maxConn,
 * and otherwise waits up to ten seconds. freeConnection puts a connection back and wakes any
 * waiting callers. sve and otvorene are parallel lists: entry i of otvorene is the open time of
 * connection i in sve. Every public method synchronizes on the broker, and each event is appended
 * to the log file.
 */
package com.selvovia.dao;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Mali bazen veza prema bazi: drzi najmanje minConn otvorenih veza, otvara ih do maxConn,
 * freeConnection vezu vraca u bazen (ne zatvara je), a veza starija od maxConnTime dana se obnavlja.
 */
public class ConnectionBroker {
	private final String connString;
	private final String username;
	private final String password;
	private final int maxConn;
	private final long maxZivotMs;
	private final File logFile;
	private final List<Connection> slobodne = new ArrayList<>();
	private final List<Connection> sve = new ArrayList<>();
	/**
	 * Kept index-aligned with sve; zatvori removes both entries at the same index.
	 */
	private final List<Long> otvorene = new ArrayList<>();

	public ConnectionBroker(String driver, String connString, String username, String password, int minConn,
			int maxConn, String logFileName, double maxConnTime) throws Exception {
		this.connString = connString;
		this.username = username;
		this.password = password;
		// A maxConn of 0 or less still allows one connection.
		this.maxConn = Math.max(1, maxConn);
		// maxConnTime is given in days. For example, 0.5 gives 0.5·24·3600·1000 = 43,200,000 ms. A
		// value of 0 or less turns the age check in getConnection off.
		this.maxZivotMs = (long) (maxConnTime * 24 * 3600 * 1000);
		this.logFile = new File(logFileName);
		if (logFile.getAbsoluteFile().getParentFile() != null)
			logFile.getAbsoluteFile().getParentFile().mkdirs();
		Class.forName(driver);
		log("Pokretanje bazena veza: " + connString + " min=" + minConn + " max=" + maxConn);
		for (int i = 0; i < minConn; i++)
			slobodne.add(novaVeza());
	}

	private Connection novaVeza() throws SQLException {
		Connection c = DriverManager.getConnection(connString, username, password);
		sve.add(c);
		otvorene.add(System.currentTimeMillis());
		log("Otvorena veza " + sve.size());
		return c;
	}

	private void zatvori(Connection c) {
		int i = sve.indexOf(c);
		if (i >= 0) {
			sve.remove(i);
			otvorene.remove(i);
		}
		try {
			c.close();
		} catch (SQLException e) {
		}
	}

	public synchronized Connection getConnection() throws SQLException {
		// The deadline is set once, so repeated wake-ups share one ten-second budget instead of
		// restarting it.
		long kraj = System.currentTimeMillis() + 10000;
		while (true) {
			while (!slobodne.isEmpty()) {
				// Takes the most recently returned connection first.
				Connection c = slobodne.remove(slobodne.size() - 1);
				int i = sve.indexOf(c);
				// A free connection is retired when it is older than maxZivotMs or when isValid(2)
				// fails. Retired connections are closed and removed, and the loop tries the next
				// free one.
				boolean stara = maxZivotMs > 0 && i >= 0 && System.currentTimeMillis() - otvorene.get(i) > maxZivotMs;
				if (!stara && c.isValid(2))
					return c;
				log("Zatvaram staru ili neispravnu vezu");
				zatvori(c);
			}
			// Counts every open connection, whether in use or free, against the maximum.
			if (sve.size() < maxConn)
				return novaVeza();
			long ceka = kraj - System.currentTimeMillis();
			if (ceka <= 0) {
				log("Nema slobodne veze (" + maxConn + " zauzeto)");
				// On timeout this returns null instead of throwing, and it does the same when the
				// thread is interrupted, so callers must check for null.
				return null;
			}
			try {
				// wait releases the monitor so that freeConnection can run. Its notifyAll wakes
				// this loop to check the free list again.
				wait(ceka);
			} catch (InterruptedException e) {
				return null;
			}
		}
	}

	public synchronized boolean freeConnection(Connection c) {
		// Refuses null, connections this pool did not open or has already closed, and a second
		// return of the same connection. This keeps a connection from appearing twice in the free
		// list.
		if (c == null || !sve.contains(c) || slobodne.contains(c))
			return false;
		slobodne.add(c);
		notifyAll();
		return true;
	}

	public synchronized void destroy() {
		// Iterates over a copy because zatvori removes entries from sve.
		for (Connection c : new ArrayList<>(sve))
			zatvori(c);
		slobodne.clear();
		log("Bazen veza zatvoren");
	}

	private void log(String tekst) {
		// Opens the file in append mode for each message. A write failure is printed to stderr and
		// does not stop the pool.
		try (PrintWriter pw = new PrintWriter(new FileWriter(logFile, true))) {
			pw.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + tekst);
		} catch (IOException e) {
			System.err.println("ConnectionBroker log: " + e);
		}
	}
}
