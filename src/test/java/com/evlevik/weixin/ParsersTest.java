// Parsers (com.evlevik.weixin.xml): garbage, missing keys and non-000 replies.
package com.evlevik.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evlevik.pullrefresh.bean.CheckUpdateInfoBean;
import com.evlevik.pullrefresh.bean.PhotoWordBean;
import com.evlevik.pullrefresh.bean.SideBarListBean;
import com.evlevik.pullrefresh.bean.WeiHaoNewDetialBean;
import com.evlevik.pullrefresh.bean.WeiXinNewDetialBean;
import com.evlevik.weixin.xml.BaselJson;
import com.evlevik.weixin.xml.PhotoWordJson;
import com.evlevik.weixin.xml.PhotoWordNextPageJson;
import com.evlevik.weixin.xml.SideBarJson;
import com.evlevik.weixin.xml.UpdateXmlJson;
import com.evlevik.weixin.xml.WeiHaoNewDetialJson;
import com.evlevik.weixin.xml.WeiXinNewDetialJson;

import org.junit.Test;

/**
 * Plain JUnit without Robolectric. Each parser takes a reply string and returns a bean, or null
 * when the reply can't be used.
 */
public class ParsersTest {

	/**
	 * Builds a reply envelope with status and the three expand keys; a null data leaves the "data"
	 * key out. For example, reply("008", null) gives
	 * {"status":"008","expand1":"e1","expand2":"","expand3":""}.
	 */
	private static String reply(String status, String data) {
		return "{\"status\":\"" + status + "\",\"expand1\":\"e1\",\"expand2\":\"\",\"expand3\":\"\""
				+ (data == null ? "" : ",\"data\":" + data) + "}";
	}

	@Test
	public void garbageMissingKeysAndNon000() {
		// A non-JSON body such as an HTML error page must make every parser return null rather
		// than throw.
		String html = "<html>404</html>";
		assertNull(BaselJson.parseJson("")); // empty body
		assertNull(UpdateXmlJson.parseJson(html));
		assertNull(SideBarJson.parseJson(html));
		assertNull(WeiHaoNewDetialJson.parseJson(html));
		assertNull(WeiXinNewDetialJson.parseJson(html));
		assertNull(PhotoWordJson.parseJson(html));
		assertNull(PhotoWordNextPageJson.parseJson(html));
		// every reply needs all four header keys
		assertNull(BaselJson.parseJson("{\"status\":\"000\"}"));
		// With all four header keys present, a non-000 status still parses and keeps its status.
		assertEquals("008", BaselJson.parseJson(reply("008", null)).getStatus());

		// non-000: header only, no data needed
		WeiXinNewDetialBean essay = WeiXinNewDetialJson.parseJson(reply("004", null));
		assertEquals("004", essay.getStatus());
		// Without a 000 status, no data field is filled, so the title stays null.
		assertNull(essay.getTitle());
		WeiHaoNewDetialBean account = WeiHaoNewDetialJson.parseJson(reply("004", null));
		assertEquals("004", account.getStatus());
		assertNull(account.getAccount());
		// For a non-000 reply the side-bar parser gives an empty list, not null.
		SideBarListBean bar = SideBarJson.parseJson(reply("001", null));
		assertTrue(bar.getList().isEmpty());
		// The photo-word parsers leave their lists null instead of empty, unlike SideBarJson.
		assertNull(PhotoWordJson.parseJson(reply("001", null)).getBean());
		assertNull(PhotoWordNextPageJson.parseJson(reply("007", null)).getList());
		CheckUpdateInfoBean up = UpdateXmlJson.parseJson(reply("001", null));
		assertEquals("001", up.getStatus());

		// 000 with a key missing in data drops the whole reply
		assertNull(WeiHaoNewDetialJson.parseJson(reply("000", "{\"account\":\"a1\"}")));
		// isUp alone is not enough: any required update key missing from data makes the result
		// null.
		assertNull(UpdateXmlJson.parseJson(reply("000", "{\"isUp\":\"1\"}")));
		// The check reaches nested lists: a single account entry that lacks keys drops the whole
		// reply.
		assertNull(PhotoWordJson.parseJson(reply("000", "[{\"accTypeid\":\"1\",\"typeUrl\":\"u\",\"typecount\":\"1\","
				+ "\"typename\":\"n\",\"list\":[{\"account\":\"a1\"}]}]")));
		// An empty account list with typecount 0 is valid and parses to a class with no accounts.
		PhotoWordBean empty = PhotoWordJson.parseJson(reply("000", "[{\"accTypeid\":\"1\",\"typeUrl\":\"u\","
				+ "\"typecount\":\"0\",\"typename\":\"n\",\"list\":[]}]"));
		assertTrue(empty.getBean().get(0).getAccountList().isEmpty());
	}
}
