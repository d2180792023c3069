// Stand-in for the game-protection SDK (GameProtect): its packet channel, here an in-memory loop
// in which every packet written is read back.
package com.bytedance.gameprotect;

import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Data and text packets go through separate loops; a read returns the oldest unread packet, or
 * null when none is waiting.
 */
public class GPPacketChannel {
    private final ConcurrentLinkedQueue<byte[]> packets = new ConcurrentLinkedQueue<>();
    private final ConcurrentLinkedQueue<byte[]> texts = new ConcurrentLinkedQueue<>();

    public static GPPacketChannel open() {
        return new GPPacketChannel();
    }

    /** Sends count echo probes through a loop of their own; returns how many came back intact. */
    public int testEchoRequest(int count) {
        ConcurrentLinkedQueue<byte[]> echo = new ConcurrentLinkedQueue<>();
        int echoed = 0;
        for (int i = 0; i < count; i++) {
            byte[] probe = {(byte) i};
            echo.add(probe.clone());
            echoed += Arrays.equals(probe, echo.poll()) ? 1 : 0;
        }
        return echoed;
    }

    public byte[] readPacket() {
        return packets.poll();
    }

    public byte[] readPacketText() {
        return texts.poll();
    }

    /** Returns the number of bytes written. */
    public int writePacket(byte[] data) {
        packets.add(data.clone());
        return data.length;
    }

    public int writePacketText(byte[] data) {
        texts.add(data.clone());
        return data.length;
    }
}
