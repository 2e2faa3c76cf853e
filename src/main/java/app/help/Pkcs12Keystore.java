package app.help;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import lib.util.CharConverter;
import lib.util.LockScope;
import lib.util.ScopedLock;
import lib.util.Util;

/**
 * Representa un keystore PFX, aunque lo maneja como PKCS#12.
 */
public class Pkcs12Keystore {
  private final KeyStore keyStore;
  /**
   * The array is kept as passed, because getSocketFactory needs the password again later.
   */
  private final char[] password;
  private final X509Certificate certificate;
  private final Certificate[] certificateChain;
  private final PrivateKey privateKey;
  /**
   * Built on first use under the lock and then reused by every connection.
   */
  private SSLSocketFactory socketFactory;
  private final ScopedLock lock = new ScopedLock();

  /**
   * Creo un keystore con el contenido del archivo data.
   * @param data.
   * @param password.
   */
  public Pkcs12Keystore(byte[] data, byte[] password) {
    this(data, CharConverter.toChars(password));
  }

  /**
   * Creo un keystore con el contenido del archivo data.
   * @param data.
   * @param password.
   */
  public Pkcs12Keystore(byte[] data, String password) {
    this(data, password.toCharArray());
  }

  /**
   * Creo un keystore con el contenido del archivo data.
   * @param data.
   * @param password.
   */
  public Pkcs12Keystore(byte[] data, char[] password) {
    this(new ByteArrayInputStream(data), password);
  }

  /**
   * The stream is fully read here and always closed, even when loading fails.
   */
  private Pkcs12Keystore(InputStream inputStream, char[] password) {
    try {
      try {
        this.password = password;
        keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(inputStream, this.password);
        // Only the first alias is used; a keystore with no entries makes nextElement throw
        // NoSuchElementException.
        String alias = keyStore.aliases().nextElement();
        certificate = (X509Certificate) keyStore.getCertificate(alias);
        certificateChain = keyStore.getCertificateChain(alias);
        privateKey = (PrivateKey) keyStore.getKey(alias, this.password);
      } catch (GeneralSecurityException ex) {
        throw Util.wrapSecurity(ex);
      } finally {
        // Closing in finally also covers the paths where load or getKey throws.
        inputStream.close();
      }
    } catch (IOException ex) {
      // KeyStore.load reports bad data or a wrong password as IOException; it goes out unchecked,
      // so the constructors declare nothing.
      throw sneakyThrow(ex);
    }
  }

  /**
   * Devuelve certificate.
   * @return certificate.
   */
  public X509Certificate getCertificate() {
    return certificate;
  }

  /**
   * Devuelve certificateChain.
   * @return la cadena de certificate.
   */
  public Certificate[] getCertificateChain() {
    return certificateChain;
  }

  /**
   * Devuelve privateKey.
   * @return privateKey.
   */
  public PrivateKey getPrivateKey() {
    return privateKey;
  }

  /**
   * Obtengo una URL para usar este almacen de claves.
   * @param url La URL.
   * @return La URL.
   */
  public URL getUrl(String url) {
    // Connections opened through this URL go through SslUrlStreamHandler and present this
    // keystore's key and certificate.
    return UrlFactory.parseUrl(url, new SslUrlStreamHandler(this));
  }

  /**
   * Lazy creation is guarded by the lock, so concurrent callers get one shared factory.
   */
  final SSLSocketFactory getSocketFactory() throws IOException {
    try (LockScope scope = lock.lock()) {
      if (socketFactory != null) {
        return socketFactory;
      }
      try {
        KeyManagerFactory keyManagerFactory = KeyManagerFactory
            .getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(keyStore, password);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null trust managers and random source make JSSE use its defaults, so only the client key
        // comes from this keystore.
        sslContext.init(keyManagerFactory.getKeyManagers(), null, null);
        socketFactory = sslContext.getSocketFactory();
        return socketFactory;
      } catch (GeneralSecurityException ex) {
        throw Util.wrapSecurity(ex);
      }
    }
  }

  // Relanza la excepción sin declararla
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(
      Throwable thrown) throws T {
    // The cast to T is erased, so the checked exception is thrown undeclared; the return type only
    // lets callers write "throw".
    throw (T) thrown;
  }
}
