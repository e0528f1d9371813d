/*
 * Identity, running state and start and stop times of a controllable service.
 */
package com.syviro.ivg.service.threading;

import java.util.Date;

public interface IBackgroundService extends IControlable{
	public String getServiceId();
	public String getServiceName();
	public boolean isRunning();
	public Date getStartTime();
	public Date getStopTime();
}
