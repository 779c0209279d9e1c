package com.baidu.mapframework.place;

import com.baidu.entity.pb.Inf;

/**
 * 获取详情信息映射: the detail counterpart of PoiResultMapping, on Inf.Content.
 */
public class InfMapping {

	/** Ids as in PoiResultMapping; a detail carries only the address and phone of them. */
	private static final int ADDR = 1;
	private static final int TEL = 4;

	private static InfMapping instance;

	public static InfMapping getInstance() {
		if (null == instance)
			instance = new InfMapping();
		return instance;
	}

	public Object getValue(int id, Inf inf) {
		if (inf == null || !inf.hasContent()) {
			return null;
		}
		Inf.Content content = inf.getContent();
		switch (id) {
		case ADDR:
			return content.getAddr();
		case TEL:
			return content.getTel();
		default:
			return null;
		}
	}
}
