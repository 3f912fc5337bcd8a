package com.squareup.picasso;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Each request runs as a new call created by the wrapped client a.
 */
public final class B implements r {
  final e.i.a_2 a;
  private final e.f_2 b;

  public B(Context context) {
    this(T.b(context));
  }

  public B(File cacheDir) {
    this(cacheDir, T.a(cacheDir));
  }

  public B(File cacheDir, long maxSize) {
    this(createClient(cacheDir, maxSize));
    // Field initializers, including c = true, run inside B(e.I client). This assignment after
    // this(...) is what leaves c false when this class built the cached client itself.
    c = false;
  }

  public B(e.I client) {
    this.a = client;
    this.b = client.b();
  }

  /** Builds a client with a disk cache of the given size in the given directory. */
  private static e.I createClient(File cacheDir, long maxSize) {
    e.I.a_2 builder = new e.I.a_2();
    builder.a(new e.f_2(cacheDir, maxSize));
    return builder.a();
  }

  private boolean c = true;

  @Override public e.Q a(e.M request) throws IOException {
    return a.a(request).execute();
  }

}
