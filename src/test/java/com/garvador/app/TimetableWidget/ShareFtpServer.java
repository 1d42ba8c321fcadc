package com.garvador.app.TimetableWidget;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * Apache FtpServer on loopback with the one account that LSharedCourse logs in with, for the FTP
 * share (tests and the README's manual run). main: [port, default 2121] [root folder, default a
 * new temporary one]; it prints the value to give timetable.ftp and keeps running.
 */
public class ShareFtpServer {

	private final FtpServer server;
	private final int port;

	private ShareFtpServer(FtpServer server, int port) {
		this.server = server;
		this.port = port;
	}

	/** port 0 = any free port */
	public static ShareFtpServer start(int port, File root) throws Exception {
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("<FTP_USERNAME>");
		user.setPassword("<FTP_PASSWORD>");
		user.setHomeDirectory(root.getAbsolutePath());
		user.setAuthorities(Collections.singletonList(new WritePermission()));
		factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
		factory.getUserManager().save(user);
		FtpServer server = factory.createServer();
		server.start();
		return new ShareFtpServer(server, factory.getListener("default").getPort());
	}

	/** what timetable.ftp is set to */
	public String host() {
		return "127.0.0.1:" + port;
	}

	public void stop() {
		server.stop();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 2121;
		File root = args.length > 1 ? new File(args[1]) : Files.createTempDirectory("share-ftp").toFile();
		ShareFtpServer server = start(port, root);
		System.out.println("FTP share server on " + server.host() + ", files in " + root
				+ " (run the app with -Dtimetable.ftp=" + server.host() + ")");
	}
}
