package com.ralretor.app.jschat.protocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;

import org.json.JSONException;

/**
 * One frame is 7 ASCII header bytes followed by the JSON body, and len counts both.
 */
public class JsChatMessage implements Serializable{
    private static final long serialVersionUID = 1L;
    
    public int ot;
    public long userId;
    public String msg;
    private int len;
    public int messageId;
    private boolean flag;
    private String body;		//json string

    public JsChatMessage(int messageId, String body) {
        init(messageId, body, false);
    }

    public JsChatMessage(int messageId, String body, boolean flag) {
        init(messageId, body, flag);
    }

    private void init(int messageId, String body, boolean flag) {
        this.messageId = messageId;
        this.body = body;
        this.flag = flag;
        int len = 0;
        if (body != null && !body.equals("")) {
            // The length uses the same default charset as getBodyBytes, so it counts bytes, not
            // characters. For example, two 3-byte characters give 6 + 7 = 13.
            len = body.getBytes().length;
        }
        // header is 7 bytes: 4 hex length, 1 flag, 2 hex message id
        len += 7;
        this.len = len;
    }

    public int getMessageId() {
        return messageId;
    }

    public int getLen() {
        return len;
    }

    public boolean isFlag() {
        return flag;
    }

    public String getBody() {
        return body;
    }

    public byte[] getHeaderBytes() {
        // The length is lowercase hex padded to 4 characters, e.g. 300 becomes "012c". The header
        // stays 7 bytes only while len is at most 0xFFFF.
        String sLen = Integer.toHexString(len);
        while (sLen.length() < 4) {
            sLen = "0" + sLen;
        }
        String sFlag = "0";
        if (flag == true) {
            sFlag = "1";
        }
        // The id is padded to 2 hex characters. A 300-byte frame with flag off and id 0x35 has the
        // header "012c035".
        String sMessageId = Integer.toHexString(messageId);
        while (sMessageId.length() < 2) {
            sMessageId = "0" + sMessageId;
        }
        String sHeader = sLen + sFlag + sMessageId;

        return sHeader.getBytes();
    }

    public byte[] getBodyBytes() {
        if (body == null || body.equals("")) {
            return new byte[0];
        }
        return body.getBytes();
    }

    /**
     * remainBytes holds the flag byte, the 2 id characters, then the body. len is the whole frame
     * length, so the body is len - 7 bytes. A len below 7 throws NegativeArraySizeException.
     */
    public static JsChatMessage createWireMessage(int len, byte[] remainBytes) throws IOException {

        ByteArrayInputStream bais = new ByteArrayInputStream(remainBytes);

        byte[] mByte = new byte[1];
        bais.read(mByte);
        char cFlag = (char) mByte[0];

        mByte = new byte[2];
        bais.read(mByte);
        int messageId = printHexInt(mByte);

        mByte = new byte[len - 7];
        bais.read(mByte);
        // Decoded with the default charset, matching how getBodyBytes encodes.
        String body = new String(mByte);

        return new JsChatMessage(messageId, body, cFlag == '1');
    }

    @Override
    public String toString() {
        return "JsChatMessage [len=" + len + ", messageId=" + messageId + ", flag=" + flag + ", body="
                + body + "]";
    }

    /**
     * Formats each byte as two uppercase hex digits plus a space, e.g. {0x0A, 0xFF} gives "[0A FF
     * ]". It also prints the same text to standard output.
     */
    public static String printHexString(byte[] b) { 
        StringBuffer returnValue = new StringBuffer();
        for (int i = 0; i < b.length; i++) { 
          String hex = Integer.toHexString(b[i] & 0xFF); 
          if (hex.length() == 1) { 
            hex = '0' + hex; 
          } 
          System.out.print(hex.toUpperCase() + " ");
          returnValue.append(hex.toUpperCase() + " ");
        }
        return "[" + returnValue.toString() + "]";
    } 
    
    /**
     * Reads the bytes as ASCII hex digits, e.g. "2b" gives 43. Any parse failure returns 0, and
     * createMessage maps 0 to no parser.
     */
    public static int printHexInt(byte[] lenBuff) {
        int i = 0;
        try {
            StringBuffer lenBuffer = new StringBuffer();

            for (int index = 0; index < lenBuff.length; index++) {
                char mChar = (char) lenBuff[index];
                lenBuffer.append(mChar);
            }

            i = Integer.valueOf(lenBuffer.toString(), 16);
        } catch (Exception e) {

        }
        return i;
    }
    
    /**
     * Chooses the parser by the frame's own id. An unknown id or a body that fails JSON parsing
     * returns null.
     */
    public static final MessageIface.ResIface createMessage(JsChatMessage msg) {
    	if (msg==null) {
			return null;
		}
    	
    	MessageIface.ResIface resIface = null;
    	switch (msg.getMessageId()) {
		case MessageIface.ACK:
			resIface = new HeartBeatMsg();
			break;
		case MessageIface.NOTIFY_FROM_SYS_USER:
			resIface = new NotifyFromSysUserRes();
			break;
		case MessageIface.NOTIFY_BROADCAST:
			resIface = new NotifyBroadCastRes();
			break;
		case MessageIface.RES_LOGIN_NO_AUTH:
			resIface = new LoginNoAuthRes();
			break;
		case MessageIface.RES_LOGIN_AUTH:
			resIface = new LoginAuthRes();
			break;
		case MessageIface.RES_GET_NEW_MSG:
			resIface = new GetNewMsgRes();
			break;

		default:
			break;
		}
    	
    	if (resIface==null) {
    		return null;
		}else {
			try {
				resIface.parseJson(msg.getBody());
				return resIface;
			} catch (JSONException e) {
				return null;
			}
		}
    }
    
    /**
     * Same as above, but the parser is chosen by desMessageId, whatever id the frame carries.
     */
    public static final MessageIface.ResIface createMessage(JsChatMessage msg, int desMessageId) {
    	if (msg==null) {
			return null;
		}
    	
    	MessageIface.ResIface resIface = null;
    	switch (desMessageId) {
		case MessageIface.ACK:
			resIface = new HeartBeatMsg();
			break;
		case MessageIface.NOTIFY_FROM_SYS_USER:
			resIface = new NotifyFromSysUserRes();
			break;
		case MessageIface.NOTIFY_BROADCAST:
			resIface = new NotifyBroadCastRes();
			break;
		case MessageIface.RES_LOGIN_NO_AUTH:
			resIface = new LoginNoAuthRes();
			break;
		case MessageIface.RES_LOGIN_AUTH:
			resIface = new LoginAuthRes();
			break;
		case MessageIface.RES_GET_NEW_MSG:
			resIface = new GetNewMsgRes();
			break;

		default:
			break;
		}
    	
    	if (resIface==null) {
    		return null;
		}else {
			try {
				resIface.parseJson(msg.getBody());
				return resIface;
			} catch (JSONException e) {
				return null;
			}
		}
    }
    
    /**
     * Returns null for null input, for a message that is not a request, or when packagJson throws.
     * The flag is always false.
     */
    public static final JsChatMessage createMessage(MessageIface req) {
    	if (req==null || !(req instanceof MessageIface.ReqIface)) {
			return null;
		}
    	MessageIface.ReqIface reqIface = (MessageIface.ReqIface) req;
    	
    	try {
    		return new JsChatMessage(reqIface.getMessageId(), reqIface.packagJson());
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
    }
}
