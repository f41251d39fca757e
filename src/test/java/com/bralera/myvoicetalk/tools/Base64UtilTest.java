package com.bralera.myvoicetalk.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Base64UtilTest {
    @Test
    public void roundTripOfEveryByteValueAndPaddingLength() {
        byte[] all = new byte[256];
        for (int i = 0; i < all.length; i++) all[i] = (byte) i;
        // Trimming 0 to 5 bytes gives lengths 256 down to 251, whose remainders mod 3 are 1, 0, 2,
        // 1, 0, 2. That covers two, zero and one padding characters, each twice, over every byte
        // value.
        for (int n = 0; n <= 5; n++) {
            byte[] part = java.util.Arrays.copyOf(all, all.length - n);
            String text = Base64Util.encode(part);
            assertEquals(java.util.Base64.getEncoder().encodeToString(part), text);
            assertArrayEquals(part, Base64Util.decode(text));
        }
    }

    @Test
    public void invalidInputDecodesToNull() {
        assertNull(Base64Util.decode("QQ=")); // not a multiple of four
        assertNull(Base64Util.decode("QR=="));  // unused bits set
        assertNull(Base64Util.decode("Q*Q="));  // not in the alphabet
        assertNull(Base64Util.decode("QQ中="));  // third char past the ASCII table
    }
}
