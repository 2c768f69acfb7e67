/*
 * Declares one no-argument reload call with no result.
 */
package com.evdalix.caac.presenter;

public interface Reloadable {
	void reload();
}
