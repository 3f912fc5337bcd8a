package com.dranemex.wastickerapps.api;

import e.T;

import g.b.d_2;
import g.b.e_2;
import g.b.l;
import g.b.q;
import g.b.t;
import g.b.u;

public interface StickerApi {
    @e_2("index")
    g.b_2<Object> fetchIndex(@q("package") String packageName);

    @d_2
    @l("register-device")
    g.b_2<Object> registerDevice(@g.b.b_2("package") String packageName,
                                 @g.b.b_2("device_token") String deviceToken);

    /**
     * fetchFromUrl takes its target address as an argument instead of a fixed path in the
     * annotation.
     */
    @e_2
    @t
    g.b_2<T> fetchFromUrl(@u String url);
}
