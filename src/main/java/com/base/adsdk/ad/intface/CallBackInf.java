/*
 * Outcome of an asynchronous step such as AdInit.initcsj.
 */
package com.base.adsdk.ad.intface;

public interface CallBackInf {
    void success(Object o);

    void failed(Object o);
}
