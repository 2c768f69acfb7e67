/*
 * Single entry point that starts a check for an app update.
 */
package com.evdalix.caac.presenter;

public interface VersionUpdatePresenter {

    public void checkUpdate();
}
