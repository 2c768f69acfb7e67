/*
 * Receives ServiceSecondSectionsListItem lists, either on their own or with an int current item
 * position.
 */
package com.evdalix.caac.presenter;

import com.evdalix.caac.bean.ServiceSecondSectionsListItem;

import java.util.List;

public interface ServiceSectionView {

    public void showServiceSections(List<ServiceSecondSectionsListItem> list);

    public void showServiceSectionsPage(List<ServiceSecondSectionsListItem> list,
                                        int currentItem);
}
