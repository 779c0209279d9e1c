package com.baidu.mapframework.place;

import com.baidu.entity.pb.Template;

/**
 * Ids above 100 of a cloud template name the literal text of its panel slots, in order: 101 line
 * 1, 102 and 103 the two columns of line 2, 104 line 3. Any other id yields null.
 */
public class PoiResultMapToListMapping {

	private static PoiResultMapToListMapping instance;

	public static PoiResultMapToListMapping getInstance() {
		if (null == instance)
			instance = new PoiResultMapToListMapping();
		return instance;
	}

	public Object getValue(int id, Template template) {
		if (template == null || !template.hasPanel()) {
			return null;
		}
		Template.Panel panel = template.getPanel();
		switch (id) {
		case 101:
			return panel.hasPanell1C1() ? panel.getPanell1C1().getValue() : null;
		case 102:
			return panel.hasPanell2C2() ? panel.getPanell2C2().getValue() : null;
		case 103:
			return panel.hasPanell2C3() ? panel.getPanell2C3().getValue() : null;
		case 104:
			return panel.hasPanell3() ? panel.getPanell3().getValue() : null;
		default:
			return null;
		}
	}
}
