package com.evdalix.caac.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import codec.base64.Base64Decoder;
import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    /** A PNG of 2 x 1 pixels, red and blue: 70 bytes, so its text ends in "==". */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAABCAIAAAB7QOjdAAAADUlEQVR4nGP4zwAE/wEHAAH/4iOeWQAAAABJRU5ErkJggg==";

    @BeforeClass
    public static void startPortal() {
        PortalServer.start();
    }

    @Test
    public void base64DecoderDecodesAKnownImage() throws IOException {
        byte[] expected = Base64.getDecoder().decode(PNG);
        byte[] decoded = new Base64Decoder().decode(PNG);
        assertArrayEquals(expected, decoded);
        assertArrayEquals(expected, new Base64Decoder().decode(PNG.substring(0, 40) + "\r\n" + PNG.substring(40)));
        assertArrayEquals("ab".getBytes(), new Base64Decoder().decode("YWI="));
        Bitmap image = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
        assertEquals(2, image.getWidth());
        assertEquals(1, image.getHeight());
        try {
            new Base64Decoder().decode("YW*=");
            fail("a character outside the alphabet is refused");
        } catch (IOException expectedError) {
            // refused
        }
    }
}
