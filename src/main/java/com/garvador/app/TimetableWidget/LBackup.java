/*
 * Copies single files between the app's private storage folders, found through
 * Common.getCourseDBPath and Common.getXMLPath, and a folder on external storage, and hands zip
 * and unzip work to LZipFile. Each method returns true on success and false on failure, printing
 * the stack trace of any caught exception. Every method that touches external storage first checks
 * that it is mounted, then builds the external folder path by appending each given segment after
 * its own separator. The copies read and write through a 1024-byte buffer until read returns -1.
 * The one field, the Context, is needed only to resolve the private folders.
 */
package com.garvador.app.TimetableWidget;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 数据库备份类
 * 
 */
public class LBackup {
	/**
	 * Kept from the constructor so the private paths can be resolved on each call; it is never
	 * replaced afterwards.
	 */
	private Context context = null;

	public LBackup(Context context) {
		this.context = context;
	}

	/**
	 * 将数据库备份到SD卡中
	 */
	public boolean backupDatabaseToSD(String database, String[] to) {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			// 创建SD卡中我们自己的目录存放数据库
			File sdPath = Environment.getExternalStorageDirectory();
			String path = sdPath.getAbsolutePath();
			// Each segment gets its own separator, so to = {"TimetableWidget", "backup"} gives
			// <sd>/TimetableWidget/backup, and an empty array leaves the storage root.
			for (int i = 0; i < to.length; i++) {
				path = path + File.separator + to[i];
			}

			File dirSD = new File(path);
			if (!dirSD.exists()) {
				// The result of mkdirs is not checked; if the folder could not be made,
				// createNewFile below throws IOException and the method returns false.
				dirSD.mkdirs();
			}
			File fileSD = new File(dirSD.getAbsolutePath() + File.separator
					+ database);// 在sd卡创建该文件
			if (!fileSD.exists()) {
				try {
					fileSD.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}
			// Reads the app's private database file, databases/<database>.
			File file = new File(Common.getCourseDBPath(context), database);

			byte[] buffer = new byte[1024];
			int len = 0;
			// Backup fails when the private source file does not exist.
			if (file.exists()) {
				FileInputStream fis;
				try {
					fis = new FileInputStream(file);
					FileOutputStream fos = new FileOutputStream(fileSD);
					try {
						// The first read is primed before the loop, so an empty source writes
						// nothing and still reaches the true result.
						len = fis.read(buffer);
					} catch (IOException e2) {
						e2.printStackTrace();
						return false;
					}
					while (len != -1) {
						try {
							fos.write(buffer, 0, len);
							len = fis.read(buffer);
						} catch (IOException e) {
							e.printStackTrace();
							return false;
						}

					}

					try {
						// Both streams are closed only after the loop ends, which writes the full
						// copy out to the external file.
						fis.close();
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
						return false;
					}

				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
					return false;
				}

				return true;
			} else {
				return false;
			}

		} else {
			return false;
		}
	}

	public boolean backupZipDataToSD(String rootPath, String[] names,
			String folder, String filename) {
		File[] files = new File[names.length];
		for (int i = 0; i < files.length; i++) {
			// rootPath and each name are joined with no separator, so rootPath must end with one,
			// as in "/dir/" + "a.db" giving "/dir/a.db".
			files[i] = new File(rootPath + names[i]);
		}
		// 如果SD卡不存在或无法使用，则无法备份
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return false;
		}
		StringBuffer sb = new StringBuffer();
		sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());
		sb.append('/');
		sb.append(folder);
		// 这里就不要用file.separator 了
		File filefolder = new File(sb.toString());
		if (!filefolder.exists())
			filefolder.mkdirs();
		// The file name is appended straight after the folder, so with folder "bk/" and filename
		// "t.zip" the target is <sd>/bk/t.zip; a folder without a trailing '/' makes "bkt.zip"
		// beside the folder.
		sb.append(filename);
		File file = new File(sb.toString());
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		LZipFile lfile = new LZipFile();
		// The result of LZipFile.zipFile is returned as it is; the files array and names stay in
		// the same order.
		return lfile.zipFile(files, file, names);
	}

	public boolean restoryZipDatabaseToData(String rootPath, String tagpath) {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return false;
		}
		StringBuffer sb = new StringBuffer();
		sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());
		sb.append('/');
		sb.append(rootPath);
		LZipFile lfile = new LZipFile();
		// tagpath goes first and the external root plus rootPath second; this method checks
		// neither path before delegating.
		return lfile.unzipFile(tagpath, sb.toString());
	}

	/**
	 * 从备份数据库恢复为当前数据库
	 */
	public boolean restoryDatabaseToData(String database, String[] from) {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			File sdPath = Environment.getExternalStorageDirectory();
			String path = sdPath.getAbsolutePath();
			for (int i = 0; i < from.length; i++) {
				path = path + File.separator + from[i];
			}

			File dirSD = new File(path);
			// The restore fails early when the external backup folder or file is missing, instead
			// of creating them.
			if (!dirSD.exists()) {
				return false;
			}
			File fileSD = new File(dirSD.getAbsolutePath() + File.separator
					+ database);
			if (!fileSD.exists()) {
				return false;
			}

			// The private folder is created on demand so the copy has somewhere to land.
			File dir = new File(Common.getCourseDBPath(context));
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir.getAbsolutePath(), database);

			byte[] buffer = new byte[1024];
			int len = 0;
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}

			if (file.exists()) {
				FileInputStream fis;
				FileOutputStream fos;
				try {
					fis = new FileInputStream(fileSD);
					// Opening a FileOutputStream truncates the current private file before the
					// backup bytes are written over it.
					fos = new FileOutputStream(file);
					try {
						len = fis.read(buffer);
					} catch (IOException e) {
						e.printStackTrace();
						return false;
					}
					while (len != -1) {
						try {
							fos.write(buffer, 0, len);
						} catch (IOException e) {
							e.printStackTrace();
							return false;
						}

						try {
							len = fis.read(buffer);
						} catch (IOException e) {
							e.printStackTrace();
							return false;
						}
					}
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
						return false;
					}
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
						return false;
					}

				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
					return false;
				}

			}
			// Reached only after the read loop and both closes have finished without an exception.
			return true;

		} else {
			return false;
		}
	}

	public boolean backupXMLtoSD(String database, String[] to) {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			// 创建SD卡中我们自己的目录存放数据库
			File sdPath = Environment.getExternalStorageDirectory();
			String path = sdPath.getAbsolutePath();
			for (int i = 0; i < to.length; i++) {
				path = path + File.separator + to[i];
			}

			File dirSD = new File(path);
			if (!dirSD.exists()) {
				dirSD.mkdirs();
			}
			File fileSD = new File(dirSD.getAbsolutePath() + File.separator
					+ database);// 在sd卡创建该文件
			if (!fileSD.exists()) {
				try {
					fileSD.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}
			// Same steps as the database backup, but the source comes from the private XML folder.
			File file = new File(Common.getXMLPath(context), database);

			byte[] buffer = new byte[1024];
			int len = 0;
			if (file.exists()) {
				FileInputStream fis;
				try {
					fis = new FileInputStream(file);
					FileOutputStream fos = new FileOutputStream(fileSD);
					try {
						len = fis.read(buffer);
					} catch (IOException e2) {
						e2.printStackTrace();
						return false;
					}
					while (len != -1) {
						try {
							fos.write(buffer, 0, len);
							len = fis.read(buffer);
						} catch (IOException e) {
							e.printStackTrace();
							return false;
						}

					}

					try {
						fis.close();
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
						return false;
					}

				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
					return false;
				}

			}

			return true;
		} else {
			return false;
		}
	}

	/**
	 * Copies one file to another within the private XML folder, with no external storage check; a
	 * missing source is first created empty, so the copy is then empty too.
	 */
	public boolean backupXML(String database, String to) {
		File file = new File(Common.getXMLPath(context), database);
		if (!file.exists()) {

			try {
				file.createNewFile();
			} catch (IOException e1) {
				return false;
			}
		}

		File fileSD = new File(Common.getXMLPath(context), to);

		byte[] buffer = new byte[1024];
		int len = 0;
		if (file.exists()) {
			FileInputStream fis;
			try {
				fis = new FileInputStream(file);
				FileOutputStream fos = new FileOutputStream(fileSD);
				try {
					len = fis.read(buffer);
				} catch (IOException e2) {
					e2.printStackTrace();
					return false;
				}
				while (len != -1) {
					try {
						fos.write(buffer, 0, len);
						len = fis.read(buffer);
					} catch (IOException e) {
						e.printStackTrace();
						return false;
					}

				}

				try {
					fis.close();
					fos.close();
					// True is returned only here, after both closes succeed; a
					// FileNotFoundException falls through to the false at the end.
					return true;
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

		}

		return false;
	}

	public boolean restoryXML(String database, String to) {
		// Runs the same copy with its arguments unchanged, so the direction depends only on which
		// name is passed first.
		return backupXML(database, to);
	}

	/**
	 * Mirrors restoryDatabaseToData, except that the target is the private XML folder.
	 */
	public boolean restoryXMLtoData(String database, String[] from) {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			File sdPath = Environment.getExternalStorageDirectory();
			String path = sdPath.getAbsolutePath();
			for (int i = 0; i < from.length; i++) {
				path = path + File.separator + from[i];
			}
			File dirSD = new File(path);
			if (!dirSD.exists()) {
				return false;
			}
			File fileSD = new File(dirSD.getAbsolutePath() + File.separator
					+ database);
			if (!fileSD.exists()) {
				return false;
			}

			File dir = new File(Common.getXMLPath(context));
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir.getAbsolutePath(), database);

			byte[] buffer = new byte[1024];
			int len = 0;
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}

			if (file.exists()) {
				FileInputStream fis;
				FileOutputStream fos;
				try {
					fis = new FileInputStream(fileSD);
					fos = new FileOutputStream(file);
					try {
						len = fis.read(buffer);
					} catch (IOException e) {
						e.printStackTrace();
						return false;
					}
					while (len != -1) {
						try {
							fos.write(buffer, 0, len);
						} catch (IOException e) {
							e.printStackTrace();
							return false;
						}

						try {
							len = fis.read(buffer);
						} catch (IOException e) {
							e.printStackTrace();
							return false;
						}
					}
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
						return false;
					}
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
						return false;
					}

				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
					return false;
				}

				return true;
			}
			return false;

		} else {
			return false;
		}
	}
}
