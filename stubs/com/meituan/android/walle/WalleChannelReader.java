// Stand-in for the Walle channel library: reads the channel from the APK signing block (id 0x71777777).
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    public static ChannelInfo getChannelInfo(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            String json = readBlock(apk);
            if (json == null) {
                return null;
            }
            // A JSON without "channel" gives an empty channel here, where Walle gives null; the
            // other keys, which Walle keeps as extra info, are dropped.
            return new ChannelInfo(new JSONObject(json).optString("channel"));
        } catch (Exception e) {
            return null;
        }
    }

    private static String readBlock(RandomAccessFile apk) throws Exception {
        long length = apk.length();
        int tail = (int) Math.min(length, 22 + 0xffff);
        ByteBuffer end = read(apk, length - tail, tail);
        for (int i = tail - 22; i >= 0; i--) {
            if (end.getInt(i) == 0x06054b50) {
                long cdOffset = end.getInt(i + 16) & 0xffffffffL;
                ByteBuffer footer = read(apk, cdOffset - 24, 24);
                if (footer.getLong(8) != 0x20676953204b5041L || footer.getLong(16) != 0x3234206b636f6c42L) {
                    return null;
                }
                long blockSize = footer.getLong(0);
                ByteBuffer pairs = read(apk, cdOffset - blockSize, (int) blockSize - 24);
                while (pairs.remaining() >= 12) {
                    long pairLength = pairs.getLong();
                    int id = pairs.getInt();
                    byte[] value = new byte[(int) pairLength - 4];
                    pairs.get(value);
                    if (id == CHANNEL_BLOCK_ID) {
                        return new String(value, "UTF-8");
                    }
                }
                return null;
            }
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile apk, long position, int size) throws Exception {
        byte[] bytes = new byte[size];
        apk.seek(position);
        apk.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
