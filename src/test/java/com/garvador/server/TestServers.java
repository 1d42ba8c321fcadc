package com.garvador.server;

import java.io.IOException;
import java.net.Socket;

import standin.jw.SchoolSite;
import standin.ots.OTSServer;

/** Starts the OTS and school-site stand-ins and ServerMain (port 8182) once for all tests of this JVM. */
public class TestServers {

	private static boolean started;

	public static synchronized void start() throws Exception {
		System.setProperty("timetable.server", "http://127.0.0.1:8182");
		// Robolectric's sandbox loads this class again, so a server started outside it is seen by its port
		if (started || answers(8182))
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

	private static boolean answers(int port) {
		try (Socket probe = new Socket("127.0.0.1", port)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
