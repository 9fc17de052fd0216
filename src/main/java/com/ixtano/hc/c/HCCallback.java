package com.ixtano.hc.c;

import java.util.HashMap;

// 接管游戏方回调的类
public interface HCCallback{
	
	
	/**
	 * @功能描述 : 游戏方初始化完成
	 */
	void initFinish();
	
	/**
	 * @功能描述 : 登录成功
	 * @param data
	 */
	void loginSuccess(HashMap<String,Object> data);
	
	/**
	 * @功能描述 : 登录失败
	 * @param msg
	 */
	void loginFailure(String msg);
	
	/**
	 * @功能描述 : 支付成功
	 */
	void paySuccess();
	
	/**
	 * @功能描述 : 支付掉单
	 */
	void payCancel();
	
	/**
	 * @功能描述 : 支付失败
	 * @param msg
	 */
	void payFailure(String msg);
	
	/**
	 * @功能描述 : 退出游戏
	 */
	void exit();
	
	/**
	 * @功能描述 : 切换账号
	 */
	void switchAccount();
	
	/**
	 * @功能描述 : 身份证验证状态
	 * @param status 是否通过验证
	 * @param age 身份证上的用户年龄
	 */
	void identityStatus(boolean status,int age);
	
	/**
	 * @功能描述 : 权限开始后是否触发回调
	 */
	void permissionSuccess();

	/**
	 * @功能描述 查询h5游戏的url地址成功
	 */
	void queryH5Success(String url);

	/**
	 * @功能描述 查询h5游戏的url地址失败
	 */
	void queryH5Failure();
	
}
