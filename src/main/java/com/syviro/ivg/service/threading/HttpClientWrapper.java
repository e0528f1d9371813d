/*
 * Sends HTTP POST requests. HttpPostForm posts URL-encoded form pairs through Apache HttpClient
 * and returns the body of a 200 response after passing it through JavaUtils.decodeUnicode.
 * HttpPost streams a single file as the raw request body over HttpURLConnection and hands the open
 * connection to an HttpResponseWrapper. AddFiles writes the files of a map as multipart parts,
 * framed with the shared BOUNDARY, into a stream the caller owns. Both file paths size their copy
 * buffer through createBuffer from NetworkStatus's current status and abort when it returns null.
 */
package com.syviro.ivg.service.threading;

import android.text.TextUtils;

import com.syviro.ivg.network.NetworkStatus;
import com.syviro.ivg.utils.JavaUtils;
import com.syviro.ivg.utils.VerifyUtils;

import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpClientWrapper implements Closeable {

	public static int TIME_OUT = 15000; //15秒超时
	public static String TAG = "HttpClientWrapper";
	public static int System_BufferSize = 512 * 1024;
	/**
	 * HttpPost uses this as the connect timeout, in milliseconds.
	 */
	public static int System_ReadTimeout = 15000; //15秒超时
	/**
	 * Each multipart part opens with PREFIX, BOUNDARY and LINEND in that order.
	 */
	public static String BOUNDARY = "---------7d4a6d158c9";
	public static String PREFIX = "--";
	public static String LINEND = "\r\n";
	
	private static HttpClientWrapper _Instance;
	/**
	 * Creates the shared instance on the first call and returns that same object afterwards.
	 */
	public static HttpClientWrapper getInstance(){
		if(_Instance == null){
			_Instance = new HttpClientWrapper();
		}
		return _Instance;
	}
	
	private HashMap<String, String> cookies = new HashMap<String, String>(10);
	
	/**
	 * Uses a new DefaultHttpClient for every call. On a non-200 status or on any exception, result
	 * stays null, and that null is what gets passed to decodeUnicode.
	 */
	public String HttpPostForm(String url,List<NameValuePair> params) {
		String result = null;
		HttpPost httpRequest = new HttpPost(url);
		try {
			HttpEntity httpEntity = new UrlEncodedFormEntity(params, "UTF-8");
			httpRequest.setEntity(httpEntity);
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// Only an exact 200 counts; any other status, other 2xx codes included, leaves result
			// null.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(httpResponse.getEntity());
				System.out.println("result= "+result);
			}
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		}
		return JavaUtils.decodeUnicode(result);
	}
	
	/**
	 * For each entry, writes a part header that uses the map key as the filename, then the file
	 * bytes, then CRLF. For key "a.jpg" the header ends with filename="a.jpg" followed by a blank
	 * line. No closing boundary is written here. IOExceptions are rethrown as RuntimeException.
	 */
	protected void AddFiles(Object handler, DataOutputStream dataOutputStream,
			Map<String, File> files) {
		int totalLength = 0;
		 for(File file : files.values()){
				totalLength += file.length();
		 }
		int sumLength = 0;

		for (Map.Entry<String, File> file : files.entrySet()) {
			StringBuilder partHeader = new StringBuilder();
			partHeader.append(PREFIX);
			partHeader.append(BOUNDARY);
			partHeader.append(LINEND);
			// The form field name is a fixed string; only the filename changes, and it comes from
			// the map key, not from File.getName().
			partHeader.append("Content-Disposition: form-data; name=\"j5eQkZqZlpOa\"; filename=\""
							+ file.getKey()
							+ "\"" + LINEND);
			partHeader.append("Content-Type: application/octet-stream; charset=utf-8"
					+ LINEND);
			partHeader.append(LINEND);
			try {
				dataOutputStream.write(partHeader.toString().getBytes());
				InputStream is = new FileInputStream(file.getValue());
				byte[] buffer = createBuffer(NetworkStatus.getInstance().getStatus());
				if(buffer == null){
					// Thrown after this part's header has already been written to the stream.
					throw new RuntimeException("没有网络或者暂时不允许产生数据连接！");
				}
				int len = 0;
				while ((len = is.read(buffer)) != -1) {
					sumLength += len;
					dataOutputStream.write(buffer, 0, len);
				}
				is.close();
				dataOutputStream.write(LINEND.getBytes());
				dataOutputStream.flush();

			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}
	
	public HttpResponseWrapper HttpPost(Object handler, String url,
			HashMap<String, Object> parameterMap, File file,
			String fileNameField, String fileSizeField) {
		HttpResponseWrapper result = new HttpResponseWrapper();
		StringBuilder sb = new StringBuilder(url);
		if (parameterMap != null) {
			if (url.indexOf("?") < 0) {
				sb.append("?");
			}
			VerifyUtils.appendUrlParameters(sb, parameterMap);
		}
		String fullUrl = sb.toString();
		// Each validation failure is recorded with setError, and the wrapper is returned without
		// sending any request.
		if (TextUtils.isEmpty(fullUrl)) {
			result.setError("参数url为空");
		} else if (file == null) {
			result.setError("file参数为空");
		} else if (!file.exists()) {
			result.setError("文件不存在");
		} else {
			// Blank header names fall back to "fileName" and "fileSize".
			if (VerifyUtils.isNullOrEmpty(fileNameField)) {
				fileNameField = "fileName";
			}
			if (VerifyUtils.isNullOrEmpty(fileSizeField)) {
				fileSizeField = "fileSize";
			}
			try {
				URL localURL = new URL(fullUrl);
				HttpURLConnection httpURLConnection = (HttpURLConnection) localURL
						.openConnection();
				httpURLConnection.setDoOutput(true);
				httpURLConnection.setDoInput(true);
				httpURLConnection.setUseCaches(false);
				httpURLConnection.setConnectTimeout(System_ReadTimeout);
				httpURLConnection.setRequestMethod("POST");
				httpURLConnection.setRequestProperty("Connection",
						"keep-alive");// 设置Http的信息标头Connection的值为keep-alive。
				httpURLConnection.setRequestProperty("Charsert", "UTF-8");
				// The body is the raw file bytes, not multipart, so the name and size travel as
				// request headers.
				httpURLConnection.setRequestProperty("Content-Type",
						"application/octet-stream");// 设置发出声明的类型
				int byteSum = 0;
				int byteRead = 0;
				int totalLen = (int) file.length();
				// A header is skipped when parameterMap already has that key, because the value
				// then travels in the query string. For example, a map holding "fileName" still
				// gets a fileSize header.
				if (parameterMap != null) {
					if (!parameterMap.containsKey(fileNameField)) {
						httpURLConnection.setRequestProperty(fileNameField,
								file.getName());
					}
					if (!parameterMap.containsKey(fileSizeField)) {
						httpURLConnection.setRequestProperty(fileSizeField,
								String.valueOf(file.length()));
					}
				} else {
					httpURLConnection.setRequestProperty(fileNameField,
							file.getName());
					httpURLConnection.setRequestProperty(fileSizeField,
							String.valueOf(file.length()));
				}

				// The connection must be opened before its output stream is requested.
				httpURLConnection.connect();
				DataOutputStream ds = new DataOutputStream(
						httpURLConnection.getOutputStream());
				InputStream is = new FileInputStream(file);
				// Buffer size follows the network status; null aborts the upload after the
				// connection has been opened.
				byte[] buffer = createBuffer(NetworkStatus.getInstance().getStatus());
				if(buffer == null){
					result.setError("没有网络或者暂时不允许产生数据连接！");
					return result;
				}
				// Flushes after every chunk, so each buffer is pushed onto the connection as soon
				// as it is read.
				while ((byteRead = is.read(buffer, 0, buffer.length)) != -1) {
					ds.write(buffer, 0, byteRead);
					byteSum += byteRead;
					ds.flush();
				}
				is.close();
				ds.flush();
				// init reads the response code, which completes the request; the response stream
				// is left open inside the wrapper for the caller.
				result.init(httpURLConnection);
			} catch (SocketTimeoutException e) {
				result.setError(e);
				result.setHttpResultCode(408);
			} catch (Exception e) {
				result.setError(e);
				result.setHttpResultCode(500);
			}
		}
		return result;
	}

	@Override
	public void close() throws IOException {
		
	}
	
	/**
	 * Status 1 or 4 gives a 40 KB buffer, 2 gives 2 KB and 3 gives 10 KB; any other status returns
	 * null, which both callers treat as "no transfer allowed".
	 */
	protected byte[] createBuffer(int status){
		byte[] buffer = null;
		switch(status){
		case 1:
		case 4:
			buffer = new byte[40*1024];
			break;
		case 2:
			buffer = new byte[2*1024];
			break;
		case 3:
			buffer = new byte[10*1024];
			break;
		default:
			break;
		}
		return buffer;
	}
	
}
