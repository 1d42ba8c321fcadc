/*
 * Loads four property tables once into a single eagerly created instance and answers lookups by
 * school or province from them. The tables are read from files in the working directory, decoded
 * as GB2312. A missing or unreadable file makes the constructor throw IllegalStateException.
 */
package com.garvador.server;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Properties;

public class Configuration {
	public final static String SEPERATOR = ";";
	/**
	 * Built during class initialization, so instance() never returns null, but a load failure
	 * surfaces as ExceptionInInitializerError on the first use of the class.
	 */
	private static Configuration m_Conf = new Configuration();
	
	private Properties m_SchoolURLs = new Properties();
	private Properties m_ProvinceSchool = new Properties();
	private Properties m_CheckCode = new Properties();
	private Properties m_LoginType = new Properties();
	
	protected Configuration() {
		try {
			InputStreamReader reader_url = new InputStreamReader(new FileInputStream("./urls.prop"), "gb2312");
			m_SchoolURLs.load(reader_url);
			reader_url.close();
			
			InputStreamReader reader_province = new InputStreamReader(new FileInputStream("./province_school.prop"), "gb2312");
			m_ProvinceSchool.load(reader_province);
			reader_province.close();
			
			InputStreamReader reader_checkcode = new InputStreamReader(new FileInputStream("./checkcode.prop"), "gb2312");
			m_CheckCode.load(reader_checkcode);
			reader_checkcode.close();

			InputStreamReader reader_logintype = new InputStreamReader(new FileInputStream("./logintype.prop"), "gb2312");
			m_LoginType.load(reader_logintype);
			reader_logintype.close();
		} catch (FileNotFoundException e) {
			throw new IllegalStateException("Configuration file not found", e);
		} catch (IOException e) {
			throw new IllegalStateException("Configuration file could not be read", e);
		}
	}
	
	public static Configuration instance() {
		return m_Conf;
	}
	
	public String getURL(String school) {
		return m_SchoolURLs.getProperty(school);
	}
	
	public String getAllSchools(String province) {
		return m_ProvinceSchool.getProperty(province);
	}
	
	public Enumeration<Object> getAllProvinceSupportJW() {
		// Keys are province names, enumerated in the Properties hash-table order rather than file
		// order.
		return m_ProvinceSchool.keys();
	}
	
	public String isNeedCheckCode(String school) {
		// Returns the flag as text rather than a boolean; a school with no entry reads as "false".
		return m_CheckCode.getProperty(school, "false");
	}
	
	public Integer getSchoolLoginType(String school) {
		// A school with no entry gives -1; a stored value that is not an integer makes parseInt
		// throw NumberFormatException.
		return Integer.parseInt(m_LoginType.getProperty(school, "-1"));
	}
}
