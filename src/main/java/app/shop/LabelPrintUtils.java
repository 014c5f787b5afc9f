/*
 * Helpers for label printing. They size label previews from the screen size and the label's aspect
 * ratio, convert orientation and gap type enums to ints and back, and build the ordered key/value
 * rows sent when printing a goods or shop label. They also pack printer settings from a history
 * record or a label view into a Bundle. Both row builders follow one pattern: keys from
 * Constants.PRINT_PARAMS_SET come first in that set's iteration order, then any extra group keys,
 * an override map wins over defaults, and each row gets a type code. The Bundle builders check the
 * current printer's parameters to decide whether density and speed are included.
 */
package app.shop;

import android.content.Context;
import android.os.Bundle;

import com.syrovia.cloud.history.HistoryManager;
import com.syrovia.cloud.label.LabelsManager;
import com.syrovia.common.BitmapUtils;
import com.syrovia.common.DecimalUtils;
import com.syrovia.common.NumberConstants;
import com.syrovia.common.StringUtils;
import com.syrovia.common.ViewUtils;
import com.syrovia.editor.label.control.LabelControl;
import com.syrovia.editor.label.control.LabelControlBase;
import com.syrovia.editor.label.view.LabelView;
import com.syrovia.myshop.constant.Constants;
import com.syrovia.myshop.http.model.goods.GoodsInfoBean;
import com.syrovia.myshop.http.model.print.PrintContentBean;
import com.syrovia.printer.PrinterDriver;
import com.syrovia.printer.PrinterManager;
import com.syrovia.view.ResourceUtils;
import app.label.LabelParams;
import res.R;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LabelPrintUtils
{
	// 判断map是否含有指定key
	public static boolean hasKey( Map<String, String> v, String key )
	{
		// v must be non-null; both row builders replace a null map with an empty one before
		// calling. A key mapped to null still counts as present, so its null value then overrides
		// any default.
		return !v.isEmpty() && v.containsKey( key );
	}

	//获取当前标签样式下的最新预览高度，参照宽度占满屏幕自适应
	public static int getLabelPreviewHeight( Context activity, LabelsManager.LabelInfo labelInfo )
	{
		if ( activity == null || labelInfo == null )
		    return 0;

		// The preview fills the screen width, keeps the label's aspect ratio, and is capped at
		// half the screen height. Example: width 1080, height 2000 and a 40 by 30 label give
		// 1080*30/40 = 810, which is under the 1000 cap.
		int screenWidth = ViewUtils.getScreenWidth( activity );
		int screenHeight = ViewUtils.getScreenHeight( activity );
		int height = (int) ( screenWidth * labelInfo.labelHeight / labelInfo.labelWidth );
		return height > screenHeight * 0.5 ? (int) ( screenHeight * 0.5 ) : height;
	}

	//获取当前标签样式下去除边距后的预览高度，最大为屏幕高度的40%
	public static int getLabelPreviewWidth( Context activity, LabelsManager.LabelInfo labelInfo )
	{
		if ( activity == null || labelInfo == null )
		    return 0;

		int screenWidth = ViewUtils.getScreenWidth( activity );
		int screenHeight = ViewUtils.getScreenHeight( activity );
		// The 6dp dimension is truncated to int and doubled, then taken off both screen sides, so
		// the cap below uses the reduced height.
		int margin = (int) activity.getResources().getDimension( R.dimen.sw_dp_6 ) * 2;
		screenHeight -= margin;
		screenWidth -= margin;
		int width = (int) ( screenWidth * labelInfo.labelHeight / labelInfo.labelWidth );
		// For a 90-degree rotation the ratio is inverted because the label is shown on its side.
		// Example: a usable area of 1044 by 1964 and an unrotated 40 by 30 label give 783, under
		// the 40% cap of 785; a Left90 label gives 1392, which is cut to 785.
		if ( labelInfo.orientation == BitmapUtils.Rotation.Left90 || labelInfo.orientation == BitmapUtils.Rotation.Right90 )
		{
			width = (int) ( screenWidth * labelInfo.labelWidth / labelInfo.labelHeight );
		}
		return width > screenHeight * 0.4 ? (int) ( screenHeight * 0.4 ) : width;
	}

	//获取当前标签样式下按屏幕宽度缩小1.5倍后的预览高度
	public static int getScaledLabelPreviewHeight( Context activity, LabelsManager.LabelInfo labelInfo )
	{
		if ( activity == null || labelInfo == null )
		    return 0;

		int screenWidth = ViewUtils.getScreenWidth( activity );
		int screenHeight = ViewUtils.getScreenHeight( activity );
		// Same as the full-width height but uses two thirds of the width: 1080 / 1.5 = 720, so a
		// 40 by 30 label gives 540, still capped at half the screen height.
		int height = (int) ( screenWidth / 1.5 * labelInfo.labelHeight / labelInfo.labelWidth );
		return height > screenHeight * 0.5 ? (int) ( screenHeight * 0.5 ) : height;
	}

	public static int orientationToRotation( BitmapUtils.Rotation orientation )
	{
		// orientation must be non-null, because switching on a null enum throws
		// NullPointerException; any constant not listed maps to 0.
		switch ( orientation )
		{
			case Right90:
				return 1;
			case Rotate180:
				return 2;
			case Left90:
				return 3;
			default:
				return 0;
		}
	}

	public static int gapTypeToInt( LabelControlBase.GapType type )
	{
		// Only Black gives 1; every other gap type, including Gap, gives 0, which matches
		// intToGapType so that Black and Gap round-trip. type must be non-null.
		switch ( type )
		{
			case Black:
				return 1;
			default:
				return 0;
		}
	}

	public static LabelControlBase.GapType intToGapType( int v )
	{
		// Any value other than 1, such as 0, 2 or -1, decodes as Gap.
		return v == 1 ? LabelControlBase.GapType.Black : LabelControlBase.GapType.Gap;
	}

	// 组建商品标签需要的printContentsBean
	public static List<PrintContentBean> buildGoodsPrintContents( Map<String, LabelControl.ControlGroup> groups, String shopName, GoodsInfoBean goodsInfoBean, Map<String, String> v, boolean isFormatPrice )
	{
		List<PrintContentBean> printContentBeanList = new LinkedList<>();
		if ( groups != null && !groups.isEmpty() )
		{
			// Seeding from PRINT_PARAMS_SET keeps its keys first in their set order; group keys
			// not in it are appended after them in the groups' key order, and duplicates collapse.
			Set<String> printGroupsKeySet = new LinkedHashSet<>( Constants.PRINT_PARAMS_SET );
			Set<String> groupsKeySet = groups.keySet();
			printGroupsKeySet.addAll( groupsKeySet );

			// Replacing a null override map lets hasKey and get run below without null checks.
			if ( v == null )
			{
				v = new HashMap<>();
			}

			// Becomes true once a price or VIP price row is built, and decides whether the
			// format-flag row is added after the loop.
			boolean isShownPriceUI = false;
			for ( String key : printGroupsKeySet )
			{
				boolean showFormatPriceWarning = false;
				// 如果存在错误key或者没有此key时跳过
				if ( StringUtils.isEmpty( key ) || !groupsKeySet.contains( key ) )
				{
					// Keys from PRINT_PARAMS_SET that have no group on this label are dropped
					// here, so only the label's own fields become rows.
					continue;
				}

				PrintContentBean printContentBean = new PrintContentBean();
				printContentBean.setK( key );

				String vValue;
				// An entry in v takes precedence over the shop name or the goods field in every
				// branch below; goodsInfoBean is only read when a goods key has no override, and
				// it must be non-null then.
				boolean hasKey = hasKey( v, key );
				vValue = v.get( key );

				if ( Constants.SHOP_NAME_KEY_LIST.contains( key ) )
				{
					vValue = hasKey ? vValue : shopName;
					printContentBean.setV( vValue );
				}
				else if ( Constants.GOODS_BAR_CODE_KEY_LIST.contains( key ) )
				{
					vValue = hasKey ? vValue : goodsInfoBean.getCode();
					printContentBean.setV( vValue );
				}
				else if ( Constants.GOODS_NAME_KEY_LIST.contains( key ) )
				{
					vValue = hasKey ? vValue : goodsInfoBean.getGoodsName();
					printContentBean.setV( vValue );
				}
				else if ( Constants.GOODS_PRICE_KEY_LIST.contains( key ) )
				{
					// OriginalV keeps the raw price, while V gets the display form: empty becomes
					// "", a numeric string is reformatted (formatNumber with 2 decimals when
					// isFormatPrice is set, otherwise the localized decimal form), and non-numeric
					// text passes through unchanged.
					vValue = hasKey ? vValue : goodsInfoBean.getGoodsPrice();
					printContentBean.setOriginalV( vValue );

					if ( StringUtils.isEmpty( vValue ) )
					{
						vValue = "";
					}
					else if ( DecimalUtils.isDouble( vValue ) )
					{
						vValue = isFormatPrice ? ViewUtils.formatNumber( NumberConstants.parseDoubleOrDefault( vValue, 0f ), false, 2 ) : ViewUtils.formatDecimalLocalized( NumberConstants.parseDoubleOrDefault( vValue, 0f ) );
					}

					printContentBean.setV( vValue );
					showFormatPriceWarning = true;
				}
				else if ( Constants.GOODS_ARTNO_KEY_LIST.contains( key ) )
				{
					vValue = hasKey ? vValue : goodsInfoBean.getArtNo();
					printContentBean.setV( vValue );
				}
				else if ( Constants.GOODS_MANU_NAME_KEY_LIST.contains( key ) )
				{
					vValue = hasKey ? vValue : goodsInfoBean.getManuName();
					printContentBean.setV( vValue );
				}
				else if ( Constants.GOODS_MANU_ADDRESS_KEY_LIST.contains( key ) )
				{
					vValue = hasKey ? vValue : goodsInfoBean.getManuAddress();
					printContentBean.setV( vValue );
				}
				else if ( Constants.SHOWN_GOODS_TYPE_KEY_LIST.contains( key ) )
				{
					vValue = hasKey ? vValue : goodsInfoBean.getShownGoodsType();
					printContentBean.setV( vValue );
				}
				else if ( Constants.GOODS_TYPE_KEY_LIST.contains( key ) )
				{
					vValue = hasKey ? vValue : goodsInfoBean.getGoodsType();
					printContentBean.setV( vValue );
				}
				else if ( Constants.GOODS_LEVEL_KEY_LIST.contains( key ) )
				{
					vValue = hasKey ? vValue : goodsInfoBean.getLevel();
					printContentBean.setV( vValue );
				}
				else if ( Constants.GOODS_VIP_PRICE_KEY_LIST.contains( key ) )
				{
					// The VIP price follows the same raw/display split as the regular price.
					vValue = hasKey ? vValue : goodsInfoBean.getVipPrice();
					printContentBean.setOriginalV( vValue );

					if ( StringUtils.isEmpty( vValue ) )
					{
						vValue = "";
					}
					else if ( DecimalUtils.isDouble( vValue ) )
					{
						vValue = isFormatPrice ? ViewUtils.formatNumber( NumberConstants.parseDoubleOrDefault( vValue, 0f ), false, 2 ) : ViewUtils.formatDecimalLocalized( NumberConstants.parseDoubleOrDefault( vValue, 0f ) );
					}

					printContentBean.setV( vValue );
					showFormatPriceWarning = true;
				}
				else if ( Constants.GOODS_PRO_PLACE_KEY_LIST.contains( key ) )
				{
					vValue = hasKey ? vValue : goodsInfoBean.getProPlace();
					printContentBean.setV( vValue );
				}
				else if ( Constants.GOODS_UNIT_KEY_LIST.contains( key ) )
				{
					vValue = hasKey ? vValue : goodsInfoBean.getUnit();
					printContentBean.setV( vValue );
				}
				else if ( Constants.GOODS_SPEC_KEY_LIST.contains( key ) )
				{
					vValue = hasKey ? vValue : goodsInfoBean.getGoodsSpec();
					printContentBean.setV( vValue );
				}
				else if ( Constants.GOODS_TRADE_MARK_KEY_LIST.contains( key ) )
				{
					vValue = hasKey ? vValue : goodsInfoBean.getTrademark();
					printContentBean.setV( vValue );
				}
				else if ( Constants.GOODS_EXP_KEY_LIST.contains( key ) )
				{
					vValue = hasKey ? vValue : goodsInfoBean.getExp();
					printContentBean.setV( vValue );
				}
				else if ( Constants.GOODS_USE_KEY_LIST.contains( key ) )
				{
					vValue = hasKey ? vValue : goodsInfoBean.getUse();
					printContentBean.setV( vValue );
				}
				else if ( Constants.GOODS_WEIGHT_KEY_LIST.contains( key ) )
				{
					vValue = hasKey ? vValue : goodsInfoBean.getWeight();
					printContentBean.setV( vValue );
				}
				else if ( Constants.GOODS_BATCH_KEY_LIST.contains( key ) )
				{
					vValue = hasKey ? vValue : goodsInfoBean.getBatch();
					printContentBean.setV( vValue );
				}
				else if ( Constants.GOODS_PRICE_OFFICER_KEY_LIST.contains( key ) )
				{
					vValue = hasKey ? vValue : goodsInfoBean.getPriceOfficer();
					printContentBean.setV( vValue );
				}
				else if ( Constants.GOODS_CHS_KEY_LIST.contains( key ) )
				{
					vValue = hasKey ? vValue : goodsInfoBean.getChs();
					printContentBean.setV( vValue );
				}
				else
				{
					// Keys in no known list take only the override value, which is null when v
					// lacks the key.
					printContentBean.setV( vValue );
				}

				// Row types: 1 for the key matching the yard string resource, 3 for price and VIP
				// price keys, 0 otherwise. The yard test runs first, so it decides the type if a
				// key falls under both.
				if ( StringUtils.isMatch( key, ResourceUtils.getString( R.string.yard ) ) )
				{
					printContentBean.setType( 1 );
				}
				else if ( Constants.GOODS_PRICE_KEY_LIST.contains( key ) || Constants.GOODS_VIP_PRICE_KEY_LIST.contains( key ) )
				{
					printContentBean.setType( 3 );
				}
				else
				{
					printContentBean.setType( 0 );
				}

				// 已经出现价格类参数，证明是价格标签，设置特定UI显示格式化价格开关
				if ( showFormatPriceWarning && !isShownPriceUI )
				{
					isShownPriceUI = true;
				}

				printContentBeanList.add( printContentBean );
			}

			// 添加是否格式化价格的参数
			if ( isShownPriceUI )
			{
				// The flag row, type 2, records the isFormatPrice choice as a localized yes or no
				// and is inserted at index 0, ahead of every field row.
				PrintContentBean printContentBean = new PrintContentBean();
				printContentBean.setK( ResourceUtils.getString( R.string.shown_price_is_format ) );
				printContentBean.setV( ResourceUtils.getString( isFormatPrice ? R.string.common_yes_status : R.string.common_no_status ) );
				printContentBean.setType( 2 );

				// 放到第一个
				printContentBeanList.add( 0, printContentBean );
			}
		}

		// Null or empty groups give an empty list, never null.
		return printContentBeanList;
	}

	// 组建店铺标签需要的printContentsBean
	public static List<PrintContentBean> buildShopPrintContents( Map<String, LabelControl.ControlGroup> groups, String shopName, Map<String, String> v )
	{
		List<PrintContentBean> printContentBeanList = new LinkedList<>();
		if ( groups != null && !groups.isEmpty() )
		{
			// Uses the same key ordering and skipping as the goods builder, but only shop-name
			// keys get a fallback value.
			Set<String> printGroupsKeySet = new LinkedHashSet<>( Constants.PRINT_PARAMS_SET );
			Set<String> groupsKeySet = groups.keySet();
			printGroupsKeySet.addAll( groupsKeySet );

			if ( v == null )
			{
				v = new HashMap<>();
			}

			for ( String key : printGroupsKeySet )
			{
				// 如果存在错误key或者没有此key时跳过
				if ( StringUtils.isEmpty( key ) || !groupsKeySet.contains( key ) )
				{
					continue;
				}

				PrintContentBean printContentBean = new PrintContentBean();
				printContentBean.setK( key );

				String vValue;
				boolean hasKey = hasKey( v, key );
				vValue = v.get( key );

				if ( Constants.SHOP_NAME_KEY_LIST.contains( key ) )
				{
					vValue = hasKey ? vValue : shopName;
					printContentBean.setV( vValue );
				}
				else
				{
					printContentBean.setV( vValue );
				}

				// There is no price type here: rows are 1 for the yard key and 0 otherwise, and no
				// format-flag row is added.
				if ( StringUtils.isMatch( key, ResourceUtils.getString( R.string.yard ) ) )
				{
					printContentBean.setType( 1 );
				}
				else
				{
					printContentBean.setType( 0 );
				}

				printContentBeanList.add( printContentBean );
			}
		}

		return printContentBeanList;
	}

	// 加1，255之后回到0，结果不小于0
	public static int incrementWrapped( int v )
	{
		// 255 wraps to 0, and 0..254 return v + 1. The max clamps negatives and overflow: -5 gives
		// -4 and then 0, and Integer.MAX_VALUE overflows to Integer.MIN_VALUE and then becomes 0.
		int item = v != 255 ? v + 1 : 0;
		return Math.max( item, 0 );
	}

	public static Bundle historyToBundle( HistoryManager.HistoryInfo historyInfo )
	{
		Bundle bundle = new Bundle();
		if ( historyInfo == null )
		{
			return bundle;
		}

		// Density and speed are stored only when the printer reports a positive count for them, so
		// receivers must treat those keys as optional.
		PrinterDriver.PrinterParam param = PrinterManager.getInstance().getPrinterParam();

		if ( param.darknessCount > 0 )
		    bundle.putInt( "PRINT_DENSITY", historyInfo.printDarkness );
		if ( param.speedCount > 0 )
		    bundle.putInt( "PRINT_SPEED", historyInfo.printSpeed );
		bundle.putInt( "PRINT_DIRECTION", historyInfo.orientation.value() );
		bundle.putInt( "GAP_TYPE", historyInfo.gapType.value() );
		bundle.putBoolean( "ANTI_COLOR", historyInfo.antiColor );
		// Offsets and gap length are multiplied by 100 and rounded to ints, e.g. 1.236 becomes
		// 124.
		bundle.putInt( "HORIZONTAL_OFFSET_01MM", Math.round( historyInfo.horizontalOffset * 100.0F ) );
		bundle.putInt( "VERTICAL_OFFSET_01MM", Math.round( historyInfo.verticalOffset * 100.0F ) );
		bundle.putInt( "GAP_LENGTH_01MM", Math.round( historyInfo.gapLength * 100.0F ) );
		// Unlike labelViewToBundle, this version also carries the horizontal flip and the copy
		// count.
		bundle.putBoolean( "HOR_FLIP", historyInfo.horFlip );
		bundle.putInt( "PRINT_COPIES", historyInfo.printPages );
		return bundle;
	}

	public static Bundle labelViewToBundle( LabelView labelView )
	{
		Bundle bundle = new Bundle();
		if ( labelView == null )
		{
			return bundle;
		}

		// The view's own control is changed here: darkness, speed and both offsets are overwritten
		// with those of a control built by withParams from LabelParams(false), and only then read
		// into the bundle, so the view keeps the new values after this returns.
		LabelControlBase labelControl = labelView.labelControl;

		LabelControlBase targetItem = LabelControlBase.withParams( labelControl, new LabelParams( false ) );
		labelControl.setPrintDarkness( targetItem.getPrintDarkness() );
		labelControl.setPrintSpeed( targetItem.getPrintSpeed() );
		labelControl.setHorizontalOffset( targetItem.getHorizontalOffset() );
		labelControl.setVerticalOffset( targetItem.getVerticalOffset() );

		PrinterDriver.PrinterParam param = PrinterManager.getInstance().getPrinterParam();

		// Uses the same printer-capability check as historyToBundle.
		if ( param.darknessCount > 0 )
		    bundle.putInt( "PRINT_DENSITY", labelControl.getPrintDarkness() );
		if ( param.speedCount > 0 )
		    bundle.putInt( "PRINT_SPEED", labelControl.getPrintSpeed() );
		bundle.putInt( "PRINT_DIRECTION", labelControl.getOrientationValue() );
		bundle.putInt( "GAP_TYPE", labelControl.getGapType().value() );
		bundle.putBoolean( "ANTI_COLOR", labelControl.isAntiColor() );
		bundle.putInt( "HORIZONTAL_OFFSET_01MM", Math.round( labelControl.getHorizontalOffset() * 100.0F ) );
		bundle.putInt( "VERTICAL_OFFSET_01MM", Math.round( labelControl.getVerticalOffset() * 100.0F ) );
		bundle.putInt( "GAP_LENGTH_01MM", Math.round( labelControl.getGapLength() * 100.0F ) );
		return bundle;
	}

}
