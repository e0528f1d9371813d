/*
 * Start, stop and close operations; start and stop report success.
 */
package com.syviro.ivg.service.threading;

import java.io.Closeable;

public interface IControlable extends Closeable  {
	public boolean start() throws Exception;
	public boolean stop() throws Exception;
}
