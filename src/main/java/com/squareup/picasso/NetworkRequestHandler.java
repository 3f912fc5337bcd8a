/*
 * Picasso's handler for web image addresses. It turns a request's network policy into HTTP cache
 * directives, runs the call through the Downloader, and rejects failed responses and empty cached
 * ones. It records the sizes of network downloads in Stats and hands back the body stream, tagged
 * with where it came from. It allows two retries, retries only while connected or when
 * connectivity is unknown, and supports replay.
 */
package com.squareup.picasso;

import android.net.NetworkInfo;

import java.io.IOException;

/**
 * Handles requests whose address uses http or https, fetching them through the client passed in.
 */
class NetworkRequestHandler extends RequestHandler {
  /**
   * Performs the HTTP call; OkHttp3Downloader is one implementation.
   */
  private final Downloader downloader;
  /**
   * Receives the byte count of each network download whose length is known and positive.
   */
  private final Stats stats;

  NetworkRequestHandler(Downloader downloader, Stats stats) {
    this.downloader = downloader;
    this.stats = stats;
  }

  /**
   * Only the exact schemes http and https match; a null scheme returns false.
   */
  @Override public boolean canHandleRequest(Request data) {
    String scheme = data.uri.getScheme();
    return ("http".equals(scheme) || "https".equals(scheme));
  }

  @Override public RequestHandler.Result load(Request data, int networkPolicy) throws IOException {
    okhttp3.Request request = createRequest(data, networkPolicy);
    okhttp3.Response response = downloader.load(request);
    // On success the body passes to the returned Result; every error path closes it first.
    okhttp3.ResponseBody body = response.body();

    // The body is closed before throwing so the failed response does not keep its resources. The
    // exception carries the status code and data.networkPolicy.
    if (!response.isSuccessful()) {
      body.close();
      throw new ResponseException(response.code(), data.networkPolicy);
    }

    // Without a cache response the body was loaded from the network.
    Picasso.LoadedFrom loadedFrom = response.cacheResponse() == null ? Picasso.LoadedFrom.NETWORK : Picasso.LoadedFrom.DISK;

    // A body taken from the cache that reports zero length is treated as an error, not as an empty
    // image.
    if (loadedFrom == Picasso.LoadedFrom.DISK && body.contentLength() == 0) {
      body.close();
      throw new ContentLengthException("Received response with 0 content-length header.");
    }
    // Only network loads with a positive length reach the stats object; cache hits are not
    // counted.
    if (loadedFrom == Picasso.LoadedFrom.NETWORK && body.contentLength() > 0) {
      stats.dispatchDownloadFinished(body.contentLength());
    }
    // The caller reads the image from body.source() and from then on owns that stream.
    return new RequestHandler.Result(body.source(), loadedFrom);
  }

  @Override int getRetryCount() {
    // The retry budget this handler reports to Picasso.
    return 2;
  }

  /**
   * A networkPolicy of 0 sends the request with no cache control at all.
   */
  private static okhttp3.Request createRequest(Request data, int networkPolicy) {
    okhttp3.CacheControl cacheControl = null;
    // An offline-only policy forces the cache. Otherwise, skipping the disk-cache read adds
    // no-cache and skipping the write adds no-store, and a policy that does both neither reads nor
    // stores.
    if (networkPolicy != 0) {
      if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
        cacheControl = okhttp3.CacheControl.FORCE_CACHE;
      } else {
        okhttp3.CacheControl.Builder builder = new okhttp3.CacheControl.Builder();
        if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) {
          builder.noCache();
        }
        if (!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) {
          builder.noStore();
        }
        cacheControl = builder.build();
      }
    }

    okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
    builder.url(data.uri.toString());
    if (cacheControl != null) {
      builder.cacheControl(cacheControl);
    }
    return builder.build();
  }

  /**
   * A null NetworkInfo counts as connected, so requests are still attempted when connectivity is
   * unknown.
   */
  @Override boolean shouldRetry(boolean airplaneMode, NetworkInfo info) {
    return info == null || info.isConnected();
  }

  @Override boolean supportsReplay() {
    // Replay is allowed because the request can be rebuilt from the Request and sent again.
    return true;
  }

  /**
   * Thrown only for a cached response whose length is zero.
   */
  static class ContentLengthException extends IOException {
    ContentLengthException(String message) {
      super(message);
    }
  }

  static final class ResponseException extends IOException {
    /**
     * Kept as fields so that callers can read the status code and the request's policy without
     * parsing the message.
     */
    final int code;
    final int networkPolicy;

    /**
     * The message is built from the status code, for example "HTTP 504" for code 504.
     */
    ResponseException(int code, int networkPolicy) {
      super("HTTP " + code);
      this.code = code;
      this.networkPolicy = networkPolicy;
    }
  }
}
