/*
 * Integer what-codes for android.os.Handler messages, each offset from HANDLER_BASE so that the
 * whole set sits in one numeric band.
 */
package com.ixtano.hc.c;

public class HCHandler {
	
	public static final int HANDLER_BASE = 15500;

    /**
     * This works out to 15550, which leaves a gap above the paired codes 15501 to 15512.
     */
    public static final int HANDLER_USERCALLBACK_SUCCESS = HANDLER_BASE + 50;
	
	public static final int HANDLER_SENDLOGINUID_START   = HANDLER_BASE + 1;
	public static final int HANDLER_SENDLOGINUID_SUCCESS = HANDLER_BASE + 2;
	public static final int HANDLER_SENDLOGINUID_FAILURE = HANDLER_BASE + 3;
	
	public static final int HANDLER_QUERYCHANNEL_START   = HANDLER_BASE + 4;
	public static final int HANDLER_QUERYCHANNEL_SUCCESS = HANDLER_BASE + 5;
	public static final int HANDLER_QUERYCHANNEL_FAILURE = HANDLER_BASE + 6;
	
	public static final int HANDLER_LOGIN_SUCCESS        = HANDLER_BASE + 7;
	public static final int HANDLER_LOGIN_FAILURE        = HANDLER_BASE + 8;
	
	/**
	 * HANDLER_SENDCODE_SUCCESS works out to 15509, and it is the value that HCBindPhoneDialog's
	 * handler acts on.
	 */
	public static final int HANDLER_SENDCODE_SUCCESS     = HANDLER_BASE + 9;
	public static final int HANDLER_SENDCODE_FAILURE     = HANDLER_BASE + 10;
	
	public static final int HANDLER_MAKEPAYORDER_SUCCESS = HANDLER_BASE + 11;
	public static final int HANDLER_MAKEPAYORDER_FAILURE = HANDLER_BASE + 12;
}
