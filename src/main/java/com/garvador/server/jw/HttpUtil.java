package com.garvador.server.jw;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Pages of the academic-affairs site, read as GB2312. The cookies stay in the
 * client that the caller hands in, so one client keeps its session across calls.
 */
public class HttpUtil {
	public final static String CHARSET = "GB2312";
	
	public static String getUrl(String url, DefaultHttpClient client, String referer) throws IOException {
		return EntityUtils.toString(execute(new HttpGet(url), client, referer).getEntity(), CHARSET);
	}
	
	/**
	 * Posts the form, its values encoded in GB2312; a value that is already percent-encoded
	 * goes out as given. The redirect that a login answers with is followed with a GET.
	 */
	public static String postUrl(String url, List<BasicNameValuePair> form, DefaultHttpClient client, String referer) throws IOException {
		StringBuilder body = new StringBuilder();
		for (BasicNameValuePair pair : form) {
			body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(pair.getName(), CHARSET));
			String value = pair.getValue();
			if (value != null) {
				body.append('=').append(value.matches("(%\\p{XDigit}{2})+") ? value : URLEncoder.encode(value, CHARSET));
			}
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(new StringEntity(body.toString(), ContentType.APPLICATION_FORM_URLENCODED));
		HttpResponse response = execute(post, client, referer);
		String page = EntityUtils.toString(response.getEntity(), CHARSET);
		Header location = response.getFirstHeader("Location");
		return location == null ? page : getUrl(post.getURI().resolve(location.getValue()).toString(), client, url);
	}
	
	private static HttpResponse execute(HttpRequestBase request, DefaultHttpClient client, String referer) throws IOException {
		if(referer != null && !referer.isEmpty()) {
			request.setHeader("Referer", referer);
		}
		return client.execute(request);
	}
}
