/*
 * Reports the device's current connectivity through ConnectivityManager's active network.
 * getConnectionType sorts it into NONE, WIFI or MOBILE, and isConnecting and isWifiConnecting are
 * thin checks on that result. getConnectProxy builds on those checks: for an available mobile
 * network, it maps the network's extra info through WapProviderConfigEnum.from to a proxy host via
 * getWapProxyServer.
 */
package com.ralretor.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralretor.app.bo.ConnectionTypeEnum;
import com.ralretor.app.bo.WapProviderConfigEnum;

import java.util.Map;

public class NetworkUtils
{
	public static final String WAPPROXY_CHINEMOBILE = "10.0.0.172";

	public static final String WAPPROXY_CHINATELCOM = "10.0.0.200";

	public static ConnectionTypeEnum getConnectionType(Context context)
	{
		ConnectionTypeEnum result;
		// A null context is reported as NONE instead of throwing. Any active network that is not
		// TYPE_WIFI is counted as MOBILE, including other transport types.
		if (context == null)
		{
			result = ConnectionTypeEnum.NONE;
		}
		else
		{
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netWrokInfo = manager.getActiveNetworkInfo();
			if (netWrokInfo != null && netWrokInfo.isAvailable())
			{
				int type = netWrokInfo.getType();
				result = (type == ConnectivityManager.TYPE_WIFI) ? ConnectionTypeEnum.WIFI : ConnectionTypeEnum.MOBILE;
			}
			else
			{
				result = ConnectionTypeEnum.NONE;
			}
		}
		return result;
	}

	public static boolean isConnecting(Context context)
	{
		ConnectionTypeEnum type = getConnectionType(context);
		return type != ConnectionTypeEnum.NONE;
	}

	public static boolean isWifiConnecting(Context context)
	{
		ConnectionTypeEnum type = getConnectionType(context);
		return type == ConnectionTypeEnum.WIFI;
	}

	public static String getConnectProxy(Context context)
	{
		String result;
		if (context == null)
		{
			result = null;
		}
		else if (!isConnecting(context))
		{
			result = null;
		}
		else
		{
			// Null means no proxy is needed: no context, no connection, or Wi-Fi. The active
			// network is then queried again and must still be available and of TYPE_MOBILE.
			if (isWifiConnecting(context))
			{
				result = null;
			}
			else
			{
				ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netWrokInfo = manager.getActiveNetworkInfo();

				if (netWrokInfo != null && netWrokInfo.isAvailable() && netWrokInfo.getType() == ConnectivityManager.TYPE_MOBILE)
				{
					// The extra info string is what WapProviderConfigEnum.from maps to a provider.
					// Null extra info, or a provider with no known host, gives null.
					String wapType = netWrokInfo.getExtraInfo();
					if (wapType != null)
					{
						WapProviderConfigEnum wt = WapProviderConfigEnum.from(wapType);
						result = getWapProxyServer(wt);
						if (result != null)
						{
							return result;
						}
					}
					result = null;
				}
				else
				{
					result = null;
				}
			}
		}
		return result;
	}

	public static Map<String, String> getHeaders(Context context)
	{
		return null;
	}

	/**
	 * Returns WAPPROXY_CHINEMOBILE for CMWAP and UNIWAP, WAPPROXY_CHINATELCOM for CTWAP, and null
	 * for any other value, including null.
	 */
	public static String getWapProxyServer(WapProviderConfigEnum wapType)
	{
		if (wapType == WapProviderConfigEnum.CMWAP)
		{
			return WAPPROXY_CHINEMOBILE;
		}
		else if (wapType == WapProviderConfigEnum.UNIWAP || wapType == WapProviderConfigEnum.UNIWAP)
		{
			return WAPPROXY_CHINEMOBILE;
		}
		else if (wapType == WapProviderConfigEnum.CTWAP)
		{
			return WAPPROXY_CHINATELCOM;
		}
		return null;
	}
}
