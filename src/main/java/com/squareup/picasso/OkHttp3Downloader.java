/*
 * Adapts an OkHttp call factory to Picasso's Downloader. load runs each request synchronously on
 * the calling thread. The context and directory constructors build their own cached client, sized
 * by Utils, while a caller's OkHttpClient is used as it is and counted as shared. shutdown
 * therefore closes the disk cache only for a client these constructors built.
 */
package com.squareup.picasso;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Each request runs as a new call created by the wrapped client.
 */
public final class OkHttp3Downloader implements Downloader {
  final okhttp3.Call.Factory client;
  private final okhttp3.Cache cache;

  public OkHttp3Downloader(Context context) {
    // Uses Picasso's default cache directory for this context.
    this(Utils.createDefaultCacheDir(context));
  }

  public OkHttp3Downloader(File cacheDir) {
    this(cacheDir, Utils.calculateDiskCacheSize(cacheDir));
  }

  public OkHttp3Downloader(File cacheDir, long maxSize) {
    this(createClient(cacheDir, maxSize));
    // Field initializers, including sharedClient = true, run inside OkHttp3Downloader(OkHttpClient).
    // This assignment after this(...) is what leaves sharedClient false when this class built the
    // cached client itself.
    sharedClient = false;
  }

  public OkHttp3Downloader(okhttp3.OkHttpClient client) {
    this.client = client;
    // cache() is null when the supplied client has no cache, which shutdown checks for.
    this.cache = client.cache();
  }

  /** Builds a client with a disk cache of the given size in the given directory. */
  private static okhttp3.OkHttpClient createClient(File cacheDir, long maxSize) {
    okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
    builder.cache(new okhttp3.Cache(cacheDir, maxSize));
    return builder.build();
  }

  private boolean sharedClient = true;

  @Override public okhttp3.Response load(okhttp3.Request request) throws IOException {
    // execute blocks until the response arrives, so load must not be called on the main thread.
    return client.newCall(request).execute();
  }

  /** Closes the disk cache only when this class built the client that holds it. */
  @Override public void shutdown() {
    if (!sharedClient && cache != null) {
      try {
        cache.close();
      } catch (IOException ignored) {
      }
    }
  }

}
