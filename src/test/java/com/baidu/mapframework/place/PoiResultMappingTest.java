/*
 * Checks two singleton lookup tables. PoiResultMapping reads template field ids 1 to 9 from a
 * PoiResult.Contents and returns null for ids outside that range or for absent fields.
 * PoiResultIconMapping maps icon ids to flag drawables and returns -1 for unknown ids.
 */
package com.baidu.mapframework.place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.baidu.BaiduMap.pad.R;
import com.baidu.entity.pb.PoiResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PoiResultMappingTest {

    @Test
    public void templateFieldIdsReadTheirContentsValues() {
        PoiResult.Contents.Ext.DetailInfo detail = new PoiResult.Contents.Ext.DetailInfo()
                .setImage("img.png").setOverallRating("4.5").setPriceText("¥50").setTag("火锅");
        PoiResult.Contents poi = new PoiResult.Contents().setAddr("长安街1号").setAoi("王府井")
                .setPoiTypeText("美食").setTel("010-1").addRecReason("好吃").addRecReason("便宜")
                .setExt(new PoiResult.Contents.Ext().setDetailInfo(detail));
        PoiResultMapping mapping = PoiResultMapping.getInstance();
        // Index id - 1 holds the expected value for that id. Id 5 joins the two rec reasons with
        // no separator, giving 好吃便宜.
        Object[] expected = {"长安街1号", "王府井", "美食", "010-1", "好吃便宜", "img.png", "4.5", "¥50", "火锅"};
        for (int id = 1; id <= 9; id++) {
            assertEquals("id " + id, expected[id - 1], mapping.getValue(id, poi));
        }
        assertNull(mapping.getValue(0, poi));
        assertNull(mapping.getValue(10, poi));
        // An empty Contents has no rec reasons, so id 5 yields null rather than an empty string.
        assertNull(mapping.getValue(5, new PoiResult.Contents()));
    }

    @Test
    public void iconIdsMapToFlagsAndUnknownIdsToMinusOne() {
        PoiResultIconMapping icons = PoiResultIconMapping.getInstance();
        assertEquals(R.drawable.poi_result_list_flag_groupon, icons.getLeftIcon(1));
        assertEquals(R.drawable.poi_result_list_flag_zhidahao, icons.getIcon(12));
        assertEquals(-1, icons.getIcon(0));
        assertEquals(-1, icons.getGouwuViewIcon(13));
    }
}
