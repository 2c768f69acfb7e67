package com.evdalix.caac.presenter;

/**
 * View that shows an error message passed as plain text.
 */
public interface ErrorMessageView {

    public void showErrorMessage(String errorMessage);
}
