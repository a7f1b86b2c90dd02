/*
 * Contract the page fragments use to reach their host: switch pages, read the scanned computer
 * data, and end the flow with or without a rescan.
 */
package com.ralretor.app.baba.ui.openComputer;

import com.ralretor.app.baba.bo.QrCodeComputerBo;

public interface OpenComputerIface {

	public enum PageTag{
		CHECKUSER,
		CHECKUSER_FAIL,	//校验失败，可能网络错误
		CHECKUSER_NOTACTIVATE,
		LOGIN,
		LOGINSTATE,
		LOGIN_OVERTIME,
		COMPUTER_OCUPPIED,	//电脑被占用
	}
	public void changePage(PageTag page, Object param);

	public QrCodeComputerBo getQrCodeComputerBo();

	/**
	 * 处理流程结束， 是否重新扫描
	 * @param isRescan
	 */
	public void dealFinish(boolean isRescan);
	
}
