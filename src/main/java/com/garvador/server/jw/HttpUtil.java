package com.garvador.server.jw;

import java.io.IOException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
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
	
	/** Posts the form; the redirect that a login answers with is followed with a GET. */
	public static String postUrl(String url, List<BasicNameValuePair> form, DefaultHttpClient client, String referer) throws IOException {
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(form, CHARSET));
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
