package com.evdalix.caac.presenter;

import com.evdalix.caac.bean.PublicSecondSectionsListItem;

import java.util.List;

/**
 * View for public section items: first load, more items and filtered results.
 */
public interface PublicSectionView {

    public void showItems(List<PublicSecondSectionsListItem> items);

    public void showMoreItems(List<PublicSecondSectionsListItem> items);

    public void showFilteredItems(List<PublicSecondSectionsListItem> items);
}
