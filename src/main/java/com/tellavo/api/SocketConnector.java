/*
 * Sends one request over a new TCP connection and returns one reply. The request is URL-encoded
 * and written as a single line, and the first whitespace-delimited token of the reply is
 * URL-decoded and returned. The connect timeout is 5 seconds and the read timeout is 15 seconds.
 * On any exception the streams and socket are closed, the message and stack trace are sent to the
 * tracker, and the exception is rethrown.
 */
package com.tellavo.api;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Scanner;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class SocketConnector {

	/**
	 * Set to true when a connect call starts and reset on both the success and failure paths.
	 */
	public static boolean isOpened = false;

	public static String connect(String requestMessage, String address,
			int portNo) throws Exception {
		isOpened = true;

		String message = "";

		Socket socket = null;
		PrintWriter out = null;
		BufferedReader in = null;
		Scanner sc = null;
		try {

			socket = new Socket();
			socket.setSoTimeout(15000);
			socket.setTcpNoDelay(true);
			socket.connect(new InetSocketAddress(address, portNo), 5000);

			out = new PrintWriter(socket.getOutputStream(), true);

			// Encoding escapes line breaks, so println sends the whole request as exactly one
			// line.
			String encodedMsg = URLEncoder.encode(requestMessage, "UTF-8");
			out.println(encodedMsg);

			in = new BufferedReader(new InputStreamReader(
					socket.getInputStream()));

			sc = new Scanner(in);

			if (sc.hasNext())
				message = sc.next();

			out.close();
			in.close();
			sc.close();
			socket.close();

			isOpened = false;
			return URLDecoder.decode(message, "UTF-8");

		} catch (Exception e) {
			isOpened = false;

			if (out != null)
				out.close();
			if (in != null)
				in.close();
			if (sc != null)
				sc.close();
			if (socket != null)
				socket.close();

			EasyTracker.getTracker().sendException(
					"SocketConnector : " + e.getMessage() + " detail:"
							+ ExceptionUtils.getStackTrace(e), false);
			throw e;
		}
	}
}
