/*
 * Holds the TCP host, port and ack time for one connection, converts them to and from JSON for
 * storage, and compares them by value so callers can tell whether settings changed.
 */
package com.ralretor.app.jschat;

import com.ralretor.app.data.json.JSONUtils;
import com.ralretor.app.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsChatConnectOptions {
	
	private int ackTime;
    private int tcpPort;
    private String tcpHost;

    public JsChatConnectOptions() {
    	
	}

    public JsChatConnectOptions(String tcpHost,int tcpPort,int ackTime) {
        this.tcpHost = tcpHost;
        this.tcpPort = tcpPort;
        this.ackTime = ackTime;
    }
    
    public String getTcpHost() {
		return tcpHost;
	}

	public int getTcpPort() {
		return tcpPort;
	}

	public int getAckTime() {
		return ackTime;
	}

    /**
     * Writes keys host, port and ackTime; a JSONException is printed and whatever was put so far
     * is returned.
     */
    public static String objet2Json(final JsChatConnectOptions options) {
        JSONObject jsonObject = new JSONObject();
	    try {
			jsonObject.put("host", options.getTcpHost());
			jsonObject.put("port", options.getTcpPort());
			jsonObject.put("ackTime", options.getAckTime());
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return jsonObject.toString();
    }

    /**
     * Missing keys default to an empty host, port 0 and ackTime 60; unparseable text throws
     * JSONException.
     */
    public static JsChatConnectOptions json2Object(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        String tcpHost = JSONUtils.getString( jsonObject, "host", "");
        int tcpPort = JSONUtils.getInt( jsonObject, "port", 0);
        int ackTime = JSONUtils.getInt( jsonObject, "ackTime", 60);
        return new JsChatConnectOptions(tcpHost, tcpPort, ackTime);
    }

    @Override
	public boolean equals(Object o) {
		boolean isSame = false;
		if (o != null && o instanceof JsChatConnectOptions) {
			JsChatConnectOptions options = (JsChatConnectOptions) o;
			if (StringUtils.equals(options.tcpHost, tcpHost) && (options.tcpPort == tcpPort)
					&& (options.ackTime == ackTime)) {
				isSame = true;
			}
		}
		return isSame;
	}

    @Override
    public int hashCode(){
        // Sums the hashes of the fields equals compares, so equal options hash alike; a null host,
        // port 8000 and ackTime 60 give 8060.
        return (tcpHost == null ? 0 : tcpHost.hashCode()) + tcpPort + ackTime;
    }

}
