/*
 * Declares no fields or constructor, so only the implicit no-argument constructor creates it.
 */
package com.ralretor.app.baba.events;

public class BarCouponRequestOverEvent {
}
