package com.evdalix.caac.presenter;

import com.evdalix.caac.bean.PublicSecondSectionsListItem;

import java.util.List;

/**
 * Presenter for public section items: first load, refresh and the next page.
 */
public interface PublicSectionView {

    public void showItems(List<PublicSecondSectionsListItem> items);

    public void refreshItems(List<PublicSecondSectionsListItem> items);

    public void loadMoreItems(List<PublicSecondSectionsListItem> items);
}
