// Stand-in for the codec library's Base64 decoder: decodes Base64 text (the standard alphabet, '=' padding, white space skipped) on the project's StreamTransformer.
package codec.base64;

import com.alvotec.StreamEndException;
import com.alvotec.StreamTransformer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;

public class Base64Decoder extends StreamTransformer {

    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    /**
     * The bytes that the Base64 text stands for; a character outside the alphabet or a group of a
     * single character is an IOException.
     */
    public byte[] decode(String text) throws IOException {
        return transformString(text);
    }

    @Override
    protected int blockLength() {
        return 4;
    }

    @Override
    protected int chunkSize() {
        return 4;
    }

    /**
     * Reads one group of up to four characters and writes the up to three bytes it encodes. The end
     * of the text or a padding character ends the transfer after this group.
     */
    @Override
    protected void writeChunk(PushbackInputStream in, OutputStream out, int len) throws IOException {
        int bits = 0;
        int count = 0;
        while (count < len) {
            int c = in.read();
            if (c == -1 || c == '=') {
                break;
            }
            if (Character.isWhitespace(c)) {
                continue;
            }
            int value = ALPHABET.indexOf(c);
            if (value < 0) {
                throw new IOException("not a Base64 character: " + (char) c);
            }
            bits = bits << 6 | value;
            count++;
        }
        if (count == 1) {
            throw new IOException("a Base64 group needs at least two characters");
        }
        bits <<= 6 * (len - count);
        for (int i = 0; i < count - 1; i++) {
            out.write(bits >> (16 - 8 * i) & 0xFF);
        }
        if (count < len) {
            throw new StreamEndException();
        }
    }
}
