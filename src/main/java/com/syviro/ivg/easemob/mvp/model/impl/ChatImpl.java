/*
 * Empty implementation of I_Chat that adds no fields or behaviour.
 */
package com.syviro.ivg.easemob.mvp.model.impl;

import com.syviro.ivg.easemob.mvp.model.I_Chat;

public class ChatImpl implements I_Chat{
}
