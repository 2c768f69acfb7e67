/*
 * Callbacks that show settings or a settings error message.
 */
package com.evdalix.caac.view;

/** 

 * @ClassName: SettingsView 
 */ 
public interface SettingsView extends  BaseView{
    void showSettings();
    void showSettingsError(String msg);
}
