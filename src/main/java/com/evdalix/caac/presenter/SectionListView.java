package com.evdalix.caac.presenter;

import com.evdalix.caac.bean.PublicSecondSectionsListItem;
import com.evdalix.caac.model.bean.SecondSection;

import java.util.List;

/**
 * View for both SecondSection lists and public section lists. Each has a show call and a show-more
 * call, and public sections also have a filtered variant.
 */
public interface SectionListView {

    public void showSecondSections(List<SecondSection> list);

    public void showMoreSecondSections(List<SecondSection> list);

    public void showPublicSections(List<PublicSecondSectionsListItem> list);

    public void showMorePublicSections(List<PublicSecondSectionsListItem> list);

    public void showFilteredPublicSections(List<PublicSecondSectionsListItem> list);
}
