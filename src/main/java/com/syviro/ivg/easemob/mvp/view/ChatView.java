/*
 * Empty view interface for chat that declares no methods.
 */
package com.syviro.ivg.easemob.mvp.view;

public interface ChatView {
}
