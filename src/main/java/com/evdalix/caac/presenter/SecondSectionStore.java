/*
 * Saves SecondSection data as a JSON string under a cache key and loads it back as a list.
 */
package com.evdalix.caac.presenter;

import com.evdalix.caac.model.bean.SecondSection;

import java.util.List;

public interface SecondSectionStore {

    public void saveSecondSections(String sectionJson, String cacheKey);

    public List<SecondSection> loadSecondSections(String cacheKey);
}
