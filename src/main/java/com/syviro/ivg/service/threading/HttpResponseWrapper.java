/*
 * Holds the outcome of one HTTP request: either an error with an optional status code set by the
 * caller, or a live connection whose status, body stream and length init captures.
 * getResponseContent reads the body once, caches it and then closes the stream and the connection.
 * Callers that read getInputStream directly release it with close() instead.
 */
package com.syviro.ivg.service.threading;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

public class HttpResponseWrapper {
	private HttpURLConnection connection = null;
	private InputStream inputStream = null;
	private int progress;
	/**
	 * Stays -1 until init runs, then holds the content length, which HttpURLConnection reports as
	 * -1 when it is unknown.
	 */
	public int total = -1;
	public final int HTTP_STATUS_OK = 200;
	public final int HTTP_STATUS_NOT_FOUND = 404;
	public final int HTTP_STATUS_ACCESS_FAILURE = 505;
	/**
	 * Zero means no status has been recorded yet.
	 */
	private int httpResultCode = 0;
	private String responseContent = null;
	private Exception error = null;
	
	public HttpResponseWrapper(){
		
	}
	
	public boolean isHttpOk(){
		return this.httpResultCode == this.HTTP_STATUS_OK; 
	}
	
	public boolean isUrlNotFound(){
		return this.httpResultCode == HTTP_STATUS_NOT_FOUND;
	}
	
	public boolean isServerException(){
		return this.httpResultCode == HTTP_STATUS_ACCESS_FAILURE;
	}
	
	public Exception getError() {
		return error;
	}


	public void setError(Exception error) {
		this.error = error;
	}


	public void setError(String message) {
		this.error = new Exception(message);
	}


	public void setHttpResultCode(int httpResultCode) {
		this.httpResultCode = httpResultCode;
	}


	public int getHttpResultCode() {
		return httpResultCode;
	}

	/**
	 * If init never ran, inputStream is null; building the reader then throws, the outer catch
	 * stores the error and the method returns null.
	 */
	public String getResponseContent() {
		if(this.responseContent != null){
			return this.responseContent;
		}else{
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
				try {
					StringBuilder sb = new StringBuilder();
					String line = null;
					while ((line = br.readLine()) != null) {
						// Lines are joined with no separator, so a body of "a\nb" is returned as
						// "ab".
						sb.append(line);
					}
					this.responseContent = sb.toString();
					Log.d("TAG_SERVER_RESULT" , this.responseContent);
				} catch (Exception error) {
					this.error = error;
					
				}finally{
					inputStream.close();
					br.close();
					connection.disconnect();
				}
				return this.responseContent;
			} catch (Exception oerror) {
				this.error = oerror;
			}
		}
		return null;
	}

	/**
	 * HttpURLConnection throws from getInputStream on error statuses. In that case the code is
	 * still kept, but inputStream stays null and total stays -1.
	 */
	public void init(HttpURLConnection connection) {
		try {
			this.connection = connection;
			this.httpResultCode = this.connection.getResponseCode();
			this.inputStream = this.connection.getInputStream();
			this.total = this.connection.getContentLength();
		} catch (Exception error) {
			this.error = error;
		}
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	/**
	 * Failures while closing are ignored.
	 */
	public void close() {
		try{
			if(inputStream != null){
				this.inputStream.close();
			}
			if(this.connection != null){
				connection.disconnect();
			}
		}catch(Exception error){
			
		}
	}

}
