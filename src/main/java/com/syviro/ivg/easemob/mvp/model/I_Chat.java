/*
 * Empty interface for the chat model; it declares no methods.
 */
package com.syviro.ivg.easemob.mvp.model;

public interface I_Chat {
}
