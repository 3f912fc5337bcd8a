package com.squareup.picasso;

import android.net.NetworkInfo;

import java.io.IOException;

/**
 * Handles requests whose address uses http or https, fetching them through the client passed in.
 */
class A extends L {
  private final r a;
  private final O b;

  A(r client, O stats) {
    this.a = client;
    this.b = stats;
  }

  /**
   * Only the exact schemes http and https match; a null scheme returns false.
   */
  @Override public boolean a(J data) {
    String scheme = data.e.getScheme();
    return ("http".equals(scheme) || "https".equals(scheme));
  }

  @Override public L.a_2 a(J data, int networkPolicy) throws IOException {
    e.M request = b(data, networkPolicy);
    e.Q response = a.a(request);
    e.T body = response.m();

    // The body is closed before throwing so the failed response does not keep its resources. The
    // exception carries the status code and data.d.
    if (!response.s()) {
      body.close();
      throw new b_2(response.p(), data.d);
    }

    // Without a cache response the body was loaded from the network.
    D.d_2 loadedFrom = response.o() == null ? D.d_2.NETWORK : D.d_2.DISK;

    // A body taken from the cache that reports zero length is treated as an error, not as an empty
    // image.
    if (loadedFrom == D.d_2.DISK && body.o() == 0) {
      body.close();
      throw new A.a_2("Received response with 0 content-length header.");
    }
    // Only network loads with a positive length reach the stats object; cache hits are not
    // counted.
    if (loadedFrom == D.d_2.NETWORK && body.o() > 0) {
      b.a(body.o());
    }
    return new L.a_2(body.q(), loadedFrom);
  }

  @Override int a() {
    return 2;
  }

  /**
   * A networkPolicy of 0 sends the request with no cache control at all.
   */
  private static e.M b(J data, int networkPolicy) {
    e.h cacheControl = null;
    if (networkPolicy != 0) {
      if (z.a(networkPolicy)) {
        cacheControl = e.h.b;
      } else {
        e.h.a_2 builder = new e.h.a_2();
        if (!z.b(networkPolicy)) {
          builder.b();
        }
        if (!z.c(networkPolicy)) {
          builder.c();
        }
        cacheControl = builder.a();
      }
    }

    e.M.a_2 builder = new e.M.a_2();
    builder.b(data.e.toString());
    if (cacheControl != null) {
      builder.a(cacheControl);
    }
    return builder.a();
  }

  /**
   * A null NetworkInfo counts as connected, so requests are still attempted when connectivity is
   * unknown.
   */
  @Override boolean a(boolean airplaneMode, NetworkInfo info) {
    return info == null || info.isConnected();
  }

  @Override boolean b() {
    return true;
  }

  static class a_2 extends IOException {
    a_2(String message) {
      super(message);
    }
  }

  static final class b_2 extends IOException {
    final int a;
    final int b;

    /**
     * The message is built from the status code, for example "HTTP 504" for code 504.
     */
    b_2(int code, int networkPolicy) {
      super("HTTP " + code);
      this.a = code;
      this.b = networkPolicy;
    }
  }
}
