/*
 * Builds the detail header for a cloud-template POI. A loader fills plain string and list fields
 * from the inherited template, and a renderer then pushes those fields into views found in the
 * inflated layout. onDetailAction runs the loader chosen by dataType before the renderer, so each
 * refresh renders freshly loaded values, and it does nothing while cloudTemplate is null. Each
 * text cell comes either from the panel's raw value or from a mapping singleton keyed by the
 * cell's oriValue. Fields persist between calls, so a cell the template lacks keeps its previous
 * text, except the third info line, which is cleared.
 */
package com.baidu.baidumaps.poi.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.poi.model.PoiStateHolder;
import com.baidu.baidumaps.poi.util.HtmlTagHandler;
import com.baidu.entity.pb.Template;
import com.baidu.mapframework.place.InfMapping;
import com.baidu.mapframework.place.PoiResultIconMapping;
import com.baidu.mapframework.place.PoiResultMapToListMapping;
import com.baidu.mapframework.place.PoiResultMapping;

import java.util.List;

public class PoiDetailCloudHeader extends PoiDetailViewHolder{

	TextView titleView;
	TextView poiTypeView;
	PoiListIcons iconsView;
	String name;
	List<Template.Resource> resources;
	
	RatingBar ratingBar;
	String ratingText;
	String typeText;
	
	TextView infoView1;
	TextView infoView2;
	TextView infoView3;
	
	String infoText1;
	String infoText2;
	String infoText3;

	ImageView flagImage;
	ImageView dividerImage;
	TextView distanceView;
	/**
	 * Drawable id for the corner flag. Only the dataType 2 loader sets it, to -1 when the panel
	 * has no upper-left corner, and the renderer hides the flag for any value of 0 or below.
	 */
	int iconRes;

	/**
	 * Passed to Html.fromHtml as the tag handler, not as an image getter, for every HTML cell
	 * rendered by setHtmlText.
	 */
	HtmlTagHandler imageGetter = new HtmlTagHandler();

	public PoiDetailCloudHeader(Object object, int position,
			PoiStateHolder stateHolder) {
		super();
		// Field initializers such as imageGetter run right after super(), so they are already set
		// when bindData is called.
		bindData(object, position, stateHolder);
	}

	@Override
	View createView(LayoutInflater inflater) {
		return super.inflateView(inflater, R.layout.poidetail_header_clound);
	}

	@Override
	void initViews(View view) {
		// Without a template nothing is bound and the view fields stay null; onDetailAction checks
		// the same template, so with no template the renderer is not reached either.
		if(view == null || cloudTemplate == null)
			return;
		super.bindViews(view);
		titleView = (TextView) view.findViewById(R.id.l1c1);
		poiTypeView = (TextView) view.findViewById(R.id.l1c1_poitype);
		iconsView = (PoiListIcons) view.findViewById(R.id.l1c2);
		ratingBar = (RatingBar) view.findViewById(R.id.l2c1);
		infoView1 = (TextView) view.findViewById(R.id.l2c2);
		infoView2 = (TextView) view.findViewById(R.id.l2c3);
		infoView3 = (TextView) view.findViewById(R.id.l3);
		distanceView = (TextView) view
				.findViewById(R.id.tv_poidetail_distance);
		flagImage = (ImageView) view.findViewById(R.id.flag_on_left_img);
		dividerImage = (ImageView) view.findViewById(R.id.horizontal_line);
	}

	@Override
	public void onDetailAction() {
		// Loading must come before rendering, because updateBookButton only reads the fields that
		// the branches of showBusTicket fill.
		if(cloudTemplate != null) {
			showBusTicket();
			updateBookButton();
			refreshButtons();
		}
	}
	
	@Override
	public void refreshButtons() {
		super.refreshButtons();
	}

	/**
	 * Renders the loaded fields; each optional part is set to GONE rather than left showing
	 * content from an earlier bind.
	 */
	private void updateBookButton() {
		if (isWithinRange(geo)) {
			distanceView.setVisibility(View.VISIBLE);
			distanceView.setText(formatDistance((int) distance));
		} else {
			distanceView.setVisibility(View.GONE);
		}
		// An empty name leaves the previous title text in place instead of clearing it.
		if(!TextUtils.isEmpty(name)) {			
			titleView.setText(name);
		}
		setHtmlText(poiTypeView, typeText);
		if(resources != null && !resources.isEmpty()) {
			iconsView.setVisibility(View.VISIBLE);
			iconsView.setIcons(resources);
		} else {
			iconsView.setVisibility(View.GONE);
		}

		// Non-numeric text is treated as zero. A value of zero or below,
		// e.g. "0" or "-1", hides the bar.
		if(!TextUtils.isEmpty(ratingText)) {
			float rating = 0;
			try {
				rating = Float.parseFloat(ratingText);
			} catch (NumberFormatException e) {
				rating = 0;
			}
			if(rating > 0) {
				ratingBar.setVisibility(View.VISIBLE);
				ratingBar.setRating(rating);
			} else {
				ratingBar.setVisibility(View.GONE);
			}
		} else {
			ratingBar.setVisibility(View.GONE);
		}
		setHtmlText(infoView1, infoText1);
		setHtmlText(infoView2, infoText2);
		setHtmlText(infoView3, infoText3);
		
		// The divider shows only when the third info line is empty; e.g. infoText3 "" gives the
		// divider VISIBLE and infoView3 GONE.
		if(!TextUtils.isEmpty(infoText3)) {
			dividerImage.setVisibility(View.GONE);
		} else {
			dividerImage.setVisibility(View.VISIBLE);
		}
		
		if(iconRes > 0) {
			flagImage.setVisibility(View.VISIBLE);
			flagImage.setImageResource(iconRes);
		} else {
			flagImage.setVisibility(View.GONE);
		}
	}

	/**
	 * 按数据类型读取面板内容
	 */
	private void showBusTicket() {
		// dataType 1 resolves cells through InfMapping against inf; 2 uses the result mappings
		// against the template or poiContents; any other value loads nothing, so the renderer
		// shows whatever the fields already hold.
		switch (dataType) {
		case 1:
			isLifeService();
			break;
		case 2:
			updatePanoButton();
			break;
		default:
			break;
		}
	}

	/**
	 * Loader for dataType 1. A cell whose oriValue is 0 uses its raw panel value; any nonzero
	 * oriValue is looked up in InfMapping with inf, and a null or non-String result becomes "", so
	 * the matching view is hidden by setHtmlText.
	 */
	private void isLifeService() {
		if (cloudTemplate != null) {
			int type = 0;
			if (cloudTemplate.hasPanel()
					&& cloudTemplate.getPanel().hasPanell1C1()
					&& cloudTemplate.getPanel().getPanell1C1() != null) {
				type = cloudTemplate.getPanel().getPanell1C1().getOriValue();
				if (type == 0) {
					typeText = cloudTemplate.getPanel().getPanell1C1()
							.getValue();
				} else {
					Object mapToList = InfMapping.getInstance().getValue(type,
							inf);
					if (mapToList != null && mapToList instanceof String) {
						typeText = (String) mapToList;
					} else {
						typeText = "";
					}
				}
			}

			if (inf != null && inf.hasContent() && inf.getContent() != null) {
				name = inf.getContent().getName();
			}

			if (cloudTemplate.hasPanel() && cloudTemplate.getPanel() != null) {
				resources = cloudTemplate.getPanel().getPanell1C2List();
			}

			if (cloudTemplate.hasPanel()
					&& cloudTemplate.getPanel().hasPanell2C1()
					&& cloudTemplate.getPanel().getPanell2C1() != null) {
				ratingText = cloudTemplate.getPanel().getPanell2C1();
			}

			if (cloudTemplate.hasPanel()
					&& cloudTemplate.getPanel().hasPanell2C2()
					&& cloudTemplate.getPanel().getPanell2C2() != null) {
				type = cloudTemplate.getPanel().getPanell2C2().getOriValue();
				if (type == 0) {
					infoText1 = cloudTemplate.getPanel().getPanell2C2()
							.getValue();
				} else {
					Object mapToList = InfMapping.getInstance().getValue(type,
							inf);
					if (mapToList != null && mapToList instanceof String) {
						infoText1 = (String) mapToList;
					} else {
						infoText1 = "";
					}
				}
			}

			if (cloudTemplate.hasPanel()
					&& cloudTemplate.getPanel().hasPanell2C3()
					&& cloudTemplate.getPanel().getPanell2C3() != null) {
				type = cloudTemplate.getPanel().getPanell2C3().getOriValue();
				if (type == 0) {
					infoText2 = cloudTemplate.getPanel().getPanell2C3()
							.getValue();
				} else {
					Object mapToList = InfMapping.getInstance().getValue(type,
							inf);
					if (mapToList != null && mapToList instanceof String) {
						infoText2 = (String) mapToList;
					} else {
						infoText2 = "";
					}
				}
			}

			if (cloudTemplate.hasPanel()
					&& cloudTemplate.getPanel().hasPanell3()
					&& cloudTemplate.getPanel().getPanell3() != null) {
				type = cloudTemplate.getPanel().getPanell3().getOriValue();
				if (type == 0) {
					infoText3 = cloudTemplate.getPanel().getPanell3()
							.getValue();
				} else {
					Object mapToList = InfMapping.getInstance().getValue(type,
							inf);
					if (mapToList != null && mapToList instanceof String) {
						infoText3 = (String) mapToList;
					} else {
						infoText3 = "";
					}
				}
			} else {
				infoText3 = "";
			}

			flagList = stateHolder.flagList;
		}
	}

	/**
	 * Loader for dataType 2. The oriValue picks the source: 0 uses the raw value, above 100 goes
	 * to PoiResultMapToListMapping with the template, and anything else, negatives included, goes
	 * to PoiResultMapping with poiContents. Example: 150 uses the template lookup, while 100 uses
	 * poiContents.
	 */
	private void updatePanoButton() {
		if (cloudTemplate != null) {
			
			int type = 0;
			if (cloudTemplate != null && cloudTemplate.getPanel() != null
					&& cloudTemplate.getPanel().getPanell1C1() != null) {
				type = cloudTemplate.getPanel().getPanell1C1().getOriValue();
				if (type == 0) {
					typeText = cloudTemplate.getPanel().getPanell1C1()
							.getValue();
				} else if (type > 100) {
					Object mapToList = PoiResultMapToListMapping.getInstance()
							.getValue(type, cloudTemplate);
					if (mapToList != null && mapToList instanceof String) {
						typeText = (String) mapToList;
					} else {
						typeText = "";
					}
				} else {
					Object mapToList = PoiResultMapping.getInstance().getValue(
							type, poiContents);
					if (mapToList != null && mapToList instanceof String) {
						typeText = (String) mapToList;
					} else {
						typeText = "";
					}
				}
			}
			// The list index is 1-based: position 2 gives "3." followed by the name unless
			// hideIndex is set.
			if (stateHolder.hideIndex) {
				name = poiContents.getName();
			} else {
				name = ((position + 1) + "." + poiContents.getName());
			}

			if (cloudTemplate.hasPanel() && cloudTemplate.getPanel() != null) {
				resources = cloudTemplate.getPanel().getPanell1C2List();
			}

			// The raw 2C1 string is kept as is; the renderer parses it and hides the bar when it
			// is not a positive number.
			if (cloudTemplate.hasPanel() && cloudTemplate.getPanel() != null
					&& cloudTemplate.getPanel().hasPanell2C1()) {
				ratingText = cloudTemplate.getPanel().getPanell2C1();
			}

			if (cloudTemplate.hasPanel() && cloudTemplate.getPanel() != null
					&& cloudTemplate.getPanel().hasPanell2C2()
					&& cloudTemplate.getPanel().getPanell2C2() != null) {
				type = cloudTemplate.getPanel().getPanell2C2().getOriValue();
				if (type == 0) {
					infoText1 = cloudTemplate.getPanel().getPanell2C2()
							.getValue();
				} else if (type > 100) {
					Object mapToList = PoiResultMapToListMapping.getInstance()
							.getValue(type, cloudTemplate);
					if (mapToList != null && mapToList instanceof String) {
						infoText1 = (String) mapToList;
					} else {
						infoText1 = "";
					}
				} else {
					Object mapToList = PoiResultMapping.getInstance().getValue(
							type, poiContents);
					if (mapToList != null && mapToList instanceof String) {
						infoText1 = (String) mapToList;
					} else {
						infoText1 = "";
					}
				}
			}
			
			if (cloudTemplate.hasPanel() && cloudTemplate.getPanel() != null
					&& cloudTemplate.getPanel().hasPanell2C3()
					&& cloudTemplate.getPanel().getPanell2C3() != null) {
				type = cloudTemplate.getPanel().getPanell2C3().getOriValue();
				if (type == 0) {
					infoText2 = cloudTemplate.getPanel().getPanell2C3()
							.getValue();
				} else if (type > 100) {
					Object mapToList = PoiResultMapToListMapping.getInstance()
							.getValue(type, cloudTemplate);
					if (mapToList != null && mapToList instanceof String) {
						infoText2 = (String) mapToList;
					} else {
						infoText2 = "";
					}
				} else {
					Object mapToList = PoiResultMapping.getInstance().getValue(
							type, poiContents);
					if (mapToList != null && mapToList instanceof String) {
						infoText2 = (String) mapToList;
					} else {
						infoText2 = "";
					}
				}
			}

			if (cloudTemplate.hasPanel() && cloudTemplate.getPanel().hasPanell3()) {
				type = cloudTemplate.getPanel().getPanell3().getOriValue();
				if (type == 0) {
					infoText3 = cloudTemplate.getPanel().getPanell3()
							.getValue();
				} else if (type > 100) {
					Object mapToList = PoiResultMapToListMapping.getInstance()
							.getValue(type, cloudTemplate);
					if (mapToList != null && mapToList instanceof String) {
						infoText3 = (String) mapToList;
					} else {
						infoText3 = "";
					}
				} else {
					Object mapToList = PoiResultMapping.getInstance().getValue(
							type, poiContents);
					if (mapToList != null && mapToList instanceof String) {
						infoText3 = (String) mapToList;
					} else {
						infoText3 = "";
					}
				}
			} else {
				infoText3 = "";
			}

			if (cloudTemplate.hasPanel()
					&& cloudTemplate.getPanel().hasUpperleftcorner()) {
				// iconRes takes whatever getLeftIcon returns for the corner's resource id; the
				// renderer shows the flag only if that value is positive.
				iconRes = PoiResultIconMapping
						.getInstance()
						.getLeftIcon(
								cloudTemplate.getPanel().getUpperleftcorner()
										.getResourceId());
			} else {
				iconRes = -1;
			}
			flagList = stateHolder.flagList;
		}
	}

	/**
	 * Shared by the type label and all three info lines: null or empty text hides the view,
	 * otherwise the text is parsed as HTML.
	 */
	public void setHtmlText(TextView textView, String text) {
		if (!TextUtils.isEmpty(text)) {
			textView.setVisibility(View.VISIBLE);
			textView.setText(Html.fromHtml(text, null, imageGetter));
		} else {
			textView.setVisibility(View.GONE);
		}
	}
	
}
