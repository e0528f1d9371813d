package com.syviro.ivg.sys;

/**
 * Data handed to GeneralUIViewHolder.renderDataWrapper; the holders in this app carry no data
 * through it.
 */
public class GeneralUIDataWrapper {

}
