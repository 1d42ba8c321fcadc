package com.garvador.server;

import standin.jw.SchoolSite;
import standin.ots.OTSServer;

/** Starts the OTS and school-site stand-ins and ServerMain (port 8182) once for all tests of this JVM. */
public class TestServers {

	private static boolean started;

	public static synchronized void start() throws Exception {
		if (started)
			return;
		OTSServer ots = OTSServer.start(0);
		System.setProperty("ots.endpoint", "http://127.0.0.1:" + ots.getPort());
		System.setProperty("ots.accessId", "test");
		System.setProperty("ots.accessKey", "test");
		System.setProperty("timetable.server", "http://127.0.0.1:8182");
		SchoolSite.start(8184);
		ServerMain.main(new String[0]);
		started = true;
	}
}
