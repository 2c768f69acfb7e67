package com.evdalix.caac.bean;

/**
 * Base of the Gson beans that read list items from the portal.
 */
public class Bean {
}
