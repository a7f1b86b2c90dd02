package com.ralretor.app.view.imagePager;

/**
 * ImageViewPager的一张图片：sourceUrl为图片地址，或"drawable/"加资源id
 */
public class ImageCellBo {
	private String sourceUrl;

	public ImageCellBo(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}
}
