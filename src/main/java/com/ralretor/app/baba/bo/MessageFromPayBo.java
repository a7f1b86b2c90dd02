/*
 * Order message created for codes 4 and 808, filled only by the inherited parse.
 */
package com.ralretor.app.baba.bo;

public class MessageFromPayBo extends MessageBaseBo {

    private static final long serialVersionUID = 1L;

}
