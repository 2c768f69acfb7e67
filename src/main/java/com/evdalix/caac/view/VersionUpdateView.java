/*
 * One callback for version update data; it does not extend BaseView.
 */
package com.evdalix.caac.view;

import com.evdalix.caac.bean.VersionUpdate;

/**
* @ClassName: VersionUpdateView
*/
public interface VersionUpdateView {
	void showVersionUpdate(VersionUpdate update);
}
