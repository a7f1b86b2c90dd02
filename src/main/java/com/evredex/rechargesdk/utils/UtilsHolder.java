/*
 * Declares a final class with no members.
 */
package com.evredex.rechargesdk.utils;

public final class UtilsHolder {

}
