// Stand-in for an outside library that no package registry serves;
// the real cryptography is done with BouncyCastle and the JDK.
package com.pingan.b2bic.Sign.sign;

/** A signing tool. */
public interface ISign {

    /** Returns the UTF-8 bytes of the Base64 text of a SHA256withRSA signature over data. */
    byte[] hashAndSign(byte[] data) throws Exception;
}
