/*
 * Declares one no-argument callback, onAdClosed, for implementers to provide.
 */
package com.telvatro.claptofindmyphone;

interface AdCloseListener {
    void onAdClosed();
}
