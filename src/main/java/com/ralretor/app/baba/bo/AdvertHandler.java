/*
 * Process-wide singleton holding the advert slots last delivered by the server: single objects for
 * the home and seat booking pages, plus two lists for hot bars and hot posts that callers refill
 * with clear followed by add calls. Only getInstance is synchronized; the setters and list
 * operations are not, so concurrent access to them is unguarded.
 */
package com.ralretor.app.baba.bo;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存服务器下发的广告位：首页、订座页、热门吧和热门帖
 */
public class AdvertHandler {

	private static AdvertHandler instance;

	private HomeLabelBo homePageAdBo;
	private HomeLabelBo bookSeatPageAdBo;
	private final List<HomeLabelBo> hotBarList = new ArrayList<HomeLabelBo>();
	private final List<HomeLabelBo> hotPageList = new ArrayList<HomeLabelBo>();

	private AdvertHandler() {
	}

	/**
	 * Creates the instance lazily on the first call; synchronized so that two threads cannot each
	 * create one.
	 */
	public static synchronized AdvertHandler getInstance() {
		if (instance == null) {
			instance = new AdvertHandler();
		}
		return instance;
	}

	public void setHomePageAdBo(HomeLabelBo homePageAdBo) {
		this.homePageAdBo = homePageAdBo;
	}

	public HomeLabelBo getBookSeatPageAdBo() {
		return bookSeatPageAdBo;
	}

	public void setBookSeatPageAdBo(HomeLabelBo bookSeatPageAdBo) {
		this.bookSeatPageAdBo = bookSeatPageAdBo;
	}

	public List<HomeLabelBo> getHotBarList() {
		// Returns the live list, not a copy, so callers see later clear and add calls and can
		// modify it directly.
		return hotBarList;
	}

	public void addHotBarList(HomeLabelBo bo) {
		hotBarList.add(bo);
	}

	public void clearHotBarList() {
		hotBarList.clear();
	}

	public List<HomeLabelBo> getHotPageList() {
		return hotPageList;
	}

	public void addHotPageList(HomeLabelBo bo) {
		hotPageList.add(bo);
	}

	public void clearHotPageList() {
		hotPageList.clear();
	}
}
