/*
 * Carries a HomeLabelBo and an int type, both public and set once by the constructor.
 */
package com.ralretor.app.baba.events;

import com.ralretor.app.baba.bo.HomeLabelBo;

/**
 * 选中首页tab通知
 * 
 * 
 */
public class MainTabActivityEvent {

    public HomeLabelBo homeLabelBo;
    public int type;

    public MainTabActivityEvent(HomeLabelBo homeLabelBo, int type) {
        this.homeLabelBo = homeLabelBo;
        this.type = type;
    }
}
