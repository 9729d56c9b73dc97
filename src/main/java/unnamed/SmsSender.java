/*
 * Sends one text SMS through the Wireless Messaging API to a phone number, optionally at an
 * application port, and reports whether it went out.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class SmsSender {
	/**
	 * When true, send returns true without opening any connection.
	 */
	private static boolean disabled = false;

	public static synchronized boolean send(String phone, String appPort,
			String content) {
		if (disabled) {
			return true;
		}
		MessageConnection conn = null;
		boolean result = true;
		try {
			String s = "sms://" + phone;
			if ((appPort != null) && (appPort.length() > 0)) {
				s = s + ":" + appPort;
			}
			System.out.println(s);

			conn = (MessageConnection) Connector.open(s);
			TextMessage tm = (TextMessage) conn.newMessage("text");
			tm.setAddress(s);
			tm.setPayloadText(content);
			if (conn.numberOfSegments(tm) <= 0) {
				result = false;
			}
			conn.send(tm);
		} catch (IOException e) {
			result = false;
		} catch (SecurityException s) {
			result = false;
		}

		// If Connector.open failed, conn stays null and the method returns false. Otherwise the
		// result stands unless closing throws, which returns false.
		if (conn != null) {
			try {
				conn.close();
				return result;
			} catch (Exception e) {
				System.out.println("smsconn.close() error!!!");
				return false;
			}
		}
		return false;
	}
}
