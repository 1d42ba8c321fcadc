/*
 * Wraps one Apache commons-net FTPClient for a single session: connect logs in, then download,
 * upload and deleteFile work on that connection until disconnect. Both transfers go through copy,
 * which moves 4096-byte blocks and reports progress. Every outcome goes to the one
 * LFTPDataListener, which must be set before connect, download or upload, since they call it
 * without a null check.
 */
package com.garvador.app.TimetableWidget;

import android.content.Context;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * FTP上传下载 (Apache commons-net). The listener is called on the thread that transfers.
 */
public class LJavaFTP {
	private FTPClient ftpClient = new FTPClient();
	private LFTPDataListener lftpDataListener;

	public interface LFTPDataListener {
		/** 传输进度 0..100 */
		public void transfer(long percent);

		public void start();

		public void failed();

		/** 下载前远端文件是否存在 */
		public void exits(boolean exists);

		public void completed();

		public void aborted();

		public void zipError();

		public void zipBegin();
	}

	public void setLFTPDataListener(LFTPDataListener lftpDataListener) {
		this.lftpDataListener = lftpDataListener;
	}

	public boolean isConnectInternet(Context context) {
		return Common.isConnectInternet(context);
	}

	/**
	 * 连接并登录, ip may end in ":port" (default 21)
	 */
	public boolean connect(String ip, String username, String psw) {
		String host = ip;
		int port = FTP.DEFAULT_PORT;
		// Example: "host:2121" splits at the last colon into host "host" and port 2121; a port
		// that is not a number throws NumberFormatException out of this method.
		int colon = ip.lastIndexOf(':');
		if (colon != -1) {
			host = ip.substring(0, colon);
			port = Integer.valueOf(ip.substring(colon + 1));
		}
		try {
			ftpClient.setConnectTimeout(10000);
			ftpClient.connect(host, port);
			// The greeting reply must be positive before login is tried; a refused login or an
			// IOException falls through to disconnect and then reports failed.
			if (FTPReply.isPositiveCompletion(ftpClient.getReplyCode())
					&& ftpClient.login(username, psw)) {
				// Passive mode and binary type are set once per connection and hold for every
				// later transfer.
				ftpClient.enterLocalPassiveMode();
				ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		disconnect();
		lftpDataListener.failed();
		return false;
	}

	/**
	 * 下载ftpPath文件到localPath
	 */
	public void download(String ftpPath, String localPath) {
		try {
			FTPFile[] files = ftpClient.listFiles(ftpPath);
			// Only the remote listing decides whether the file exists, and its first entry's size
			// later serves as the total for progress.
			boolean exists = files.length > 0;
			lftpDataListener.exits(exists);
			if (!exists) {
				return;
			}
			lftpDataListener.start();
			// A null stream means the server refused the transfer, which ends in failed.
			InputStream in = ftpClient.retrieveFileStream(ftpPath);
			FileOutputStream local = null;
			try {
				if (in != null) local = new FileOutputStream(localPath);
			} finally {
				// If the local file cannot be opened, the remote stream is closed and the pending
				// command finished before the exception leaves.
				if (in != null && local == null) {
					in.close();
					ftpClient.completePendingCommand();
				}
			}
			// completePendingCommand reads the server's final reply after the stream is closed,
			// and completed is reported only when that reply is good.
			if (in != null && copy(in, local, files[0].getSize())
					&& ftpClient.completePendingCommand()) {
				lftpDataListener.completed();
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		lftpDataListener.failed();
	}

	/**
	 * 上传localPath文件到ftpPath目录, 目录不存在时创建
	 */
	public void upload(String localPath, String ftpPath) {
		File file = new File(localPath);
		try {
			lftpDataListener.start();
			// If ftpPath cannot be entered, the path is walked from the root one segment at a time
			// and each missing directory is created; empty segments from doubled or edge slashes
			// are skipped.
			if (!ftpClient.changeWorkingDirectory(ftpPath)) {
				ftpClient.changeWorkingDirectory("/");
				for (String dir : ftpPath.split("/")) {
					if (dir.length() > 0 && !ftpClient.changeWorkingDirectory(dir)) {
						ftpClient.makeDirectory(dir);
						ftpClient.changeWorkingDirectory(dir);
					}
				}
			}
			// The file keeps its local name and is stored in the directory that is current now.
			OutputStream out = ftpClient.storeFileStream(file.getName());
			FileInputStream local = null;
			try {
				if (out != null) local = new FileInputStream(file);
			} finally {
				if (out != null && local == null) {
					out.close();
					ftpClient.completePendingCommand();
				}
			}
			if (out != null && copy(local, out, file.length())
					&& ftpClient.completePendingCommand()) {
				lftpDataListener.completed();
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		lftpDataListener.failed();
	}

	/**
	 * 复制并报告进度, 两个流都关闭
	 */
	private boolean copy(InputStream in, OutputStream out, long size) throws IOException {
		byte[] buffer = new byte[4096];
		long done = 0;
		long percent = -1;
		try {
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				done += read;
				// With size 10000, reads of 4096 bytes give 40, then 81, then 100; a size of 0
				// reports 100 at once. A value is sent only when it differs from the last one.
				long now = size > 0 ? done * 100 / size : 100;
				if (now != percent) {
					percent = now;
					lftpDataListener.transfer(percent);
				}
			}
		} finally {
			in.close();
			out.close();
		}
		return true;
	}

	public boolean deleteFile(String ftpPath) {
		try {
			return ftpClient.deleteFile(ftpPath);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public void disconnect() {
		if (ftpClient.isConnected()) {
			// Logout and disconnect each have their own try, so a failed logout still closes the
			// connection.
			try {
				ftpClient.logout();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				ftpClient.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
