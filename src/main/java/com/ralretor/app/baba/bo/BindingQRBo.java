/*
 * Models a binding QR code in two forms: BD carries snbId, name, account and ip, while SG carries
 * only snbId and ip. parseQR maps JSON type 0 to BD and type 1 to SG, and isNotNull checks an
 * instance against the fields its current form needs. sig is set only through setSig.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;
import com.ralretor.app.data.json.JSONUtils;
import com.ralretor.app.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BindingQRBo extends Entity {

	private static final long serialVersionUID = -4233715654928700533L;

	private BindingType type;
	private String snbId;
	private String name;
	private String account;
	private String ip;
	private String sig;

	public BindingQRBo(String snbId, String name, String account, String ip) {
		this.type = BindingType.BD;
		this.snbId = snbId;
		this.name = name;
		this.account = account;
		this.ip = ip;
	}

	public BindingQRBo(String snbId, String ip) {
		this.type = BindingType.SG;
		this.snbId = snbId;
		this.ip = ip;
	}

	public BindingType getType() {
		return type;
	}

	public void setType(BindingType type) {
		this.type = type;
	}

	public String getSnbId() {
		return snbId;
	}

	public void setSnbId(String snbId) {
		this.snbId = snbId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;

	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getSig() {
		return sig;
	}

	public void setSig(String sig) {
		this.sig = sig;
	}

	public enum BindingType {
		BD, SG;
	}

	/** 解析二维码 */
	public static BindingQRBo parseQR(String str) {

		// Stays null for blank input, malformed JSON, a missing or unknown type, or a field
		// failing the isBlank check, so callers must handle null.
		BindingQRBo bo = null;

		if (!StringUtils.isBlank(str)) {
			try {

				JSONObject object = new JSONObject(str);
				// A missing type becomes -1, which matches neither branch.
				int type = JSONUtils.getInt(object, "type", -1);

				if (type == 1) {
					String snbid = JSONUtils.getString(object, "snbid", "");
					String ip = JSONUtils.getString(object, "ip", "");
					// Type 1 builds the SG form only when StringUtils.isBlank returns -1 for snbid
					// and ip.
					if (StringUtils.isBlank(snbid, ip) == -1) {
						bo = new BindingQRBo(snbid, ip);
					}
				} else if (type == 0) {

					String snbid = JSONUtils.getString(object, "snbid", "");
					String ip = JSONUtils.getString(object, "ip", "");
					String name = JSONUtils.getString(object, "name", "");
					String account = JSONUtils.getString(object, "account", "");
					// Type 0 needs all four strings to pass the same -1 check before the BD form
					// is built.
					if (StringUtils.isBlank(snbid, ip, name, account) == -1) {
						bo = new BindingQRBo(snbid, name, account, ip);
					}
				}
			} catch (JSONException e) {

				// Parse errors are only printed, and the method then returns null.
				e.printStackTrace();
			}

		}

		return bo;
	}

	public static boolean isNotNull(BindingQRBo bo) {

		// Each form is checked with the same isBlank rule parseQR uses; setType can change the
		// form after construction, so the check follows the current type.
		if (bo == null || bo.type == null) {
			return false;
		} else {
			if (bo.type == BindingType.BD) {
				if (StringUtils.isBlank(bo.snbId, bo.name, bo.account, bo.ip) != -1) {
					return false;

				}
			} else if (bo.type == BindingType.SG) {
				if (StringUtils.isBlank(bo.snbId, bo.ip) != -1) {
					return false;

				}
			} else {

				return false;
			}

		}
		return true;
	}

	@Override
	public void parse(JSONObject data) {
	}

	@Override
	public void parse(Cursor cursor) {

	}

}
