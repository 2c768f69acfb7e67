/*
 * Callbacks that hide progress or show an empty state, beyond BaseView.
 */
package com.evdalix.caac.view;

/** 

 * @ClassName: ProgressView 
 */ 
public  interface ProgressView  extends BaseView{
    void hideProgress();
    void showEmpty();
}
