package app.res;

import crypto.CipherEngine;

/**
 * Static entry point for turning encoded byte data back into strings.
 */
public abstract class ByteStringDecoder {

    /**
     * One engine, built when the class loads, serves every decode call, so any state it keeps is
     * shared.
     */
    private static final CipherEngine DECODER = new CipherEngine();

    /**
     * Decodes the given bytes into a string with the help of the supplied key bytes.
     *
     * @param chunks    encoded bytes
     * @param keyData   key bytes passed to the CipherEngine
     * @return the decoded string
     */
    public static String decode(byte[] chunks, byte[] keyData) {
        return DECODER.decode(chunks, keyData);
    }
}
