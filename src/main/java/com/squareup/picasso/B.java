package com.squareup.picasso;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Each request runs as a new call created by the wrapped client a.
 */
public final class B implements Downloader {
  final okhttp3.Call.Factory a;
  private final okhttp3.Cache b;

  public B(Context context) {
    this(Utils.createDefaultCacheDir(context));
  }

  public B(File cacheDir) {
    this(cacheDir, Utils.calculateDiskCacheSize(cacheDir));
  }

  public B(File cacheDir, long maxSize) {
    this(createClient(cacheDir, maxSize));
    // Field initializers, including c = true, run inside B(OkHttpClient). This assignment after
    // this(...) is what leaves c false when this class built the cached client itself.
    c = false;
  }

  public B(okhttp3.OkHttpClient client) {
    this.a = client;
    this.b = client.cache();
  }

  /** Builds a client with a disk cache of the given size in the given directory. */
  private static okhttp3.OkHttpClient createClient(File cacheDir, long maxSize) {
    okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
    builder.cache(new okhttp3.Cache(cacheDir, maxSize));
    return builder.build();
  }

  private boolean c = true;

  @Override public okhttp3.Response load(okhttp3.Request request) throws IOException {
    return a.newCall(request).execute();
  }

  /** Closes the disk cache only when this class built the client that holds it. */
  @Override public void shutdown() {
    if (!c && b != null) {
      try {
        b.close();
      } catch (IOException ignored) {
      }
    }
  }

}
