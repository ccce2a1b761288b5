/*
 * Decrypts a whole DES stream into memory and returns a line reader over the plaintext. initKey
 * must run before decryptToReader, because the cipher is null until then. The loader passed to the
 * constructor is not used.
 */
package loader;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

final class DesStreamDecoder {

    private Cipher cipher = null;

    DesStreamDecoder(DataLoader loader) {
    }

    public final BufferedReader decryptToReader(InputStream inStream) throws IOException {
        OutputStream outStream = new ByteArrayOutputStream();
        CipherOutputStream cipherOutStream = new CipherOutputStream(outStream, this.cipher);

        byte[] buffer = new byte[1024];
        int len;
        while ((len = inStream.read(buffer)) >= 0) {
            cipherOutStream.write(buffer, 0, len);
        }

        // Closing the cipher stream finalises the last block, so the buffer is complete only after
        // this.
        cipherOutStream.close();
        byte[] outBytes = ((ByteArrayOutputStream) outStream).toByteArray();
        InputStream plainInputStream = new ByteArrayInputStream(outBytes);
        // Uses the platform default charset; the input stream is closed before the reader is
        // returned.
        BufferedReader plainReader = new BufferedReader(new InputStreamReader(plainInputStream));

        outStream.close();
        inStream.close();

        return plainReader;
    }

    public final void initKey(String key) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        // Copies the key's default-charset bytes into an 8-byte DES key, truncating past 8 bytes
        // and zero-filling when shorter.
        byte[] bk = key.getBytes();
        byte[] buffer = new byte[8];

        int n = 0;
        while (n < bk.length) {
            if (n >= buffer.length) {
                break;
            }
            buffer[n] = bk[n];
            ++n;
        }

        SecretKeySpec desKeySpec = new SecretKeySpec(buffer, "DES");
        // Plain "DES" leaves the mode and padding to the provider default.
        this.cipher = Cipher.getInstance("DES");
        this.cipher.init(Cipher.DECRYPT_MODE, desKeySpec);
    }
}
