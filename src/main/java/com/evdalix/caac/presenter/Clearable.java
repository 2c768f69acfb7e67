package com.evdalix.caac.presenter;

/**
 * Single callback for components that can discard their current content.
 */
public interface Clearable {
	void clear();
}
