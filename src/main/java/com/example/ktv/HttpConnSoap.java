/*
 * Builds a SOAP envelope as a string, posts it with HttpURLConnection and returns the raw response
 * stream for the caller to parse. The host is read from clientsocket.serverIp() on every call, so
 * a changed server address takes effect on the next request. Any failure along the way is printed
 * and turned into a null return.
 */
package com.example.ktv;

import android.text.TextUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 调用 KTV Web 服务：按 SOAP 1.1 提交方法和参数，返回应答内容。
 * 服务地址为 http://服务器:8086/KtvService.asmx，服务器取自 clientsocket.serverIp()。
 */
public class HttpConnSoap {
	public static final int nPort = 8086;
	public static final String strPath = "/KtvService.asmx";
	public static final String strNameSpace = "http://tempuri.org/";

	public HttpConnSoap() {
	}

	//失败时返回 null
	public InputStream GetWebService(String methodName, ArrayList<String> paramNames, ArrayList<String> paramValues) {
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			sb.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
			sb.append("<").append(methodName).append(" xmlns=\"").append(strNameSpace).append("\">");
			// paramNames and paramValues are paired by index. Each value is HTML-escaped so
			// characters such as < and & cannot break the XML body.
			for (int i = 0; i < paramNames.size(); i++) {
				String strName = paramNames.get(i);
				sb.append("<").append(strName).append(">");
				sb.append(TextUtils.htmlEncode(paramValues.get(i)));
				sb.append("</").append(strName).append(">");
			}
			sb.append("</").append(methodName).append("></soap:Body></soap:Envelope>");
			URL url = new URL("http://" + clientsocket.serverIp() + ":" + nPort + strPath);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Connecting gives up after 5 seconds and each read after 10 seconds. Either timeout
			// throws into the catch and yields null.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			// SOAPAction is the namespace followed by the method name, wrapped in double quotes.
			conn.setRequestProperty("SOAPAction", "\"" + strNameSpace + methodName + "\"");
			OutputStream os = conn.getOutputStream();
			os.write(sb.toString().getBytes("UTF-8"));
			os.close();
			// getInputStream throws when the HTTP status is 400 or above, so a server-side fault
			// also ends in the catch and returns null.
			return conn.getInputStream();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
