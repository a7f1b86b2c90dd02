/*
 * Carries one RechargeUserIdCardBo in a public field set by its constructor.
 */
package com.ralretor.app.baba.events;

import com.ralretor.app.baba.bo.RechargeUserIdCardBo;

public class SelectICardEvent {

    public RechargeUserIdCardBo bo;

    public SelectICardEvent(RechargeUserIdCardBo bo) {
        this.bo = bo;
    }
}
