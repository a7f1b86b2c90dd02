/*
 * Declares an empty class with no fields or methods.
 */
package com.ralretor.app.baba.bus;

public class BookSeatCheckBus {
}
