/*
 * Maps a small integer field id to one value read from a PoiResult.Contents record, so a caller
 * can pick a POI field by number instead of by getter. A lazily created shared instance exposes
 * getValue, which switches on the id, calls the matching getter (the ids from 6 to 9 reach through
 * getExt().getDetailInfo()) and returns the result as an Object.
 */
package com.baidu.mapframework.place;

import com.baidu.entity.pb.PoiResult;

import java.util.List;

/**
 * 获取poi信息信息映射
 */
public class PoiResultMapping {
	
	private static final int ADDR = 1;
	private static final int AOI = 2;
	private static final int POI_TYPE_TEXT = 3;
	private static final int TEL = 4;
	private static final int REC_REASON = 5;

    private static final int EXT_DETAIL_INFO_IMAGE = 6;
    private static final int EXT_DETAIL_INFO_OVERALL_RATION = 7;
    private static final int EXT_DETAIL_INFO_PRICE_TEXT = 8;
    private static final int EXT_DETAIL_INFO_TAG = 9;

	
	private static PoiResultMapping instance;
	
	public static PoiResultMapping getInstance(){
		if(null == instance)
			instance = new PoiResultMapping();
		return instance;
	}
	/**
	 * Any id outside 1 to 9 falls to the default branch and returns null.
	 */
	public Object getValue(int id,PoiResult.Contents result){
		Object obj = null;
		switch(id){
		case ADDR:
			obj = result.getAddr();
			break;
		case AOI:
			obj = result.getAoi();
			break;
		case POI_TYPE_TEXT:
			obj = result.getPoiTypeText();
			break;
		case TEL:
			obj = result.getTel();
			break;
		case REC_REASON:
			// Reasons are joined with no separator, so ["a", "b"] gives "ab"; with zero reasons
			// obj stays null, not an empty string.
			if(result.getRecReasonCount() > 0){
				List<String> reason = result.getRecReasonList();
				StringBuilder sb = new StringBuilder();
				for(String desc:reason){
					sb.append(desc);
				}
				obj = sb.toString();
			}
			break;
        case EXT_DETAIL_INFO_IMAGE:
            obj = result.getExt().getDetailInfo().getImage();
            break;
        case EXT_DETAIL_INFO_OVERALL_RATION:
			obj = result.getExt().getDetailInfo().getOverallRating();
			break;
        case EXT_DETAIL_INFO_PRICE_TEXT:
			obj = result.getExt().getDetailInfo().getPriceText();
			break;
        case EXT_DETAIL_INFO_TAG:
			obj = result.getExt().getDetailInfo().getTag();
			break;
        default:
        	break;
		}
		return obj;
	}
	
}
