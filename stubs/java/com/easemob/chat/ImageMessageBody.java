// Stand-in for the Easemob chat SDK (the chat server cannot be had), written for this app.
package com.easemob.chat;

import java.io.File;

/**
 * A picture: a local file and/or a remote URL. Nothing is uploaded, so a sent picture keeps only
 * its local file; a received one may carry a remote URL (setRemoteUrl).
 */
public class ImageMessageBody extends MessageBody {
	private final String localUrl;
	private String remoteUrl;

	public ImageMessageBody(File localFile) {
		localUrl = localFile == null ? null : localFile.getAbsolutePath();
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public void setRemoteUrl(String remoteUrl) {
		this.remoteUrl = remoteUrl;
	}
}
