/*
 * Contract for the host activity of the register and bind fragments. The fragments cast their
 * activity to it to switch between the login, register, bind, scan and finish screens, and to read
 * the bar id.
 */
package com.ralretor.app.baba.ui.user.register;

import com.ralretor.app.baba.bo.FollowPrizeBo;

public interface RegisterIFace {

	/**转登录页面**/
	public void toLoginView();
	/**转注册页面**/
	public void toRegisterView();
	/**转绑定扫描**/
	public void toUserBindEditView();
	/**转用户绑定**/
	public void toBindHintView();
	/**转用户扫码**/
	public void toScanView(int scanType);
	
	public void finishView();
	/**注册成功**/
	public void onRegisterSuccess();
	/**绑定成功**/
	public void onBindSuccess(FollowPrizeBo followPrizeBo);
	/**获取注册绑定的商家ID信息**/
	public long getBarId();
}
