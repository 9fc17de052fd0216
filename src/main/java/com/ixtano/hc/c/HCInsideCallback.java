package com.ixtano.hc.c;

import java.util.HashMap;

/**
 * SDK内部回调Callback
 */
public interface HCInsideCallback {

	/**
	 * @功能描述 : 支付成功
	 */
	void paySuccess();
	
	/**
	 * @功能描述 : 登录成功
	 * @param data
	 */
	void loginSuccess(HashMap<String,Object> data);
	
}
