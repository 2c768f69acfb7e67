package com.evdalix.caac.presenter;

import com.evdalix.caac.bean.PublicSecondSectionsListItem;
import com.evdalix.caac.model.bean.SecondSection;

import java.util.List;

/**
 * Presenter for both SecondSection lists and public section lists. Each has a show call and a
 * refresh call, and public sections also have a next-page call.
 */
public interface SectionListView {

    public void showSecondSections(List<SecondSection> list);

    public void refreshSecondSections(List<SecondSection> list);

    public void showPublicSections(List<PublicSecondSectionsListItem> list);

    public void refreshPublicSections(List<PublicSecondSectionsListItem> list);

    public void loadMorePublicSections(List<PublicSecondSectionsListItem> list);
}
