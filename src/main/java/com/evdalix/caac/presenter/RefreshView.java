/*
 * Single no-argument callback asking the implementer to refresh.
 */
package com.evdalix.caac.presenter;

public interface RefreshView {

    public void refresh();
}
