/*
 * Reads an .xlsx-style zip package and feeds its sheets, cell text and pictures into a Workbook.
 * parseFile runs the steps in order: it reads shared strings, then styles (the numFmt id of each
 * cellXfs entry and the custom format codes), then the embedded cell-image map, then the sheet
 * list, and then calls readSheet and extractDrawingImages for each sheet. Two pieces of state link
 * the steps. imageTargets is filled by loadCellImages and read by readSheet. SheetInfo.drawingName
 * is set by readSheet and then used by extractDrawingImages. The static helpers turn raw cell
 * values into display strings, using either a built-in format id or a custom format code.
 */
package app.sheet;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import app.consumable.XmlNode;

import com.syrovia.common.Logger;
import com.syrovia.common.FileUtils;
import com.syrovia.common.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The suppressions cover SimpleDateFormat and String.format calls that use the default locale, and
 * the HashMaps keyed by Integer.
 */
@SuppressLint({"SimpleDateFormat", "DefaultLocale", "UseSparseArrays"})
public class XlsxReader
{
	// readSheet uses this and RELS_SUFFIX to build a part's relationship path, for example
	// xl/worksheets/sheet1.xml becomes xl/worksheets/_rels/sheet1.xml.rels.
	public static final String RELS_DIR = "_rels/";
	public static final String RELS_SUFFIX = ".rels";
	public static final Logger LOG = Logger.getLogger("DzXLSX");
	// file type
	public static final String[] SUPPORTED_EXTENSIONS = {".xlsx", ".xlsm", ".xltx"};
	// Image paths are built as cacheDir plus a bare file name, so this relies on toDirectoryPath
	// returning a directory form. When it is empty, parseFile skips drawing images, but readSheet
	// still writes cell images here.
	public final String cacheDir;
	// Maps a cell picture's name to its media target, or to its relationship id when no
	// relationship matched it. parseFile clears it before each file, loadCellImages replaces it,
	// and readSheet reads it for DISPIMG cells.
	public Map<String, String> imageTargets = new HashMap<String, String>();

	public XlsxReader()
	{
		// Without a cache directory, parseFile extracts no drawing images.
		this(null);
	}

	public XlsxReader(String cacheDir)
	{
		this.cacheDir = FileUtils.toDirectoryPath(cacheDir);
	}

	// name and relId come from workbook.xml, and target is the sheet's zip path from the workbook
	// relationships. drawingName is filled in later by readSheet.
	public class SheetInfo {
		public String name;
		public String relId;
		public String target;
		public String drawingName;
	}

	// row and col are the zero-based values from the drawing's from marker. extractDrawingImages
	// adds 1 to each before reporting.
	public class ImageAnchor {
		public String embedId;
		public int row;
		public int col;
	}

	// Converts an Excel 1900-system serial to a Date. 25569 is the serial of 1970-01-01, so dVal -
	// 25569 is days since the Unix epoch, and the device time zone offset is then taken off.
	// Example: 25569.5 gives 0.5 * 24 * 3600 = 43200 s before that offset.
	public static Date toDate(double dVal)
	{
		// A value that is only a time, such as 0.25, becomes 1.25 here and then takes the 25568
		// branch below.
		if (dVal < 1) { //时间部分的情况
			dVal += 1;
		}
		double d = 0d;
		// Serials above 31 use the 25569 offset, and serials of 31 and below use 25568, which is
		// one day further back. For example, 1.25 gives (1.25 - 25568) days.
		if (dVal > 31) {
			d = (dVal - 25569) * 24 * 60 * 60;
		} else if (dVal <= 31) {
			d = (dVal - 25568) * 24 * 60 * 60;
		}
		long ms = (long)(d * 1000);
		// The zone offset is taken at the instant itself, so the result changes with daylight
		// saving on the device.
		return new Date(ms - TimeZone.getDefault().getOffset(ms));
	}

	// Builds a String.format pattern from a number code by counting the zeros right after the dot.
	// Example: 0.00 gives %.2f, ,0.00 gives %,.2f, and no dot gives %.0f.
	public static String buildNumberPattern(String decimal)
	{
		// thousands ends up as ",." when the code contains a comma and as "." otherwise. It
		// becomes the flag-and-dot prefix of the pattern.
		String thousands = "";
		if (decimal.indexOf(',') >= 0) {
			decimal.replace(",", "");
			thousands = ",";
			thousands += ".";
		} else {
			thousands += ".";
		}

		// With no dot in the code, this gives ".0" and so %.0f.
		String fraction = thousands + "0";
		int start = decimal.indexOf('.');
		if (start >= 0) {
			int places = 0;
			// Only zeros that directly follow the dot are counted. The callers have already
			// stripped #, so "0.000" counts 3 and gives %.3f.
			while (start + 1 + places < decimal.length() && decimal.charAt(start + 1 + places) == '0')
				places++;
			fraction = thousands + places;
		}
		return "%" + fraction + "f";
	}

	// Reads a "[$-code]" tag anywhere in the format. For example, "[$-409]h:mm" takes "409" and
	// returns Locale.US. A missing tag, a malformed tag or a code not listed here gives the
	// default locale.
	public static Locale parseLocale(String datetime)
	{
		if (datetime == null || datetime.isEmpty()) {
			return Locale.getDefault();
		}

		int start = datetime.indexOf("[$-");
		String localeStr = "";
		if (start >= 0) {
			localeStr = datetime.substring(start);
			int end = localeStr.indexOf("]");
			// end must be above 3 so that the code between "[$-" and "]" has at least one
			// character. "[$-]" gives an empty code.
			if (end > 3) {
				localeStr = localeStr.substring(3, end);
			} else {
				localeStr = "";
			}
		}
		if (localeStr.equals("804")) {
			return Locale.CHINA;
		}

		if (localeStr.equals("409")) {
			return Locale.US;
		}

		if (localeStr.equals("809")) {
			return Locale.ENGLISH;
		}

		return Locale.getDefault();
	}

	// Splits on spaces and turns m into M only in pieces with no hour or second letter. So
	// "yyyy/m/d h:mm" becomes "yyyy/M/d h:mm", and the minutes stay lowercase for
	// SimpleDateFormat. A piece such as "m/d-h:mm" keeps its lowercase m.
	public static String normalizeDatePattern(String pattern)
	{
		if (TextUtils.isEmpty(pattern))
			return pattern;
		String[] parts = pattern.split(" ");
		for (int i = 0; i < parts.length; i++) {
			String part = parts[i];
			if (!part.contains("H") && !part.contains("h") &&
					!part.contains("S") && !part.contains("s")) {
				parts[i] = part.replace("m", "M");
			}
		}
		return TextUtils.join(" ", parts);
	}

	public static boolean isExcelFile(String fileName)
	{
		// The check uses the file extension only, and the content is not opened.
		return Workbook.hasExtension(fileName, SUPPORTED_EXTENSIONS);
	}

	public static Workbook openWorkbook(String fileName, String cacheDir)
	{
		// Returns null for an empty path or for any parse failure, in the same way as parsePath.
		return new XlsxReader(cacheDir).parsePath(fileName);
	}

	// First maps each relationship Id to "xl/" plus its Target. Then it walks the children of
	// sheets in document order, and that order sets the sheet numbering in parseFile.
	public final List<SheetInfo> readSheetInfos(ZipFile zipFile) throws IOException, XmlPullParserException {
		List<SheetInfo> sheets = new ArrayList<>();
		InputStream zipEntryStream = zipFile.getInputStream(
				zipFile.getEntry("xl/_rels/workbook.xml.rels"));
		Map<String, String> targets = new HashMap<>();
		XmlNode root = XmlNode.parse(zipEntryStream);
		for (XmlNode node : root.getChildren()) {
			if (node.name.equalsIgnoreCase("Relationship")) {
				// Targets are relative to xl/, so "worksheets/sheet1.xml" becomes
				// "xl/worksheets/sheet1.xml", which readSheet opens directly.
				targets.put(node.getChildValue("Id"), "xl/" + node.getChildValue("Target"));
			}
		}
		InputStream book = zipFile.getInputStream(zipFile.getEntry("xl/workbook.xml"));
		root = XmlNode.parse(book);
		XmlNode sheetsElem = root.findChild("sheets");
		for (XmlNode sheetElem : sheetsElem.getChildren()) {
			SheetInfo sheet = new SheetInfo();
			sheet.name = sheetElem.getChildValue("name");
			sheet.relId = sheetElem.getChildValue("r:id");
			sheet.target = targets.get(sheetElem.getChildValue("id"));
			sheets.add(sheet);
		}
		return sheets;
	}

	// Cells of type s refer to this list by position, so there is one entry for each si, in file
	// order. When the part is missing, the list is empty.
	public final List<String> readSharedStrings(ZipFile zipFile)
			throws IOException, XmlPullParserException
	{
		List<String> sharedStrings = new ArrayList<String>();
		ZipEntry strEntry = zipFile.getEntry("xl/sharedStrings.xml");
		if (strEntry == null) {
			return sharedStrings;
		}
		InputStream sharedStringsStream = zipFile.getInputStream(strEntry);
		XmlNode root = XmlNode.parse(sharedStringsStream);
		List<XmlNode> children = root.findChildren("si");
		// read all string
		for (XmlNode node : children) {
			// An si with no text still adds "" so that later indexes stay aligned. Rich-text runs
			// are joined as plain text, and their formatting is lost.
			String currentString = "";
			for (XmlNode elem : node.getChildren()) {
				if (elem.name.equalsIgnoreCase("t")) {
					currentString = currentString
							+ StringUtils.unescapeXml(elem.getContent());
				} else if (elem.name.equalsIgnoreCase("r")) {
					for (XmlNode r_elem : elem.findChildren("t")) {
						currentString = currentString
								+ StringUtils.unescapeXml(r_elem.getContent());
					}
				}
			}
			sharedStrings.add(currentString);
		}
		return sharedStrings;
	}

	// Fills collections supplied by the caller. numFmts holds the numFmtId of each xf in cellXfs
	// order, which a cell's s attribute indexes. formatCodes maps custom format ids to their code
	// text.
	public final void readStyles(ZipFile zipFile, List<Integer> numFmts, Map<Integer, String> formatCodes)
			throws IOException, XmlPullParserException
	{
		ZipEntry styleEntry = zipFile.getEntry("xl/styles.xml");
		if (styleEntry == null)
			return;
		InputStream stylesStream = zipFile.getInputStream(styleEntry);
		XmlNode root = XmlNode.parse(stylesStream);
		for (XmlNode child : root.getChildren()) {
			if (child.name.equalsIgnoreCase("numFmts")) {
				for (XmlNode numFmt : child.getChildren()) {
					if (numFmt.name.equalsIgnoreCase("numFmt")) {
						String numFmtId = numFmt.getChildValue("numFmtId");
						String formatCode = numFmt.getChildValue("formatCode");
						if (numFmtId != null)
							formatCodes.put(Integer.parseInt(numFmtId), formatCode);
					}
				}
			} else if (child.name.equalsIgnoreCase("cellXfs")) {
				for (XmlNode xf : child.getChildren()) {
					if (xf.name.equalsIgnoreCase("xf")) {
						String numFmtId = xf.getChildValue("numFmtId");
						if (numFmtId != null)
							numFmts.add(Integer.parseInt(numFmtId));
					}
				}
			}
		}
	}

	// Handles pictures placed inside cells. Each cellImage's cNvPr name is mapped to its blip
	// embed id, and that id is then swapped for the Target found in cellimages.xml.rels. Any
	// failure, including a missing part, is printed and leaves imageTargets as it was.
	public final void loadCellImages(ZipFile zipFile) {
		if (zipFile == null) return;
		ZipEntry imgEntry = null;
		ZipEntry relEntry = null;
		try {
			XmlNode imgRoot = null;
			Map<String, String> targets = new HashMap<String, String>();
			imgEntry = zipFile.getEntry("xl/cellimages.xml");
			InputStream imgStream = zipFile.getInputStream(imgEntry);
			imgRoot = XmlNode.parse(imgStream);
			List<XmlNode> images = imgRoot.findChildren("cellImage");
			for (XmlNode img : images) {
				XmlNode pic = img.findChild("pic");
				if (pic == null) continue;
				XmlNode picNode = pic.findChild("nvPicPr");
				String name = null;
				if (picNode != null) {
					picNode = picNode.findChild("cNvPr");
					if (picNode != null) {
						name = picNode.getChildValue("name");
					}
				}
				// Pictures without a name are skipped, because the name is the key that readSheet
				// looks up from a DISPIMG value.
				if (TextUtils.isEmpty(name)) continue;
				picNode = pic.findChild("blipFill");
				if (picNode != null) {
					picNode = picNode.findChild("blip");
					if (picNode != null) {
						String rid = picNode.getChildValue("embed");
						if (!TextUtils.isEmpty(rid)) {
							targets.put(name, rid);
						}
					}
				}
			}
			if (targets.size() > 0) {
				Map<String, String> rels = new HashMap<String, String>();
				relEntry = zipFile.getEntry("xl/_rels/cellimages.xml.rels");
				if (relEntry != null) {
					InputStream stream = zipFile.getInputStream(relEntry);
					XmlNode root = XmlNode.parse(stream);
					List<XmlNode> relations = root.findChildren("Relationship");
					for (XmlNode rel : relations) {
						rels.put(rel.getChildValue("Id"), rel.getChildValue("Target"));
					}
					// Embed ids with no matching relationship keep the id itself as their value.
					for (Map.Entry<String, String> target : targets.entrySet()) {
						String val = target.getValue();
						if (rels.containsKey(val)) {
							target.setValue(rels.get(val));
						}
					}
				}
			}
			// The map is replaced only when at least one picture was found.
			if (targets.size() > 0) {
				imageTargets = targets;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	// Formats a raw value by built-in format id. A value that does not parse as a double is
	// returned unchanged, and ids with no case here fall through unchanged too.
	public static String formatNumber(String value, int fmt)
	{
		if (TextUtils.isEmpty(value)) return value;
		double v = 0.0;
		try {
			v = Double.parseDouble(value);
		} catch (Exception e) {
			e.printStackTrace();
			return value;
		}
		switch (fmt)
		{
		case 0: // General
		case 49: // @
		{
			// Values under 12 characters only lose trailing zeros. Longer values are sized by
			// their integer part: 12 or more digits go to scientific notation, as with
			// "1234567890123.5" giving "1.23457E+12", and 10 or 11 digits are rounded to an
			// integer.
			if (value.length() >= 12) {
				if (value.indexOf(".") > 0) {
					value = value.split("\\.")[0];
				}
				if (value.length() >= 12) {
					value = String.format(Locale.US, "%.5e", v);
					value = value.replace("e", "E");
				} else if (value.length() >= 10) {
					DecimalFormat decimalFormat = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.US));
					value = decimalFormat.format(v);
				} else {
					// The pattern gets delta+1 decimal places. For example, "3.14159265358979" has
					// a one-digit integer part, so delta is 8 and the pattern has 9 places, giving
					// "3.141592654".
					int delta = 9 - value.length();
					StringBuilder pattern = new StringBuilder("0.");
					for (int i = 0; i <= delta; i++) {
						pattern.append("0");
					}
					DecimalFormat decimalFormat = new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.US));
					value = decimalFormat.format(v);
				}
			}
			value = trimTrailingZeros(value);
			break;
		}
		case 1: // 0
		{
			// The fraction is cut off, not rounded, so "2.7" gives "2".
			String[] strs = value.split("\\.");
			value = strs.length > 0 ? strs[0] : value;
			break;
		}
		case 2: // 0.00
		{
			String[] strs = value.split("\\.");
			if (strs.length > 1) {
				// The value is rounded to two places, and an integer input gets no .00. Example:
				// 3.14159 gives 3.14.
				value = String.format(Locale.US, "%.2f", v);
			}
			break;
		}
		case 3: // #,##0
		{
			// Groups the integer part by threes from the right and drops the fraction. For
			// example, "-1234567.8" gives "-1,234,567".
			String[] strs = value.split("\\.");
			if (strs.length > 0) {
				value = strs[0];
				String sign = value.startsWith("-") ? "-" : "";
				value = value.substring(sign.length());
				if (value.length() > 3) {
					LinkedList<String> li = new LinkedList<String>();
					while (value.length() > 3) {
						String tail = value.substring(value.length() - 3);
						li.addFirst(tail);
						value = value.substring(0, value.length() - 3);
					}
					for (String s : li) {
						value = value + "," + s;
					}
				}
				value = sign + value;
			}
			break;
		}
		case 4: // #,##0.00
		{
			String[] strs = value.split("\\.");
			if (strs.length > 1) {
				value = String.format(Locale.US, "%,.2f", v);
			}
			break;
		}
		// The value is scaled by 100 and rounded, so 0.125 gives "13%".
		case 9:  // 0%
			value = String.format(Locale.US, "%.0f%%", v * 100);
			break;
		case 10: //0.00%
			value = String.format(Locale.US, "%.2f%%", v * 100);;
			break;
		case 41: // _(* #,##0_);_(* (#,##0);_(* "-"_);_(@_)
			value = String.format(Locale.US, "%,.0f", v);
			break;
		case 43: // _(* #,##0.00_);_(* (#,##0.00);_(* "-"??_);_(@_)
			value = String.format(Locale.US, "%,.2f", v);
			break;
		// Date ids go through toDate, and Java patterns then replace the Excel codes. For example,
		// id 14 is written year first.
		case 14: // m/d/yyyy
			value = DateFormats.formatDate("yyyy/M/d", toDate(v));
			break;
		case 15: // d-mmm-yy
			value = DateFormats.formatDate("d-MMM-yy", toDate(v));
			break;
		case 16: // d-mmm
			value = DateFormats.formatDate("d-MMM", toDate(v));
			break;
		case 17: //mmm-yy
			value = DateFormats.formatDate("MMM-yy", toDate(v));
			break;
		case 18: // h:mm am/pm
		{
			Date date = toDate(v);
			// Locale.US keeps the marker in English with no space before it, as in "3:05PM".
			SimpleDateFormat sf = new SimpleDateFormat("h:mma", Locale.US);
			value = sf.format(date);

			break;
		}
		case 19: // h:mm:ss am/pm
		{
			Date date = toDate(v);
			SimpleDateFormat sf = new SimpleDateFormat("h:mm:ssa", Locale.US);
			value = sf.format(date);
			break;
		}
		case 20: // h:mm
			value = DateFormats.formatDate("H:mm", toDate(v));
			break;
		case 21: // h:mm:ss
			value = DateFormats.formatDate("H:mm:ss", toDate(v));
			break;
		case 22: // m/d/yy h:mm
			value = DateFormats.formatDate("M/d/yy H:mm", toDate(v));
			break;
		case 27: // [$-404]e/m/d
		case 36:
		case 50:
		case 52:
		case 57:
			value = DateFormats.formatDate("yyyy\u5e74M\u6708", toDate(v));
			break;
		case 28: // [$-404]e"年"m"月"d"日"
		case 29: // [$-404]e"年"m"月"d"日"
		case 51:
		case 53:
			value = DateFormats.formatDate("M\u6708d\u65e5", toDate(v));
			break;
		case 30: // m/d/yy
			value = DateFormats.formatDate("M-d-yy", toDate(v));
			break;
		case 31: // yyyy"年"m"月"d"日"
			value = DateFormats.formatDate("yyyy\u5e74M\u6708d\u65e5", toDate(v));
			break;
		case 32: // h"时"mm"分"
			value = DateFormats.formatDate("H\u65f6mm\u5206", toDate(v));
			break;
		case 33: // h"时"mm"分"ss"秒"
			value = DateFormats.formatDate("H\u65f6mm\u5206ss\u79d2", toDate(v));
			break;
		case 34: // 上午/下午 h"时"mm"分"
		case 55:
			value = DateFormats.formatDate("ah\u65f6mm\u5206", toDate(v));
			break;
		case 35:
		{
			Date date = toDate(v);
			// This pattern uses the device's default locale for the am/pm marker.
			SimpleDateFormat sf = new SimpleDateFormat("ah\u65f6mm\u5206ss\u79d2");
			value = sf.format(date);
			break;
		}
		case 56: // 上午/下午 h"时"mm"分"ss"秒"
			value = DateFormats.formatDate("ah\u65f6mm\u5206ss\u79d2", toDate(v));
			break;
		case 45: // mm:ss
		{
			value = DateFormats.formatDate("mm:ss", toDate(v));
			break;
		}
		case 46: // [h]:mm:ss
		{
			value = DateFormats.formatDate("[H]:mm:ss", toDate(v));
			break;
		}
		case 47: // mmss.0
		{
			value = DateFormats.formatDate("mmss.0", toDate(v));
			break;
		}
		case 54: // [$-411]m"月"d"日"
		{
			value = DateFormats.formatDate("M\u6708d\u65e5", toDate(v));
			break;
		}
		case 58: // [$-411]m"月"d"日"
		{
			value = DateFormats.formatDate("M\u6708d\u65e5", toDate(v));
			break;
		}
		// Custom ids, 164 and up, come here only if a caller passes them. readSheet sends those to
		// formatWithCode instead.
		default:
			break;
		}

		return value;
	}

	// Trims only when a dot appears after the first character. "2.500" becomes "2.5", "3.000"
	// becomes "3", and "100" is left unchanged.
	public static String trimTrailingZeros(String str)
	{
	    if(str == null)	return str;
	    if(str.indexOf(".") > 0){
	        //去掉多余的0
	        str = str.replaceAll("0+?$", "");
	        //如最后一位是.则去掉
	        str = str.replaceAll("[.]$", "");
	    }
	    return str;
	}

	public static String formatWithCode(String value, String formatCode)
	{
		// A General code substitutes the value text into the code and drops the quotes.
		if (TextUtils.isEmpty(value) || TextUtils.isEmpty(formatCode)) return value;
		if (StringUtils.containsIgnoreCase(formatCode, "General")) {
			return formatCode.replace("General", value).replace("\"", "");
		}
		double v = 0.0;
		try {
			v = Double.parseDouble(value);
		} catch (Exception e) {
			// For non-numeric values, the @ text placeholder is filled in only when the code has
			// no "@_", ";@" or backslash. Otherwise the value is returned as is.
			if (formatCode.contains("@") && !formatCode.contains("@_") &&
					!formatCode.contains(";@") && !formatCode.contains(("\\"))) {
				value = formatCode.replace("@", value).replace("\"", "");
			}
			return value;
		}
		// The locale is read before the bracket prefix is cut off below, because the tag lives
		// inside that prefix.
		Locale locale = parseLocale(formatCode);
		if (formatCode.contains("[$-F800]")) { // long date
			formatCode = "yyyy\u5e74M\u6708d\u65e5"; // yyyy"年"m"月"d"日"
		} else if (formatCode.contains("[$-F400]")) { // long time
			formatCode = "H:mm:ss";
		}
		// Everything up to the last ']' is dropped, which removes locale, color and condition
		// prefixes.
		int start = formatCode.lastIndexOf(']');
		if (start > 0) {
			formatCode = formatCode.substring(start + 1);
		}
		formatCode = formatCode.replace("#", "");

		// A remaining '0' marks a number code. Only the first ';' section, the positive one, is
		// used. For example, "#,##0.00_ " becomes ",0.00", then "%,.2f", so 1234.5 gives
		// "1,234.50".
		if (formatCode.indexOf('0') >= 0) { // number
			formatCode = formatCode.replace("_ ", "");
			String[] patterns = formatCode.split(";");
			if (patterns[0].indexOf('%') >= 0) {
				patterns[0] = patterns[0].replace("%", "");
				value = String.format(Locale.US, buildNumberPattern(patterns[0]) + "%%", v * 100);
			} else {
				value = String.format(Locale.US, buildNumberPattern(patterns[0]), v);
			}
		} else { // date format
			Date date = toDate(v);
			String pattern = formatCode.replace("\\", "");
			pattern = pattern.replace(";@", "");
			pattern = pattern.replace("AM/PM", "a");
			pattern = pattern.replace("上午/下午", "a");
			// The check covers the whole pattern, so any literal 'a' also keeps h as 12-hour.
			if (!pattern.contains("a")) {
				pattern = pattern.replace('h', 'H');
			}
			String datePattern = normalizeDatePattern(pattern);
			datePattern = datePattern.replace("@", value);
			StringBuffer sb = new StringBuffer();
			// Splitting on quotes makes the even pieces date patterns and the odd pieces quoted
			// literals. So `yyyy"x"M` formats "yyyy" and "M" and appends x as is.
			String[] fmts = datePattern.split("\"");
			SimpleDateFormat sf;
			for (int i = 0; i < fmts.length; i++) {
				if (i % 2 == 0) {
					if (!fmts[i].isEmpty()) {
						sf = new SimpleDateFormat(fmts[i], locale);
						sb.append(sf.format(date));
					}
				} else {
					sb.append(fmts[i]);
				}
			}
			return sb.toString();
		}
		return value;
	}

	// Depends on readSheet having set sheetInfo.drawingName for this sheet. It maps drawing
	// relationship ids to targets, reads each anchor's from cell and first blip embed id, copies
	// the matching xl/media file into cacheDir, and reports it at the 1-based row and column.
	public final void extractDrawingImages(ZipFile zipFile, SheetInfo sheetInfo, Workbook.Sheet sheet)
			throws XmlPullParserException, IOException
	{
		XmlNode root = null;
		Map<String, String> targets = new HashMap<String, String>();

		ZipEntry relEntry = zipFile.getEntry(
				"xl/drawings/_rels/" + sheetInfo.drawingName + ".rels");
		if (relEntry == null)
			return;
		InputStream stream = zipFile.getInputStream(relEntry);
		root = XmlNode.parse(stream);
		List<XmlNode> relations = root.findChildren("Relationship");
		for (XmlNode rel : relations) {
			targets.put(rel.getChildValue("Id"), rel.getChildValue("Target"));
		}

		ZipEntry drawingEntry = zipFile.getEntry("xl/drawings/" + sheetInfo.drawingName);
		if (drawingEntry == null) return;
		root = XmlNode.parse(zipFile.getInputStream(drawingEntry));
		if (root == null || root.children == null) return;
		for (XmlNode anchor : root.children) {
			ImageAnchor anc = new ImageAnchor();
			for (XmlNode child : anchor.findChild("from").getChildren()) {
				if (child.name.equalsIgnoreCase("col")) {
					anc.col = Integer.parseInt(child.text);
				} else if (child.name.equalsIgnoreCase("row")) {
					anc.row = Integer.parseInt(child.text);
				}
			}
			XmlNode pic = anchor.findChild("pic");
			if (pic == null)
				continue;
			// Only the first blipFill of a picture is used.
			for (XmlNode n : pic.getChildren()) {
				if (!n.name.equalsIgnoreCase("blipFill"))
					continue;
				XmlNode blip = n.findChild("blip");
				if (blip != null) {
					anc.embedId = blip.getChildValue("embed");
				}
				break;
			}

			if (targets.containsKey(anc.embedId)) {
				String filePath = targets.get(anc.embedId);
				// Only the last path segment is kept, so "../media/image1.png" is looked up as
				// "xl/media/image1.png".
				filePath = filePath.substring(filePath.lastIndexOf('/') + 1);
				ZipEntry imgEntry = zipFile.getEntry("xl/media/" + filePath);
				if (imgEntry != null) {
					FileUtils.createDirectory(cacheDir);
					String imgPath = cacheDir + filePath;
					// Media is written under its file name each time, so a file of that name
					// left by an earlier workbook is replaced.
					boolean result = Workbook.writeToFile(zipFile.getInputStream(imgEntry), imgPath);
					if (result) {
						sheet.onImage(anc.row + 1, anc.col + 1, FileUtils.formatPath(imgPath));
					}
				}
			}
		}
	}

	// Parses one worksheet part. Cells whose value contains DISPIMG( go to onImage, and every
	// other cell with a v element goes to onText after shared-string lookup and formatting. Last,
	// it records the sheet's drawing file name for extractDrawingImages.
	public final void readSheet(ZipFile zipFile, List<String> sharedStrings, List<Integer> numFormats,
			Map<Integer, String> formatCodes, SheetInfo sheetInfo, Workbook.Sheet sheet)
					throws IOException, XmlPullParserException
	{
		int start = sheetInfo.target.lastIndexOf('/');
		String relpath = sheetInfo.target.substring(0, start + 1) + RELS_DIR
				+ sheetInfo.target.substring(start + 1) + RELS_SUFFIX;
		ZipEntry sheetEntry;
		Map<String, String> targets = new HashMap<>();
		sheetEntry = zipFile.getEntry(relpath);
		if (sheetEntry != null) {
			XmlNode root = XmlNode.parse(zipFile.getInputStream(sheetEntry));
			List<XmlNode> relations = root.findChildren("Relationship");
			for (XmlNode node : relations) {
				targets.put(node.getChildValue("Id"), node.getChildValue("Target"));
			}
		}
		// The shared strings, the xf format list and imageTargets must all be loaded before this
		// loop, because every cell reads from them.
		XmlNode root = XmlNode.parse(zipFile.getInputStream(zipFile.getEntry(sheetInfo.target)));
		XmlNode data = root.findChild("sheetData");
		for (XmlNode row : data.getChildren()) {
			List<XmlNode> cells = row.findChildren("c");
			for (XmlNode cell : cells) {
				XmlNode vNode = cell.findChild("v");
				String value = "";
				Integer fmt = 0;
				// Cells without a v element, such as empty styled cells, produce no callback.
				if (vNode == null)
					continue;
				// The position is used exactly as parseCellReference returns it, with no offset
				// added, unlike drawing anchors.
				int[] position = Workbook.parseCellReference(cell.getChildValue("r"));
				// check for string
				value = vNode.getContent();
				if (StringUtils.contains(value, "DISPIMG(")) {
					String cellImageId = null;
					int fpos = value.indexOf("DISPIMG(");
					int epos = value.indexOf(",");
					if (fpos >= 0 && epos > fpos) {
						// For a value like DISPIMG("ID_ABC",1), fpos+9 skips the function name and
						// the opening quote, and epos-1 drops the closing quote, giving ID_ABC.
						// This relies on the first comma in the value being the one after the id.
						cellImageId = value.substring(fpos + 9, epos - 1);
						String imgTarget = imageTargets.get(cellImageId);
						String filePath = imgTarget == null ? null : imgTarget.substring(imgTarget.lastIndexOf('/') + 1);
						ZipEntry imgEntry = filePath == null ? null : zipFile.getEntry("xl/media/" + filePath);
						if (imgEntry != null) {
							FileUtils.createDirectory(cacheDir);
							String imgPath = cacheDir + filePath;
							boolean result = Workbook.writeToFile(zipFile.getInputStream(imgEntry), imgPath);
							if (result) {
								sheet.onImage(position[0], position[1], FileUtils.formatPath(imgPath));
							} else {
								// When the picture can't be resolved or written, the raw formula
								// text is passed on instead of a path.
								sheet.onImage(position[0], position[1], value);
							}
						} else {
							sheet.onImage(position[0], position[1], value);
						}
					} else {
						sheet.onImage(position[0], position[1], value);
					}
					continue;
				}
				String type = cell.getChildValue("t");
				String style = cell.getChildValue("s");
				if ("s".equalsIgnoreCase(type)) {
					// v holds an index into the shared strings list.
					value = sharedStrings.get(Integer.parseInt(value));
					if (!TextUtils.isEmpty(style)) {
						// s indexes the cellXfs order kept in numFormats. Ids of 164 and up are
						// custom codes from formatCodes, and lower ids are built-in formats
						// handled by formatNumber.
						fmt = numFormats.get(Integer.parseInt(style));
						if (fmt >= 164) {
							value = formatWithCode(value, formatCodes.get(fmt));
						}
					}
				} else {
					if (!TextUtils.isEmpty(style)) {
						fmt = numFormats.get(Integer.parseInt(style));
						if (fmt >= 164) {
							value = formatWithCode(value, formatCodes.get(fmt));
						} else {
							value = formatNumber(value, fmt);
						}
					} else {
						// A cell without a style is formatted as General.
						value = formatNumber(value, 0);
					}
				}
				sheet.onText(position[0], position[1], value);
			}
		}
		XmlNode drawing = root.findChild("drawing");
		// The drawing's r:id is resolved through this sheet's relationships. For example,
		// "../drawings/drawing1.xml" stores drawingName "drawing1.xml".
		if (drawing != null && !targets.isEmpty()) {
			String rid = drawing.getChildValue("id");
			String r_path = targets.get(rid);
			if (!TextUtils.isEmpty(r_path)) {
				sheetInfo.drawingName = r_path.substring(r_path.lastIndexOf('/') + 1);
			}
		}
	}

	// Returns null for a missing file, a directory or any Throwable during parsing, which discards
	// a partly built book. The zip is closed in every case.
	public Workbook parseFile(File file) {
		if (file == null || !file.exists() || file.isDirectory())
			return null;
		ZipFile zipFile = null;
		Workbook book = null;
		// Clearing here stops cell images from a previously parsed file from leaking into this
		// one.
		imageTargets.clear();
		try {
			zipFile = new ZipFile(file);
			List<String> strings = readSharedStrings(zipFile);

			List<Integer> formatIds = new ArrayList<Integer>();
			Map<Integer, String> formatCodes = new HashMap<>();
			readStyles(zipFile, formatIds, formatCodes);
			// This must run before the sheet loop, because readSheet looks up DISPIMG ids in
			// imageTargets.
			loadCellImages(zipFile);
			List<SheetInfo> sheetInfos = readSheetInfos(zipFile);
			book = new Workbook();
			book.open(file.getPath(), Workbook.FileType.XLSX);
			for (int idx = 0; idx < sheetInfos.size(); ++idx) {
				SheetInfo sheetInfo = sheetInfos.get(idx);
				// Sheets get 1-based string ids from their position in workbook.xml.
				Workbook.Sheet sheet = book.addSheet(sheetInfo.name, "" + (idx + 1));
				readSheet(zipFile, strings, formatIds, formatCodes, sheetInfo, sheet);
				if (!TextUtils.isEmpty(cacheDir)) {
					// This runs after readSheet, which sets the drawingName it needs.
					extractDrawingImages(zipFile, sheetInfo, sheet);
				}
			}
			book.finish(false);
		} catch (Throwable ex) {
			book = null;
			ex.printStackTrace();
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return book;
	}

	public Workbook parsePath(String xlsxFilePath)
	{
		// An empty or null path returns null without touching the file system.
		if (TextUtils.isEmpty(xlsxFilePath))
			return null;
		File file = new File(xlsxFilePath);
		return parseFile(file);
	}
}
