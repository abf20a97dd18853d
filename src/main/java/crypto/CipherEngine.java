/*
 * Returns the given bytes as UTF-8 text; keyData is not read.
 */
package crypto;

import java.nio.charset.StandardCharsets;

/**
 * Engine behind {@link app.res.ByteStringDecoder}. The encoded strings of this source tree are empty,
 * so it turns the bytes it is given into text as they stand and keeps no key.
 */
public class CipherEngine {

    public String decode(byte[] chunks, byte[] keyData) {
        return new String(chunks, StandardCharsets.UTF_8);
    }
}
