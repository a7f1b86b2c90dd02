package com.ralretor.app.utils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XmlUtils {

	/**
	 * 取name属性为prefName的元素的value属性，例如&lt;pref name="Environment" value="DEBUG"/&gt;；找不到时返回null
	 */
	public static String parsePrefValue(Document doc, String prefName) {
		NodeList nodes = doc.getElementsByTagName("*");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element element = (Element) nodes.item(i);
			if (prefName.equals(element.getAttribute("name"))) {
				return element.getAttribute("value");
			}
		}
		return null;
	}
}
