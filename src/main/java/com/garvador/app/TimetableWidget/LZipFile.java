package com.garvador.app.TimetableWidget;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Zip helpers that report failure by returning false. Files already created or written before a
 * failure are left in place.
 */
public class LZipFile 
{
	// Zip压缩
	public boolean ZipFile(String inputFilePath,String outputFilePath)
	{
		boolean b = false;
		File file = new File(inputFilePath);
		File zipFile = new File(outputFilePath);
		
		if(file.exists())
		{
			if(!zipFile.exists())
			{
				try 
				{
					// The output file is created if missing; zipFile then overwrites its contents.
					zipFile.createNewFile();
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
					return b;
				}
			}
			
			b = zipFile(file, zipFile, file.getName());
		}
		
		return b;
	}
		
	// Zip压缩
	// 注 ：inputFile - 压缩源文件,outputFile - 目的文件,zipEntryString - 压缩包里面内容
	public boolean zipFile(File inputFile,File outputFile,String zipEntryString) 
	{
		boolean b = false;
		if (!inputFile.exists())
		{
			return false;
		}
		if (!outputFile.exists()) 
		{
			try 
			{
				outputFile.createNewFile();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
				return false;
			}
		}

		byte hdDatas[] = new byte[buffer];

		try 
		{
			FileInputStream fis = new FileInputStream(inputFile);
			FileOutputStream fos = new FileOutputStream(outputFile);
			BufferedInputStream bis = new BufferedInputStream(fis);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			ZipOutputStream zos = new ZipOutputStream(bos);
			ZipEntry zipEntry = new ZipEntry(zipEntryString);

			try 
			{
				zos.putNextEntry(zipEntry);

				// Reading stops at -1. The first read passes the length explicitly, but both calls
				// fill at most buffer bytes.
				int tempInt = bis.read(hdDatas, 0, buffer);
				while (tempInt != -1) 
				{
					zos.write(hdDatas, 0, tempInt);
					tempInt = bis.read(hdDatas);
				}

				bis.close();
				// Closing zos also closes bos and fos and writes the zip directory.
				zos.close();
				b = true;
			} 
			catch (IOException e) 
			{
				closeQuietly(bis);
				closeQuietly(fos);
				b = false;
			}
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
			return false;
		}

		return b;
	}
	
	// Zip压缩
	// 注 ：inputFile - 压缩源文件,outputFile - 目的文件,zipEntryStrings - 压缩包里面内容
	public boolean zipFile(File[] inputFile,File outputFile,String zipEntryStrings[]) 
	{
		boolean b = false;

		byte hdDatas[] = new byte[buffer];

		try 
		{
			BufferedInputStream bis = null;
			FileOutputStream fos = new FileOutputStream(outputFile);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			ZipOutputStream zos = new ZipOutputStream(bos);

			try									
			{			
				for(int i =0;i < inputFile.length;i++)
				{
					if (!inputFile[i].exists())
					{
						// A missing input is skipped without an entry, so the archive can hold
						// fewer entries than inputFile.
						continue;
					}
					
					FileInputStream fis = new FileInputStream(inputFile[i]);
					bis = new BufferedInputStream(fis);
					// Names pair with inputFile by index, so zipEntryStrings must be at least as
					// long as inputFile. A repeated name makes putNextEntry throw a ZipException,
					// which returns false.
					ZipEntry zipEntry = new ZipEntry(zipEntryStrings[i]);
					
					zos.putNextEntry(zipEntry);
					
					int tempInt = bis.read(hdDatas, 0, buffer);
					while (tempInt != -1) 
					{
						zos.write(hdDatas, 0, tempInt);
						tempInt = bis.read(hdDatas);
					}
		
					bis.close();
				}
			} 
			catch (FileNotFoundException e) 
			{
				e.printStackTrace();
				closeQuietly(bis);
				closeQuietly(fos);
				return false;
			}
			catch (IOException e) 
			{
				closeQuietly(bis);
				closeQuietly(fos);
				return false;
			}

			try
			{
				// Closing writes the end of the archive, so true is returned only after close
				// succeeds.
				zos.close();
				b = true;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				b = false;
			}
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
			return false;
		}

		return b;
	}
	
	// Zip压解 输出参数
	public boolean unzipFile(String outRootFolder,String outEntryNames[],String zipFileNames[],String inputFileString)
	{
		boolean b = false;
		File[] zipFiles = new File[outEntryNames.length];
		File filePathFile = null;
		
		for(int i = 0; i < zipFiles.length;i++)
		{
			// Every output file is created before the archive is opened, and any creation failure
			// returns false. outRootFolder is concatenated as-is, so it needs a trailing
			// separator. The archive itself is read from outRootFolder + inputFileString.
			File tempFile = new File(outRootFolder + outEntryNames[i]);
		
			if(!tempFile.exists())
			{
				try 
				{
					tempFile.createNewFile();
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
					return b;
				}
			}
			
			zipFiles[i] = tempFile;
		}
		
		filePathFile = new File(outRootFolder + inputFileString);
		if(filePathFile.exists())
		{
			b = unzipFile(outRootFolder,zipFiles,zipFileNames,filePathFile);
		}
		
		return b;
	}
	
	public boolean unzipFile(String OutputStringFolder,String inputFileString)
	{
		File inputFileName = new File(inputFileString);
		if(inputFileName.exists())
		{
			ZipFile zipFile = null;
			try 
			{
				zipFile = new ZipFile(inputFileName);
			} 
			catch (ZipException e) 
			{
				e.printStackTrace();
				return false;
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
				return false;
			}
			
			try
			{
			Enumeration emu = zipFile.entries();
			byte hdData[] = new byte[buffer];

			while (emu.hasMoreElements()) 
			{
				ZipEntry entry = (ZipEntry) emu.nextElement();                
                 
               if (entry.isDirectory()) 
               {
                   File dirFile = new File(OutputStringFolder + entry.getName());
                   if (!isInsideFolder(OutputStringFolder, dirFile))
                   {
                       return false;
                   }
                   dirFile.mkdirs();
                   continue;
               }
               
       		// Paths are joined by plain concatenation, so OutputStringFolder needs a trailing
       		// separator: "out/" + "a.txt" gives "out/a.txt", but "out" gives "outa.txt".
       		File OutputFileName = new File(OutputStringFolder + entry.getName());

       		// An entry that resolves outside the output folder stops extraction with false.
       		// Entries extracted before it stay on disk.
       		if (!isInsideFolder(OutputStringFolder, OutputFileName))
       		{
       			return false;
       		}

       		if (!OutputFileName.exists()) 
       		{
       			try 
       			{
       				File parent = OutputFileName.getParentFile();
       				if (parent != null)
       				{
       					parent.mkdirs();
       				}
       				OutputFileName.createNewFile();
       			} 
       			catch (IOException e) 
       			{
       				e.printStackTrace();
       				return false;
       			}
       		}
       		
               BufferedInputStream bis = null;
               FileOutputStream fos = null;
               try 
               {
                   bis = new BufferedInputStream(zipFile.getInputStream(entry));
                   
                   File parentFile = OutputFileName.getParentFile();  
                   if(parentFile != null && !parentFile.exists())
                   {  
                       parentFile.mkdirs();  
                   }
                   
                   fos = new FileOutputStream(OutputFileName);
                   BufferedOutputStream bos = new BufferedOutputStream(fos,hdData.length);
                   int dataSize = 0;                  
                   while ((dataSize = bis.read(hdData)) != -1) 
                   {                      
                       bos.write(hdData,0,dataSize);                                     
                   }
                   
                   // The flush must come before fos.close(), because bos still holds unwritten
                   // bytes and fos is closed before bos.
                   bos.flush();
                   fos.close();                                           
                   bos.close();                                            
                   bis.close();                                            
               } 
               catch (IOException e) 
               {                      
                   e.printStackTrace();     
                   closeQuietly(bis);
                   closeQuietly(fos);
                   return false;
               }
			}	
			
			return true;
			}
			finally
			{
				closeQuietly(zipFile);
			}
		}
	
		return false;
	}
	
	// Zip解压
	private boolean unzipFile(String OutputStringFolder,File[] outFiles,String fileInputStringFolder[],File inputFileName)
	{
		boolean b = false;
		ZipFile zipFile = null;
		try 
		{
			zipFile = new ZipFile(inputFileName);
		} 
		catch (IOException e1)
		{
			e1.printStackTrace();
			return b;
		}  
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		try
		{

		Enumeration emu = zipFile.entries();
		byte hdData[] = new byte[buffer];

		while (emu.hasMoreElements()) 
		{
			ZipEntry entry = (ZipEntry) emu.nextElement();                
             
           if (entry.isDirectory()) 
           {
               File dirFile = new File(OutputStringFolder + entry.getName());
               if (!isInsideFolder(OutputStringFolder, dirFile))
               {
                   return b;
               }
               dirFile.mkdirs();
               continue;
           }
           
           BufferedInputStream bis = null;
           FileOutputStream fos = null;
           try 
           {
               bis = new BufferedInputStream(zipFile.getInputStream(entry));
               // 根据条目名找到对应的输出文件
               File OutputFileName = null;
               for(int j = 0;j < fileInputStringFolder.length;j++)
               {
            	   // An entry name must exactly equal an element of fileInputStringFolder. The
            	   // file written is outFiles at the same index. An entry with no match ends
            	   // extraction with false.
            	   if(fileInputStringFolder[j].equals(entry.getName()))
            	   {
            		   OutputFileName = outFiles[j];
            		   break;
            	   }
               }
               
               if(OutputFileName == null)
               {
            	   return b;
               }
               
               File parentFile = OutputFileName.getParentFile();  
               if(parentFile != null && !parentFile.exists())
               {  
                   parentFile.mkdirs();  
               }
               
               fos = new FileOutputStream(OutputFileName);
               BufferedOutputStream bos = new BufferedOutputStream(fos,hdData.length);
               int dataSize = 0;                  
               while ((dataSize = bis.read(hdData)) != -1) 
               {                      
                   bos.write(hdData,0,dataSize);                                     
               }
               
               bos.flush();
               fos.close();                                           
               bos.close();                                            
               bis.close();                                            
           } 
           catch (IOException e) 
           {                      
               e.printStackTrace();                       
               closeQuietly(bis);
               closeQuietly(fos);
               return b;                  
           }
		}	

		b = true;
		return b;
		}
		finally
		{
			closeQuietly(zipFile);
		}
	}
	
	// 判断目标文件是否位于输出目录之内
	private static boolean isInsideFolder(String folder, File target)
	{
		try
		{
			String targetPath = target.getCanonicalPath();
			if (folder.length() == 0 || folder.endsWith("/") || folder.endsWith(File.separator))
			{
				String base = new File(folder.length() == 0 ? "." : folder).getCanonicalPath();
				if (!base.endsWith(File.separator))
				{
					base += File.separator;
				}
				// Example: folder "out/" and entry "../a.txt" resolve to a canonical path outside
				// "<cwd>/out/", so this returns false. The appended separator keeps a sibling such
				// as "out2/x" from matching base "out/".
				return targetPath.startsWith(base);
			}
			// Without a trailing separator, the check is a plain prefix test against the canonical
			// folder path.
			return targetPath.startsWith(new File(folder).getCanonicalPath());
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	// 关闭流，忽略异常
	static void closeQuietly(Closeable c)
	{
		if (c == null)
		{
			return;
		}
		try
		{
			c.close();
		}
		catch (IOException e)
		{
		}
	}
	
	// 文件缓冲区
	private static int buffer = 1024;
}
