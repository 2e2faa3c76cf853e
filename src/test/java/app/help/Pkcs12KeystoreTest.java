/*
 * Tests loading a PKCS#12 key store from bytes and using it as a client certificate over HTTPS. A
 * single self-signed RSA key made once by keytool serves as client key, server key and trust
 * anchor. This lets a real TLS handshake with required client authentication run against a local
 * server.
 */
package app.help;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

class Pkcs12KeystoreTest {

  private static final String PASSWORD = "secreto";
  private static Path store;
  private static byte[] data;

  /**
   * One self-signed key for 127.0.0.1, made with keytool: the client presents it and the server
   * both presents and trusts it.
   */
  @BeforeAll
  static void makeKeystore() throws Exception {
    // The store is written into a fresh temporary folder, and its bytes are kept in a static field
    // for every test.
    store = Files.createTempDirectory("p12").resolve("client.p12");
    Process keytool = new ProcessBuilder(
        Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
        "-alias", "client", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext",
        "san=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12", "-keystore",
        store.toString(), "-storepass", PASSWORD).inheritIO().start();
    // A non-zero exit code means keytool failed and no store was written.
    assertEquals(0, keytool.waitFor());
    data = Files.readAllBytes(store);
  }

  @Test
  void loadsTheFirstEntryAndRefusesAWrongPassword() {
    Pkcs12Keystore keystore = new Pkcs12Keystore(data,
        PASSWORD.getBytes(StandardCharsets.UTF_8));
    // The certificate's subject is the -dname that was given to keytool.
    assertEquals("CN=localhost", keystore.getCertificate().getSubjectX500Principal().getName());
    // The single entry is self-signed, so its chain holds only that certificate.
    assertArrayEquals(new Object[] {keystore.getCertificate()}, keystore.getCertificateChain());
    // The private key's algorithm must equal the certificate's public-key algorithm, which is RSA
    // here.
    assertEquals(keystore.getCertificate().getPublicKey().getAlgorithm(),
        keystore.getPrivateKey().getAlgorithm());
    // Loading the same bytes with a different password must fail with IOException.
    assertThrows(IOException.class, () -> new Pkcs12Keystore(data, "otra"));
  }

  @Test
  void httpsConnectionPresentsTheClientCertificate() throws Exception {
    char[] password = PASSWORD.toCharArray();
    KeyStore serverStore = KeyStore.getInstance("PKCS12");
    // The server loads the same bytes, so it both presents this key as its own and trusts it as a
    // client certificate.
    serverStore.load(new ByteArrayInputStream(data), password);
    KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
    keys.init(serverStore, password);
    TrustManagerFactory trust = TrustManagerFactory.getInstance("PKIX");
    trust.init(serverStore);
    SSLContext context = SSLContext.getInstance("TLS");
    context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
    // Port 0 lets the system pick a free port, which is read back later through getAddress.
    HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.setHttpsConfigurator(new HttpsConfigurator(context) {
      @Override
      public void configure(HttpsParameters params) {
        SSLParameters parameters = context.getDefaultSSLParameters();
        // Requiring client authentication makes the handshake fail unless the connection presents
        // a certificate the server trusts.
        parameters.setNeedClientAuth(true);
        params.setSSLParameters(parameters);
      }
    });
    server.createContext("/", exchange -> {
      // The response body is the subject of the peer's certificate, which shows which certificate
      // the client presented.
      byte[] body = ((HttpsExchange) exchange).getSSLSession().getPeerPrincipal().getName()
          .getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    // The keystore's connections trust what the JVM's default trust store holds.
    System.setProperty("javax.net.ssl.trustStore", store.toString());
    System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
    System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    try {
      // The URL comes from the keystore object, so the connection it opens is the one expected to
      // carry the client key.
      URLConnection connection = new Pkcs12Keystore(data, password)
          .getUrl("https://127.0.0.1:" + server.getAddress().getPort() + "/").openConnection();
      // A 200 status shows the handshake with client authentication went through.
      assertEquals(200, ((HttpsURLConnection) connection).getResponseCode());
      assertEquals("CN=localhost",
          new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    } finally {
      // Stopping in finally frees the port even when an assertion fails.
      server.stop(0);
    }
  }
}
