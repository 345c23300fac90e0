/*
 * Part of the stand-in server (see StandInServer): the private key of the project's RSA key pair,
 * whose public key is in com.cs.csgamesdk.util.RsaTool; it decrypts the login payloads.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * Decrypts Base64 login payloads with the embedded PKCS#8 private key. Spaces are turned back into
 * '+', since URLDecoder in parseForm turns '+' into a space. The bytes are decrypted in 256-byte
 * RSA/PKCS#1 blocks and joined as UTF-8 text, and any failure gives "".
 */
public final class Rsa {

  private static final String PRIVATE_KEY = "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQCaGEmYt7FC3RZ4Mr/yA/+z0zY3CUyjQDEi02F8ut0sPam5+0VSc8KUmMmSUeM6TGBGtaqDB/URsHs1JZjcKPeFustGckKWgZAbFKITkyukfDtTpo19IMJgszM0MZYl0s5+POcRyYxccUp8RgtvIPEnZx3uHGOCi8uj55EicEk0bEwEbDlDkDxU5F/NM7dpkvNZC4Ypp48zbpdSq3XcKsHDH1IUqZ3HCOBUcjHnKndLGIi2q5mRfOJe2j/JZvGeZLp3rmKGBoxwm4+LanFd15v5foPR0l77uI2AeBPsD+QLz/xyEKGkuPdyagZoqiJkGV4M6AeyxcH09dThK/k3HmbVHxZLPICWrcJICNJE6P8PLx1qhKXnhSfQ9wr70niCfaf9moJu2JOT8rUuNkIMvjqNRpxa4mggl6aXsFCzWKZem1MAURhwFhy8krZ06UfedD7D20rxFEklDfa3XHmOekz5lpjRlLXG+qrSgEoUQ/Y9riKzE5HYODG/KA4mq9G62a9iOOeDMr9Wv6ukhaoKp9sKBwGXxNnwFF+lI+5KlsFBiQXeD0PyQ8aMQnC33JAgXHaPfvcgZGKJeBy36jMF20+3m4PEyBPtqVUKQy8077h8soXlQkNeIAEmcnGRvbU6s3VoKJt+bPidA+h7MDjbC3nPeLvevB0H3UdSpMKypiQtVxBTML2UiWpn+OABjJLRtpq+totGSi0txoYbYrFNgqxwDhDZBhsok+KVbrSdlcqwY0THqZPpgX0XJuOTJl3EhnWtLAg+vz8sse4HKXilC/soNWtQF+j06ILkfz5IZrsibtSgBWeeHpP5FrEZUxx8vBHjIj9oL9X+jTsK+tuOx75gabcCwMw+PDQQb71ahMNOsIVFeVE3Bv73BuiImzewmkyvaTk6Kq1N5FJwq56hTtPc2ZFL862K981hhS7cYI3OdKshK16JLU1C2LvFlRlRM/z49K0/O13tBaPKF/FFiMMJQkJcI3giuXvvlulTOCPRyQHnU/EeZCppuhSkA4OFHlsq0Ip5ZOu7KHZK28u6ocAsZNJUgGPbzvJIjXF5NZRqZU1hqNBuVEwbIVrsZrM2wgrUuprYNAg5NC8FndNgm3vRCOiEl+9HWUAuNrZnRzfyyiW1RtNQITC5zBgQtnAN1NLSRRuDNTJbmmtPi71dzlVN1R0iVQVJ5aVyQtUO7ncOojNMVq9eH2FEONPfFqFwcN59TVRBGsNBXuYodsXNk0VB/cw/S63RSPaneEI+4C1l7vmADkp/jgnI94NmJeuPNfjL1+Afuk54S/uLI4+1sdweIygmcY2XGJ/FfY2YsdqB7USVveUq31QkwdpK2p53nCnXvaONf0NH0bUckMEgjnE2r9LLGpoxT2f2QZU0qImQ+F+vVAoChY5IjPGAliNU7kT47JuSHEo0+dMQgrXy1iBzyMK+bE1p6RaEgFGGASXiuB8XGn3LdoGDleoUGDLaGnhnVyT3RQC3CBQaHrzQ0Q2Q8YMcnA8M04NUWzUV6pV18mv4nBIPxhxLiRmmV/3vG95ecIBJ56ZGhfgtSVSicGlDvhdHYtUvjlg9JLN=";

  /** Base64 of 256-byte RSA/PKCS#1 blocks (RsaTool.encrypt) back to the text, or "" when it can't. */
  public static String decrypt(String data) {
    try {
      PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
      Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
      cipher.init(Cipher.DECRYPT_MODE, key);
      byte[] bytes = Base64.getMimeDecoder().decode(data.replace(' ', '+'));
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      for (int i = 0; i < bytes.length; i += 256) {
        out.write(cipher.doFinal(bytes, i, Math.min(256, bytes.length - i)));
      }
      return new String(out.toByteArray(), StandardCharsets.UTF_8);
    } catch (Exception e) {
      return "";
    }
  }
}
