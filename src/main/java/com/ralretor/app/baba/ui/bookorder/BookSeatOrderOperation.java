/*
 * Row callbacks, gono and deleteOrder, each taking an order and its list position.
 */
package com.ralretor.app.baba.ui.bookorder;

import com.ralretor.app.baba.bo.BookSeatInfoBo;

public interface BookSeatOrderOperation
{
    public void gono(BookSeatInfoBo bookSeatInfoBo, int currentItem);
    
    public void deleteOrder(BookSeatInfoBo bookSeatInfoBo, int currentItem);
}
