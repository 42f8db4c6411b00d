/*
 * Stand-in for the mediation host SDK (com.zero.ta.common), which loads this adapter and is not in
 * this repository: only the members the adapter overrides or the host calls.
 */
package com.zero.ta.common.adapter.data;

import java.util.List;

public interface IAdBean {
    List<String> impTrackUrl();

    String adm();

    String rid();

    String deepLink();

    String landingPage();

    Object getVideo();

    String bundle();
}
