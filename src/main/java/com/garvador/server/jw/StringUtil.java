package com.garvador.server.jw;

public class StringUtil {
	public static boolean isValue(String token, String key) {
		return token.contains(key);
	}
	
	/**
	 * @return the text that starts offset characters after the start of key
	 * and runs up to endDelim, or to the end of token; "" when key is absent
	 */
	public static String getValue(String token, String key, String endDelim, int offset) {
		int begin = token.indexOf(key);
		if(begin < 0 || begin + offset > token.length()) {
			return "";
		}
		begin += offset;
		int end = token.indexOf(endDelim, begin);
		return token.substring(begin, end < 0 ? token.length() : end);
	}
}
