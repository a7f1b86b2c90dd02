/*
 * Walks the gateway XML with a pull parser and builds a PaywayResult with the code and msg texts
 * and a tree of items, bussItems, actItems and ruleItems. Each nested element is attached to the
 * most recently started element of the level above; end tags are never tracked, so a child that
 * appears after its parent has closed still joins that parent. Tags with other names are ignored,
 * and absent attributes are stored as null. Example: item a holding one bussItem, followed by a
 * second bussItem outside any item, gives item a two bussItems.
 */
package com.evredex.rechargesdk.utils;

import android.util.Xml;

import com.evredex.rechargesdk.entity.ActItemInfo;
import com.evredex.rechargesdk.entity.BussItemInfo;
import com.evredex.rechargesdk.entity.ItemInfo;
import com.evredex.rechargesdk.entity.PaywayResult;
import com.evredex.rechargesdk.entity.RuleItemInfo;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析支付网关返回的支付方式XML：
 * <pre>
 * &lt;result&gt;&lt;code&gt;0&lt;/code&gt;&lt;msg&gt;..&lt;/msg&gt;
 *   &lt;item key=".." name=".."&gt;
 *     &lt;bussItem key name defaultPayMode cashUseableBalance promotion&gt;
 *       &lt;actItem state expire&gt;&lt;ruleItem gt le text/&gt;&lt;/actItem&gt;
 *     &lt;/bussItem&gt;
 *   &lt;/item&gt;
 * &lt;/result&gt;
 * </pre>
 */
public class PullParser {

	public PaywayResult parseToPaywayData(InputStream is) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		// The encoding is passed explicitly, so the parser does not rely on an XML declaration.
		parser.setInput(is, "UTF-8");
		PaywayResult result = new PaywayResult();
		// The list exists even when the XML has no item, so callers see an empty list rather than
		// null.
		result.setPayways(new ArrayList<ItemInfo>());
		ItemInfo item = null;
		BussItemInfo bussItem = null;
		ActItemInfo actItem = null;
		for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
			// Text and end tags are skipped; nextText below consumes the text and end tag of code
			// and msg itself.
			if (type != XmlPullParser.START_TAG) {
				continue;
			}
			String tag = parser.getName();
			if ("code".equals(tag)) {
				// nextText returns the text up to the matching end tag and throws
				// XmlPullParserException if the element contains child elements.
				result.setCode(parser.nextText());
			} else if ("msg".equals(tag)) {
				result.setMsg(parser.nextText());
			} else if ("item".equals(tag)) {
				item = new ItemInfo();
				item.setKey(parser.getAttributeValue(null, "key"));
				item.setPayName(parser.getAttributeValue(null, "name"));
				item.setBussItemList(new ArrayList<BussItemInfo>());
				result.getPayways().add(item);
			} else if ("bussItem".equals(tag) && item != null) {
				bussItem = new BussItemInfo();
				bussItem.setKey(parser.getAttributeValue(null, "key"));
				bussItem.setName(parser.getAttributeValue(null, "name"));
				bussItem.setDefaultPayMode(parser.getAttributeValue(null, "defaultPayMode"));
				bussItem.setCashUseableBalance(parser.getAttributeValue(null, "cashUseableBalance"));
				bussItem.setPromotion(parser.getAttributeValue(null, "promotion"));
				bussItem.setActItemList(new ArrayList<ActItemInfo>());
				item.getBussItemList().add(bussItem);
			} else if ("actItem".equals(tag) && bussItem != null) {
				actItem = new ActItemInfo();
				actItem.setState(parser.getAttributeValue(null, "state"));
				actItem.setExpire(parser.getAttributeValue(null, "expire"));
				actItem.setRuleItemList(new ArrayList<RuleItemInfo>());
				bussItem.getActItemList().add(actItem);
			} else if ("ruleItem".equals(tag) && actItem != null) {
				RuleItemInfo rule = new RuleItemInfo();
				rule.setGt(parser.getAttributeValue(null, "gt"));
				rule.setLe(parser.getAttributeValue(null, "le"));
				rule.setText(parser.getAttributeValue(null, "text"));
				actItem.getRuleItemList().add(rule);
			}
		}
		return result;
	}
}
