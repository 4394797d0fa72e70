// Stand-in for an outside library that no package registry serves;
// the real cryptography is done with BouncyCastle and the JDK.
package com.pingan.b2bic.Sign;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Base64;
import java.util.Enumeration;

import com.pingan.b2bic.Sign.sign.ISign;

/** Builds signing tools from a PKCS#12 file. */
public class SignFactory {

    /** caType and config are accepted for call compatibility only; signing is always SHA256withRSA. */
    public ISign createSignTool(String caType, String config, String pfxPath, String pfxPwd) throws Exception {
        char[] password = pfxPwd == null ? null : pfxPwd.toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(pfxPath);
        try {
            store.load(in, password);
        } finally {
            in.close();
        }
        Enumeration<String> aliases = store.aliases();
        while (aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            if (store.isKeyEntry(alias)) {
                Key key = store.getKey(alias, password);
                if (key instanceof PrivateKey) {
                    return new RsaSign((PrivateKey) key);
                }
            }
        }
        throw new GeneralSecurityException("no private key in " + pfxPath);
    }

    private static final class RsaSign implements ISign {
        private final PrivateKey key;

        RsaSign(PrivateKey key) {
            this.key = key;
        }

        @Override
        public byte[] hashAndSign(byte[] data) throws Exception {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(key);
            signature.update(data);
            return Base64.getEncoder().encodeToString(signature.sign()).getBytes(StandardCharsets.UTF_8);
        }
    }
}
