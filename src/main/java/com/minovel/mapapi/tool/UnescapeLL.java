/*
 * Converts comma-separated coordinate pairs by sending each pair over one shared TCP socket to a
 * server whose host, port and retry limit come from configuration in the static initializer.
 * getUnescLL opens the socket lazily, sends one command per pair, reads one reply per pair and
 * joins fields taken from each reply. On any exception it closes the socket and calls itself again
 * until the static failure counter passes the limit. All connection state is static, so every
 * caller shares one socket.
 */
package com.minovel.mapapi.tool;

import com.minovel.mapapi.property.LocateConfigProperties;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

@SuppressWarnings({ "deprecation", "unused" })
public class UnescapeLL {
	private static Socket socket = null;
	private static DataOutputStream outputStream = null;
	private static InputStream inputStream = null;

	private static int timeoutnum = 10;// 连接超时最大次数
	private static LocateConfigProperties config = null;
	private static String serverIP;
	private static int serverPort;

	// Counts consecutive failed attempts across recursive retries; it is reset only after every
	// pair of a call succeeds.
	private static int retryCount = 0;// 连续失败次数

	static {
		// 加载socket资源
		config = new LocateConfigProperties();
		serverIP = LocateConfigProperties.getprop("socket.serverip");
		serverPort = Integer.parseInt(LocateConfigProperties
				.getprop("socket.serverport"));
		timeoutnum = Integer.parseInt(LocateConfigProperties
				.getprop("socket.connect.timeoutnum"));
	}

	/**
	 * 测试socket连接状态
	 * 
	 * @return 1-可用；0-不可用
	 */
	public static int testSocket() {
		int connectFlag = 0;
		try {
			socket = new Socket(serverIP, serverPort);
			outputStream = new DataOutputStream(socket.getOutputStream());
			// The connection opened here stays in the shared fields, so a later getUnescLL call
			// reuses it.
			connectFlag = 1;
		} catch (Exception e) {
		}

		return connectFlag;
	}

	/**
	 * 脱偏接口 使用Socket连接计算工具服务器，发送命令
	 * 
	 * @return 转换后的坐标串，以逗号分隔
	 */
	public static String getUnescLL(String str) {
		String returnPP = "";
		// 如果不含","，说明不是正确的坐标
		if (!str.contains(",")) {
			return returnPP;
		}

		try {

			// 连接服务器，并处理返回的坐标信息
			if (socket == null || socket.isClosed()) {
				socket = new Socket(serverIP, serverPort);
				outputStream = new DataOutputStream(socket.getOutputStream());
			}
			String[] strSZ = str.split(",");
			int strCount = strSZ.length;
			int blen = 512;// 默认缓存512字节
			byte[] heBytes = new byte[blen];
			// Tokens are taken two at a time, so a trailing odd token is dropped: "1,2,3" sends
			// only the pair 1,2.
			for (int i = 0; i < strCount / 2; i++) {
				String sendstrString = "0," + strSZ[i * 2] + "," + strSZ[i * 2 + 1]
						+ ",11,1,11";
				// 重新判断连接是否被关闭
				if (socket == null || socket.isClosed()) {
					socket = new Socket(serverIP, serverPort);
					outputStream = new DataOutputStream(socket.getOutputStream());
				}
				System.out.println("发送的命令=" + sendstrString);
				outputStream.write(sendstrString.getBytes());
				outputStream.flush();

				inputStream = socket.getInputStream();
				// Assumes a single read returns the whole reply of at most 512 bytes.
				int ccj = inputStream.read(heBytes);

				byte[] cbBytes = new byte[ccj];
				for (int j = 0; j < cbBytes.length; j++) {
					cbBytes[j] = heBytes[j];
				}

				String returnstr = new String(cbBytes);
				System.out.println("接受到返回=" + returnstr);
				// A reply "a:x:y" appends "x,y,", so results keep the same comma-separated layout
				// as the input.
				returnPP = returnPP + returnstr.split(":")[1] + ","
						+ returnstr.split(":")[2] + ",";
			}
			// 交易成功后，重置计数器
			retryCount = 0;
		} catch (Exception e1) {
			closeSocket();
			socket = null;
			retryCount++;
			// With a limit of 10, failures 1 to 10 retry and the 11th gives up; each retry
			// restarts from the first pair.
			if (retryCount <= timeoutnum) {
				System.out.println("服务器连接超时，尝试重新连接。。。！");
				returnPP = getUnescLL(str);
				return returnPP;
			} else {
				System.out.println("服务器连接失败！");
				returnPP = "";
			}
		}
		if (!"".equals(returnPP)) {
			// Drops the trailing comma added after the last pair.
			returnPP = returnPP.substring(0, returnPP.length() - 1);
		}
		return returnPP;
	}

	/**
	 * 关闭socket。
	 * 
	 */
	public static void closeSocket() {
		// Nothing to release when no socket was opened or it is already closed.
		if (socket == null || socket.isClosed()) {
			return;
		}
		try {
			outputStream.close();
			// 仅调用过testSocket时输入流尚未获取
			if (inputStream != null) {
				inputStream.close();
			}
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {

		String str = UnescapeLL
				.getUnescLL("115.9354,28.6851");

		System.out.println("----------------" + str);
		UnescapeLL.closeSocket();
	}
}
