/*
 * doAction computes a result on a worker; onHandle then receives the finished item.
 */
package com.syviro.ivg.service.threading;

public interface IHandleThreadAction<T> {
	public T doAction() throws Exception;
	public void onHandle(ThreadActionItem item) throws Exception;
}
