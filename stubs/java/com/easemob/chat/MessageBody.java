// Stand-in for the Easemob chat SDK (the chat server cannot be had), written for this app.
package com.easemob.chat;

/**
 * Content of a message: text or a picture.
 */
public abstract class MessageBody {
}
