package com.alvotec;

import java.io.IOException;

/**
 * Thrown by a transformer's hooks to end the transfer; {@link StreamTransformer#transform} catches
 * it and runs onEnd.
 */
public class StreamEndException extends IOException {
}
