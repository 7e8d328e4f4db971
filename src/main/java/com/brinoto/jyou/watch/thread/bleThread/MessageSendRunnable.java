/*
 * Splits a title and message into 20-byte frames and writes them in turn to the watch through
 * WatchService.writeCharacteristic. Every frame begins with command byte 44, the total frame count
 * and a 1-based sequence number. Frame 1 carries the message type, frame 2 the title, and frames 3
 * onward the message body in 16-byte chunks. The service is held weakly, so if it is gone, any
 * later frames are skipped silently.
 */
package com.brinoto.jyou.watch.thread.bleThread;

import android.text.TextUtils;

import com.brinoto.jyou.watch.service.WatchService;
import com.brinoto.jyou.watch.utils.Log;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

public class MessageSendRunnable implements Runnable {
	private WeakReference<WatchService> ref ;
	private String title ;
	private String message ;
	private byte type ;
	
	public MessageSendRunnable(WatchService service,byte type, String title,String message) {
		ref = new WeakReference<WatchService>(service);
		this.type = type ;
		this.title = title ;
		this.message = message ;
	}

	private void print(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(b).append(",");
		}
		Log.d("---> send message byte:"+ sb.toString());
	}

	@Override
	public void run() {
		if (!TextUtils.isEmpty(title)) {
			if (!TextUtils.isEmpty(message)) {
				// 命令 1byte 包数 1byte
				// 消息类型 1byte 消息时间 4byte 这四个字节组成了头
				// 标题以0x00结尾
				byte[] messageByte = getUTF8ByteByMaxLength(message, 16*5);
				// The body is capped at 80 bytes, so it makes at most 5 chunks and 7 frames. A
				// 37-byte body gives 37/16 = 2, plus 1 for the remainder, for 3 chunks and then 5
				// frames.
				int packetCount = messageByte.length / 16;
				if (messageByte.length % 16 != 0) {
					packetCount++;
				}
				// 加上头和标题共两个包 的固定开销
				packetCount = packetCount + 2;

				// 第一个包
				byte[] headerPacket = new byte[20];
				headerPacket[0] = 44;
				headerPacket[1] = (byte) packetCount;
				headerPacket[2] = 1;
				headerPacket[3] = 0;
				headerPacket[4] = type;
				headerPacket[5] = 0;
				headerPacket[6] = 0;
				headerPacket[7] = 0;
				headerPacket[8] = 1;
				if (ref.get() != null) {
					print(headerPacket);
					ref.get().writeCharacteristic(headerPacket);
				}

				byte[] titlePacket = new byte[20];
				titlePacket[0] = 44;
				titlePacket[1] = (byte) packetCount;
				titlePacket[2] = 2;
				byte[] titleByte = getUTF8Byte(title, 16);
				if (titleByte != null) {
					// Payload bytes sit at offsets 3-8 and 10-19, leaving offset 9 zero, and body
					// frames use the same split. titleByte is always exactly 16 bytes, so both
					// copies stay in range.
					System.arraycopy(titleByte, 0, titlePacket, 3, 6);
					System.arraycopy(titleByte, 6, titlePacket, 10, 10);
				}
				if (ref.get() != null) {
					print(titlePacket);
					ref.get().writeCharacteristic(titlePacket);
				}
				for (int i = 0; i < packetCount - 2; i++) {
					byte[] packet = new byte[20];
					packet[0] = 44;
					packet[1] = (byte) packetCount;
					packet[2] = (byte) (i + 3);
					if (messageByte.length % 16 == 0) { // 能被整除
						System.arraycopy(messageByte, i * 16, packet, 3, 6);
						System.arraycopy(messageByte, i * 16 + 6, packet, 10, 10);
					} else {
						// Only the last chunk can be short. With 37 bytes, remainder is 5, so only
						// offsets 3-7 are filled and the rest stay 0.
						if (i == packetCount- 3) { // 最后一个包不满包长度 进行填充0
							int remainder = messageByte.length%16 ;
		                   if (remainder <= 6) {
		                	   System.arraycopy(messageByte, i*16, packet, 3, remainder);
		                   } else {
		                	   System.arraycopy(messageByte, i*16, packet, 3, 6); 
		                	   System.arraycopy(messageByte, i*16+6, packet, 10, remainder-6);
		                   }
						} else {
							System.arraycopy(messageByte, i * 16, packet, 3, 6);
							System.arraycopy(messageByte, i * 16 + 6, packet, 10, 10);
						}
					}
					if (ref.get() != null) {
						
						print(packet);
						ref.get().writeCharacteristic(packet);
					}

				}

			} else {
				Log.d("---> send message is null");
			}
		} else {
			Log.d("---> send title is null");
		}
	}

	/**
	 * Tries ever-shorter prefixes of src until one's UTF-8 encoding fits in length bytes, so the
	 * cut falls between chars and never inside one char's byte sequence. The result is then
	 * zero-padded to exactly length. For example, "abc" with 16 gives 3 bytes followed by 13
	 * zeros. An empty src returns null, since the loop never runs.
	 */
	private byte[] getUTF8Byte(String src, int length) {
		try {
			for (int i = src.length(); i > 0; i--) {
				String sub = src.subSequence(0, i).toString();

				byte[] b = sub.getBytes("UTF-8");
				if (b.length <= length) {
					Log.d("--->will send:" + sub);
					byte[] bs = new byte[length];
					System.arraycopy(b, 0, bs, 0, b.length);
					return bs;
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;

	}
	
	
	/**
	 * Uses the same prefix search, but returns the encoded prefix with no padding, so its length
	 * is the real body size used for chunking.
	 */
	private byte[] getUTF8ByteByMaxLength(String src, int length) {
		try {
			for (int i = src.length(); i > 0; i--) {
				String sub = src.subSequence(0, i).toString();

				byte[] b = sub.getBytes("UTF-8");
				if (b.length <= length) {
					Log.d("--->will send:" + sub);
					byte[] bs = new byte[b.length];
					System.arraycopy(b, 0, bs, 0, b.length);
					return bs;
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;

	}

}
