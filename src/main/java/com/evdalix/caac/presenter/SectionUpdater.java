/*
 * Three no-argument triggers that update first sections, second sections and services.
 */
package com.evdalix.caac.presenter;

public interface SectionUpdater {

    public void updateFirstSections();

    public void updateSecondSections();

    public void updateServices();
}
