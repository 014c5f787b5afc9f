/*
 * Renders an SVG file into an Android bitmap using the platform's DOM parser and Canvas, without
 * any vector library. renderToBitmap parses the XML, sizes the bitmap from the viewBox or the
 * width and height attributes, and reads class rules from style elements into cssClasses. It then
 * walks the tree for supported shape tags and sends each one to a draw method. Every draw method
 * follows the same order: apply the element's transform, build the geometry in pixel units, fill,
 * stroke, then restore the canvas. The methods share one Paint, one Canvas, the scale factor, the
 * bounds rectangles and a static transform flag. Path data is converted to android.graphics.Path
 * by a hand-written command interpreter.
 */
package com.syrovia.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds per-render state in public mutable fields, so one instance serves one render at a time.
 * cssClasses and bounds are never cleared, so a second render on the same instance starts with the
 * class rules and filled bounds left by the first.
 */
public class SvgRenderer {

    /**
     * Returns true only when the transform attribute text begins with "matrix". The draw methods
     * use this to choose parseMatrix, which already folds in the scale factor, over
     * parseTransform.
     */
    public static boolean hasMatrixTransform(Element infoFore) {
        String mStr = readAttributeValue("transform", infoFore);
        if (StringUtils.isEmpty(mStr)) {
            return false;
        }
        return StringUtils.startsWith(mStr, "matrix");
    }

    /**
     * Treats an absent or empty transform attribute as no transform. The draw methods call it
     * before drawing to decide whether to save and concat, and again after drawing to decide
     * whether to restore.
     */
    public static boolean hasTransform(Element element) {
        String transform = readAttributeValue("transform", element);
        return !StringUtils.isEmpty(transform);
    }

    /**
     * Returns null when the attribute is absent, unlike Element.getAttribute, which returns an
     * empty string. The style readers depend on that null to fall back to the next source.
     */
    public static String readAttributeValue(String name, Element element) {
        // Read the values from element
        return readAttribute(name, element);
    }

    /**
     * Tag names that collectShapes keeps. Any other element is walked through but not drawn.
     */
    public final List<String> supportedTags = new ArrayList<String>();

    /**
     * Document element of the last parsed file. createCanvas reads its viewBox, width and height,
     * so it must be set first.
     */
    public Element root;
    /**
     * Bitmap created by createCanvas. renderToBitmap returns it after every shape has been drawn
     * onto it.
     */
    public Bitmap bitmap;
    public Canvas canvas;
    public Paint paint;
    /**
     * Pixels per SVG user unit, set by createCanvas. For example, a 200-unit-wide viewBox fitted
     * into 100 pixels gives 0.5, and every coordinate, radius, stroke width and translate offset
     * is multiplied by it.
     */
    public float scale;

    /**
     * Registers the seven shape tags. The constants are static, so they already hold their values
     * while the constructor runs.
     */
    public SvgRenderer() {
        // Initialize supported tags
        supportedTags.add(TAG_PATH);
        supportedTags.add(TAG_RECT);
        supportedTags.add(TAG_CIRCLE);
        supportedTags.add(TAG_LINE);
        supportedTags.add(TAG_ELLIPSE);
        supportedTags.add(TAG_POLYGON);
        supportedTags.add(TAG_POLYLINE);

    }

    /**
     * Element and attribute names compared against DOM tag names and attributes. Comparisons are
     * exact and case-sensitive.
     */
    public static final String
            TAG_RECT = "rect",
            TAG_CIRCLE = "circle",
            TAG_LINE = "line",
            TAG_ELLIPSE = "ellipse",
            TAG_POLYGON = "polygon",
            TAG_POLYLINE = "polyline",

            VIEW_BOX = "viewBox",

    TAG_PATH = "path",
    ATTR_D = "d",
    CLASS_ATTR = "class";

    /**
     * Maps a CSS class name, without its dot, to that class's property map. parseStyleSheet fills
     * it, and drawPath and renderToBitmap read fill-rule, clip-rule, fill and stroke from it.
     */
    public final Map<String, Map<String, String>> cssClasses = new HashMap<>();

    /*
     * Parses SVG path data into a Path; arcs only move the current point.
     */
    public static Path parsePathData(String ds) {
        // Reads one command letter or one implicit repeat per loop pass, then draws that segment.
        // cx and cy hold the current point in absolute coordinates, so relative commands add it to
        // their operands. An empty string yields an empty Path.
        int n = ds.length();
        char cmd = 0;
        Path p = new Path();
        // Current point. Every command ends by updating it, because the next relative command is
        // measured from here.
        float cx = 0;
        float cy = 0;
        // Control point of the last quadratic segment, in absolute coordinates. 't' and 'T'
        // reflect it when hasCtrl is true.
        float ctrlPtx = 0;
        float ctrlPty = 0;
        // Second control point of the last cubic segment. 's' and 'S' reflect it through the
        // current point to get their first control point.
        float cp1x = 0;
        float cp1y = 0;
        float p1x;
        float p1y;
        float cp2x;
        float cp2y;
        float endX;
        float endY;
        // the previous segment was a quadratic curve
        boolean hasCtrl = false;

        // The scanner's pos is the read index into ds, and every nextFloat call advances it past
        // one number.
        PathScanner scanner = new PathScanner(ds, 0);

        scanner.skipWhitespace();
        float firstX = 0;
        float firstY = 0;
        // firstX and firstY remember the start of the current subpath, which 'z' and 'Z' return
        // to.
        while (scanner.pos < n) {
            char CMD = ds.charAt(scanner.pos);
            char savedCmd;
            switch (CMD) {
                case 'a':
                case 'A':
                case 'c':
                case 'C':
                case 'h':
                case 'H':
                case 'l':
                case 'L':
                case 'm':
                case 'M':
                case 'q':
                case 'Q':
                case 's':
                case 'S':
                case 't':
                case 'T':
                case 'v':
                case 'V':
                case 'z':
                case 'Z':
                    // An explicit command letter becomes the active command. savedCmd keeps it, so
                    // it can be restored after an implicit repeat changes cmd.
                    cmd = CMD;
                    scanner.advance();
                    savedCmd = cmd;
                    break;
                // numbers repeat the previous command; after 'm','M' they are line segments
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                case '-':
                case '+':
                case '.':
                    // A number with no letter in front repeats the previous command. After a move,
                    // SVG treats extra coordinate pairs as line segments, so cmd is switched to
                    // 'l' or 'L' for one segment and restored from savedCmd at the end of the
                    // pass. For example, "M 0 0 10 0 10 10" draws two lines.
                    savedCmd = cmd;
                    switch (cmd) {
                        case 'm':
                            cmd = 'l';
                            break;
                        case 'M':
                            cmd = 'L';
                            break;
                        case 'l':
                        case 'L':
                        case 's':
                        case 'S':
                        case 'q':
                        case 'Q':
                        case 't':
                        case 'T':
                        case 'a':
                        case 'A':
                        case 'c':
                        case 'C':
                            break;
                        // Before any command, or after h, H, v, V, z or Z, a numeric character
                        // does not repeat anything and is skipped one character at a time.
                        default:
                            scanner.advance();
                            continue;
                    }
                    break;
                default:
                    scanner.advance();
                    continue;
            }

            // keep the last cubic control point for a following 's'/'S'
            boolean keepCtrl = true;
            switch (cmd) {
                case 'm':
                    p1x = scanner.nextFloat();
                    p1y = scanner.nextFloat();
                    // Remembers the absolute start of this subpath before cx moves, so that 'z'
                    // can return to it.
                    firstX = cx + p1x;
                    firstY = cy + p1y;
                    p.rMoveTo(p1x, p1y);
                    cx += p1x;
                    cy += p1y;
                    hasCtrl = false;
                    keepCtrl = false;
                    break;
                case 'l':
                    p1x = scanner.nextFloat();
                    p1y = scanner.nextFloat();
                    p.rLineTo(p1x, p1y);
                    cx += p1x;
                    cy += p1y;
                    hasCtrl = false;
                    keepCtrl = false;
                    break;
                case 'M':
                    cx = scanner.nextFloat();
                    cy = scanner.nextFloat();
                    p.moveTo(cx, cy);
                    firstX = cx;
                    firstY = cy;
                    hasCtrl = false;
                    keepCtrl = false;
                    break;
                case 'L':
                    cx = scanner.nextFloat();
                    cy = scanner.nextFloat();
                    p.lineTo(cx, cy);
                    hasCtrl = false;
                    keepCtrl = false;
                    break;
                case 'c':
                    // Relative cubic: all three points are offsets from the same starting point.
                    // cx is overwritten only on the last pair, so the two control points are
                    // computed from the old cx.
                    p1x = scanner.nextFloat() + cx;
                    p1y = scanner.nextFloat() + cy;
                    cp1x = scanner.nextFloat() + cx;
                    cp1y = scanner.nextFloat() + cy;
                    cx = scanner.nextFloat() + cx;
                    cy = scanner.nextFloat() + cy;
                    p.cubicTo(p1x, p1y, cp1x, cp1y, cx, cy);
                    hasCtrl = false;
                    break;
                case 'C':
                    p1x = scanner.nextFloat();
                    p1y = scanner.nextFloat();
                    cp1x = scanner.nextFloat();
                    cp1y = scanner.nextFloat();
                    cx = scanner.nextFloat();
                    cy = scanner.nextFloat();
                    p.cubicTo(p1x, p1y, cp1x, cp1y, cx, cy);
                    hasCtrl = false;
                    break;
                case 'q':
                    // Android's Path is fed a cubic instead of a quadratic. The two cubic control
                    // points lie two thirds of the way from each end toward the quadratic control
                    // point. Example: from (0,0) with control (30,60) to end (90,0), p1 = (20,40)
                    // and cp1 = (90 + (30-90)*2/3, 0 + 60*2/3) = (50,40).
                    ctrlPtx = scanner.nextFloat() + cx;
                    ctrlPty = scanner.nextFloat() + cy;
                    endX = scanner.nextFloat() + cx;
                    endY = scanner.nextFloat() + cy;
                    p1x = (ctrlPtx - cx) * (2.0f / 3.0f) + cx;
                    p1y = (ctrlPty - cy) * (2.0f / 3.0f) + cy;
                    cp1x = (ctrlPtx - endX) * (2.0f / 3.0f) + endX;
                    cp1y = (ctrlPty - endY) * (2.0f / 3.0f) + endY;
                    p.cubicTo(p1x, p1y, cp1x, cp1y, endX, endY);
                    cx = endX;
                    cy = endY;
                    hasCtrl = true;
                    break;
                case 'Q':
                    ctrlPtx = scanner.nextFloat();
                    ctrlPty = scanner.nextFloat();
                    endX = scanner.nextFloat();
                    endY = scanner.nextFloat();
                    p1x = (ctrlPtx - cx) * (2.0f / 3.0f) + cx;
                    p1y = (ctrlPty - cy) * (2.0f / 3.0f) + cy;
                    cp1x = (ctrlPtx - endX) * (2.0f / 3.0f) + endX;
                    cp1y = (ctrlPty - endY) * (2.0f / 3.0f) + endY;
                    p.cubicTo(p1x, p1y, cp1x, cp1y, endX, endY);
                    cx = endX;
                    cy = endY;
                    hasCtrl = true;
                    break;
                case 's':
                    // Smooth cubic: the first control point is cp1 reflected through the current
                    // point. After a command that reset cp1, it equals the start point. For
                    // example, after "L 10 10", p1 = 2*10 - 10 = 10.
                    cp2x = scanner.nextFloat() + cx;
                    cp2y = scanner.nextFloat() + cy;
                    endX = scanner.nextFloat() + cx;
                    endY = scanner.nextFloat() + cy;
                    p1x = 2 * cx - cp1x;
                    p1y = 2 * cy - cp1y;
                    // The new second control point is stored in cp1, so a following 's' reflects
                    // this one.
                    cp1x = cp2x;
                    cp1y = cp2y;
                    p.cubicTo(p1x, p1y, cp1x, cp1y, endX, endY);
                    cx = endX;
                    cy = endY;
                    hasCtrl = false;
                    break;
                case 'S':
                    cp2x = scanner.nextFloat();
                    cp2y = scanner.nextFloat();
                    endX = scanner.nextFloat();
                    endY = scanner.nextFloat();
                    p1x = 2 * cx - cp1x;
                    p1y = 2 * cy - cp1y;
                    cp1x = cp2x;
                    cp1y = cp2y;
                    p.cubicTo(p1x, p1y, cp1x, cp1y, endX, endY);
                    cx = endX;
                    cy = endY;
                    hasCtrl = false;
                    break;
                case 't':
                    endX = scanner.nextFloat() + cx;
                    endY = scanner.nextFloat() + cy;
                    // Smooth quadratic: with no previous quadratic, the control point is the
                    // current point and the segment is a straight line. Otherwise it is the old
                    // control reflected through the current point. Example: after Q 10 20 20 0
                    // from (0,0), "T 40 0" uses the control point 2*(20,0) - (10,20) = (30,-20).
                    if (!hasCtrl) {
                        ctrlPtx = cx;
                        ctrlPty = cy;
                    } else {
                        ctrlPtx = 2 * cx - ctrlPtx;
                        ctrlPty = 2 * cy - ctrlPty;
                    }
                    p1x = (ctrlPtx - cx) * (2.0f / 3.0f) + cx;
                    p1y = (ctrlPty - cy) * (2.0f / 3.0f) + cy;
                    cp1x = (ctrlPtx - endX) * (2.0f / 3.0f) + endX;
                    cp1y = (ctrlPty - endY) * (2.0f / 3.0f) + endY;
                    p.cubicTo(p1x, p1y, cp1x, cp1y, endX, endY);
                    cx = endX;
                    cy = endY;
                    hasCtrl = true;
                    break;
                case 'T':
                    endX = scanner.nextFloat();
                    endY = scanner.nextFloat();
                    if (!hasCtrl) {
                        ctrlPtx = cx;
                        ctrlPty = cy;
                    } else {
                        ctrlPtx = 2 * cx - ctrlPtx;
                        ctrlPty = 2 * cy - ctrlPty;
                    }
                    p1x = (ctrlPtx - cx) * (2 / 3f) + cx;
                    p1y = (ctrlPty - cy) * (2 / 3f) + cy;
                    cp1x = (ctrlPtx - endX) * (2 / 3f) + endX;
                    cp1y = (ctrlPty - endY) * (2 / 3f) + endY;
                    p.cubicTo(p1x, p1y, cp1x, cp1y, endX, endY);
                    cx = endX;
                    cy = endY;
                    hasCtrl = true;
                    break;
                case 'a':
                    // The five arc parameters (radii, rotation, large-arc flag and sweep flag) are
                    // read and discarded. Only the end point is used, and the current point moves
                    // there without drawing.
                    scanner.nextFloat();
                    scanner.nextFloat();
                    scanner.nextFloat();
                    scanner.nextFloat();
                    scanner.nextFloat();
                    // Relative arc end point, added to the current point before the move.
                    cx += scanner.nextFloat();
                    cy += scanner.nextFloat();
                    p.moveTo(cx, cy);
                    hasCtrl = false;
                    keepCtrl = false;
                    break;
                case 'A':
                    scanner.nextFloat();
                    scanner.nextFloat();
                    scanner.nextFloat();
                    scanner.nextFloat();
                    scanner.nextFloat();
                    cx = scanner.nextFloat();
                    cy = scanner.nextFloat();
                    p.moveTo(cx, cy);
                    hasCtrl = false;
                    keepCtrl = false;
                    break;
                case 'h':
                    float x = scanner.nextFloat();
                    p.rLineTo(x, 0);
                    cx += x;
                    hasCtrl = false;
                    keepCtrl = false;
                    break;
                case 'H':
                    x = scanner.nextFloat();
                    p.lineTo(x, cy);
                    cx = x;
                    hasCtrl = false;
                    keepCtrl = false;
                    break;
                case 'v':
                    float y = scanner.nextFloat();
                    p.rLineTo(0, y);
                    cy += y;
                    hasCtrl = false;
                    keepCtrl = false;
                    break;
                case 'V':
                    y = scanner.nextFloat();
                    p.lineTo(cx, y);
                    cy = y;
                    hasCtrl = false;
                    keepCtrl = false;
                    break;
                case 'z':
                case 'Z':
                    // Closes the subpath, then moves to its start, so that relative commands after
                    // 'z' are measured from the same point Android uses.
                    p.close();
                    p.moveTo(firstX, firstY);
                    cx = firstX;
                    cp1x = cx;
                    cy = firstY;
                    cp1y = cy;
                    hasCtrl = false;
                    break;
                default:
                    keepCtrl = false;
                    break;
            }
            // Sets cp1 to the current point. A following 's' then reflects to the start point
            // itself, as SVG requires when the previous segment was not a cubic.
            if (!keepCtrl) {
                cp1x = cx;
                cp1y = cy;
            }
            // Whitespace after the operands is skipped so the next pass starts at a command letter
            // or a number. cmd is restored from savedCmd so the m-to-l switch lasts for one
            // segment only.
            scanner.skipWhitespace();
            cmd = savedCmd;
        }

        return p;
    }

    // Arcs are not drawn.
    public static void arcTo(Path path, float lastx, float lasty, float x, float y,
                             float degree, float rx, float ry,
                             int largeArc, int sweep) {
    }

    /**
     * Draws a path element. The Path is scaled to pixels here unless a matrix transform already
     * includes the scale. The fill also extends bounds, though through shapeBounds rather than the
     * path geometry.
     */
    public final void drawPath(Element element, int defaultColor) {
        if (element == null) {
            return;
        }
        // getAttribute returns an empty string when d is missing, and that parses to an empty
        // Path.
        Path p = parsePathData(element.getAttribute(ATTR_D));

        // Even-odd filling is taken from the attributes or, failing that,
        // from the element's CSS class.
        String fillRule = element.getAttribute("fill-rule");
        String clipRule = element.getAttribute("clip-rule");
        if (StringUtils.isEqual("evenodd", fillRule) || StringUtils.isEqual("evenodd", clipRule)) {
            p.setFillType(Path.FillType.EVEN_ODD);
        } else {
            // The class attribute is used whole as the map key, so "a b" looks up a class named "a
            // b". A property from the class replaces the attribute value only when the class
            // defines it.
            String styleStr = element.getAttribute("class");
            if (cssClasses.containsKey(styleStr)) {
                Map<String, String> style = cssClasses.get(styleStr);
                if (style != null) {
                    if (style.containsKey("fill-rule")) {
                        fillRule = style.get("fill-rule");
                    }
                    if (style.containsKey("clip-rule")) {
                        clipRule = style.get("clip-rule");
                    }
                    if (StringUtils.isEqual("evenodd", fillRule) || StringUtils.isEqual("evenodd", clipRule)) {
                        p.setFillType(Path.FillType.EVEN_ODD);
                    }
                }
            }
        }

        // parseMatrix multiplies all six matrix values by scale, so scaling the path as well would
        // apply scale twice. For every other transform the points are scaled here and
        // parseTransform scales only its translations.
        Matrix matrix = new Matrix();
        if (!hasMatrixTransform(element)) {
            matrix.postScale(scale, scale);
        }
        p.transform(matrix);

        // The canvas is saved and concatenated before drawing, so the transform applies to both
        // the fill and the stroke pass.
        if (hasTransform(element)) {
            if (hasMatrixTransform(element)) {
                applyMatrixTransform(element);
            } else {
                applyTransform(element);
            }
        }

        // Style lookups read the inline style attribute first, then presentation attributes. CSS
        // classes reach the fill only through defaultColor.
        ElementStyle infoStyle = new ElementStyle(element);
        // Fill is drawn before stroke so the outline lies on top. Each apply call reconfigures the
        // shared paint for its pass.
        if (applyFill(infoStyle, null, defaultColor)) {
            extendBoundsByPath(p);
            canvas.drawPath(p, paint);
        }
        if (applyStroke(infoStyle)) {
            canvas.drawPath(p, paint);
        }

        // Must pair with the earlier save, or later shapes inherit this element's canvas
        // transform.
        if (hasTransform(element)) {
            restoreTransform();
        }
    }

    /**
     * Draws a rect element from x, y, width and height. A missing value becomes 0. A value with a
     * unit other than px throws in readFloatOrDefault.
     */
    public final void drawRect(Element element, int defaultColor) {
        if (element == null) {
            return;
        }

        // scaleVar converts user units to pixels. Under a matrix transform it drops to 1, because
        // the canvas matrix already contains scale.
        float scaleVar = scale;

        if (hasTransform(element)) {
            if (hasMatrixTransform(element)) {
                applyMatrixTransform(element);
                scaleVar = 1;
            } else {
                applyTransform(element);
            }
        }

        // Each coordinate is scaled by scaleVar. For example, x = 10 with scale 2 and no matrix
        // gives 20 pixels.
        Float x = readFloatOrDefault("x", element, null);
        float xVar = (x != null) ? x * scaleVar : 0;
        Float y = readFloatOrDefault("y", element, null);
        float yVar = (y != null) ? y * scaleVar : 0;
        Float width = readFloatOrDefault("width", element, null);
        float widthVar = (width != null) ? width * scaleVar : 0;
        Float height = readFloatOrDefault("height", element, null);
        float heightVar = (height != null) ? height * scaleVar : 0;

        ElementStyle infoStyle = new ElementStyle(element);

        // The fill pass extends bounds with the top-left and bottom-right corners. The stroke pass
        // leaves bounds alone.
        if (applyFill(infoStyle,null, defaultColor)) {
            extendBoundsByRect(xVar, yVar, widthVar, heightVar);
            canvas.drawRect(xVar, yVar, xVar + widthVar, yVar + heightVar, paint);
        }
        if (applyStroke(infoStyle)) {
            canvas.drawRect(xVar, yVar, xVar + widthVar, yVar + heightVar, paint);
        }

        if (hasTransform(element)) {
            restoreTransform();
        }
    }

    /**
     * Draws a circle from cx, cy and r, using the same transform and scaling rules as drawRect.
     */
    public final void drawCircle(Element element, int defaultColor) {
        if (element == null) {
            return;
        }

        float scaleVar = scale;

        // Check if circle element has a transform attribute.
        if (hasTransform(element)) {
            if (hasMatrixTransform(element)) {
                applyMatrixTransform(element);
                scaleVar = 1;
            } else {
                applyTransform(element);
            }
        }

        // Read the coordinates and radius
        Float cx = readFloatOrDefault("cx", element, null);
        float cxVar = (cx != null) ? cx * scaleVar : 0;
        Float cy = readFloatOrDefault("cy", element, null);
        float cyVar = (cy != null) ? cy * scaleVar : 0;
        Float r = readFloatOrDefault("r", element, null);
        float rVar = (r != null) ? r * scaleVar : 0;

        ElementStyle infoStyle = new ElementStyle(element);
        if (applyFill(infoStyle,null, defaultColor)) {
            // The bounds grow by the circle's bounding square, from (cx - r, cy - r) to (cx + r,
            // cy + r).
            extendBoundsByPoint(cxVar - rVar, cyVar - rVar);
            extendBoundsByPoint(cxVar + rVar, cyVar + rVar);
            canvas.drawCircle(cxVar, cyVar, rVar, paint);
        }
        if (applyStroke(infoStyle)) {
            canvas.drawCircle(cxVar, cyVar, rVar, paint);
        }

        if (hasTransform(element)) {
            restoreTransform();
        }
    }

    /**
     * A line has no interior, so only the stroke pass runs and defaultColor is not taken. Without
     * a stroke colour the line draws nothing.
     */
    public final void drawLine(Element element) {
        if (element == null) {
            return;
        }

        float scaleVar = scale;

        if (hasTransform(element)) {
            if (hasMatrixTransform(element)) {
                applyMatrixTransform(element);
                scaleVar = 1;
            } else {
                applyTransform(element);
            }
        }

        Float x1 = readFloatOrDefault("x1", element, null);
        float x1Var = (x1 != null) ? x1 * scaleVar : 0;
        Float x2 = readFloatOrDefault("x2", element, null);
        float x2Var = (x2 != null) ? x2 * scaleVar : 0;
        Float y1 = readFloatOrDefault("y1", element, null);
        float y1Var = (y1 != null) ? y1 * scaleVar : 0;
        Float y2 = readFloatOrDefault("y2", element, null);
        float y2Var = (y2 != null) ? y2 * scaleVar : 0;

        ElementStyle infoStyle = new ElementStyle(element);

        // Here bounds are extended in the stroke pass, unlike the other shapes, which extend
        // bounds only when filled.
        if (applyStroke(infoStyle)) {
            extendBoundsByPoint(x1Var, y1Var);
            extendBoundsByPoint(x2Var, y2Var);
            canvas.drawLine(x1Var, y1Var, x2Var, y2Var, paint);
        }

        if (hasTransform(element)) {
            restoreTransform();
        }
    }

    /**
     * Draws an ellipse from cx, cy, rx and ry through the shared shapeBounds rectangle.
     */
    public final void drawEllipse(Element element, int defaultColor) {
        if (element == null) {
            return;
        }

        float scaleVar = scale;

        if (hasTransform(element)) {
            if (hasMatrixTransform(element)) {
                applyMatrixTransform(element);
                scaleVar = 1;
            } else {
                applyTransform(element);
            }
        }

        Float cx = readFloatOrDefault("cx", element, null);
        float cxVar = (cx != null) ? cx * scaleVar : 0;
        Float cy = readFloatOrDefault("cy", element, null);
        float cyVar = (cy != null) ? cy * scaleVar : 0;
        Float rx = readFloatOrDefault("rx", element, null);
        float rxVar = (rx != null) ? rx * scaleVar : 0;
        Float ry = readFloatOrDefault("ry", element, null);
        float ryVar = (ry != null) ? ry * scaleVar : 0;

        ElementStyle infoStyle = new ElementStyle(element);

        // shapeBounds is set to the ellipse's box even when nothing is drawn. extendBoundsByPath
        // later reads it for paths, polygons and polylines.
        shapeBounds.set(cxVar - rxVar, cyVar - ryVar, cxVar + rxVar, cyVar + ryVar);

        if (applyFill(infoStyle, null, defaultColor)) {
            extendBoundsByPoint(cxVar - rxVar, cyVar - ryVar);
            extendBoundsByPoint(cxVar + rxVar, cyVar + ryVar);
            canvas.drawOval(shapeBounds, paint);
        }
        if (applyStroke(infoStyle)) {
            canvas.drawOval(shapeBounds, paint);
        }

        if (hasTransform(element)) {
            restoreTransform();
        }
    }

    /**
     * Draws a closed polygon from the points attribute. A missing attribute or an empty number
     * list returns before any canvas save, so there is nothing to restore.
     */
    public final void drawPolygon(Element element, int defaultColor) {
        if (element == null) {
            return;
        }

        // readPoints returns null when the attribute is missing. parseNumbers splits the values on
        // spaces, commas and minus signs.
        ParsedNumbers pn = readPoints("points", element);
        if (pn == null) {
            return;
        }

        Path p = new Path();
        ArrayList<Float> points = pn.values;
        if (points == null || points.size() == 0) {
            return;
        }

        if (hasTransform(element)) {
            if (hasMatrixTransform(element)) {
                applyMatrixTransform(element);
            } else {
                applyTransform(element);
            }
        }

        ElementStyle infoStyle = new ElementStyle(element);

        // Values are read as x, y pairs. The first pair starts the subpath and each later pair
        // adds a line.
        p.moveTo(points.get(0), points.get(1));
        for (int i = 2; i < points.size(); i += 2) {
            float x = points.get(i);
            float y = points.get(i + 1);
            p.lineTo(x, y);
        }
        p.close();

        // Points are parsed in user units and converted to pixels after the path is built.
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        p.transform(matrix);

        if (applyFill(infoStyle,null, defaultColor)) {
            extendBoundsByPath(p);
            canvas.drawPath(p, paint);
        }
        if (applyStroke(infoStyle)) {
            canvas.drawPath(p, paint);
        }

        if (hasTransform(element)) {
            restoreTransform();
        }
    }

    /**
     * Same as drawPolygon but the path is left open. It can still be filled, in which case Android
     * fills it as if closed.
     */
    public final void drawPolyline(Element element, int defaultColor) {
        if (element == null) {
            return;
        }

        ParsedNumbers pn = readPoints("points", element);
        if (pn == null) {
            return;
        }

        Path p = new Path();
        ArrayList<Float> points = pn.values;
        if (points == null || points.size() == 0) {
            return;
        }

        if (hasTransform(element)) {
            if (hasMatrixTransform(element)) {
                applyMatrixTransform(element);
            } else {
                applyTransform(element);
            }
        }

        ElementStyle infoStyle = new ElementStyle(element);

        // Consecutive pairs become line segments, starting from the first pair.
        p.moveTo(points.get(0), points.get(1));
        for (int i = 2; i < points.size(); i += 2) {
            float x = points.get(i);
            float y = points.get(i + 1);
            p.lineTo(x, y);
        }

        // Converts the user-unit path to pixels with the scale factor from createCanvas.
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        p.transform(matrix);

        if (applyFill(infoStyle,null, defaultColor)) {
            extendBoundsByPath(p);
            canvas.drawPath(p, paint);
        }
        if (applyStroke(infoStyle)) {
            canvas.drawPath(p, paint);
        }

        if (hasTransform(element)) {
            restoreTransform();
        }
    }

    /**
     * Runs the whole pipeline and returns the bitmap, or null when the file is missing, the XML
     * fails to parse, the size is invalid, no shapes are found, or any step throws.
     */
    public Bitmap renderToBitmap(String inPath, float reqWidth, float reqHeight, int defaultColor) {
        if (!FileUtils.exists(inPath)) {
            return null;
        }
        File inFile = new File(inPath);

        try {
            // Prepare the XML
            FileInputStream fis = new FileInputStream(inFile);
            // The default factory is not namespace-aware, so getTagName returns names as written,
            // including any prefix.
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            Document doc = docBuilder.parse(fis);
            root = doc.getDocumentElement();

            // Prepare the Canvas

            canvas = createCanvas(reqWidth, reqHeight);
            // createCanvas returns null when root has no positive width or height.
            if (canvas == null) {
                return null;
            }

            // Initialize the paint
            paint = new Paint();
            // The alpha is set to 255 after the colour, so the paint starts fully opaque whatever
            // alpha defaultColor carries.
            paint.setColor(defaultColor);
            paint.setAlpha(255);

            // Prepare for the CSS styling
            NodeList list = root.getElementsByTagName("style");
            // Every text child of every style element is parsed into cssClasses. Later rules for
            // the same class replace earlier ones.
            if (list != null) {
                for (int i = 0; i < list.getLength(); i++) {
                    Element item = (Element) list.item(i);
                    NodeList children = item.getChildNodes();
                    if (children != null && children.getLength() > 0) {
                        for (int j = 0; j < children.getLength(); j++) {
                            Node child = children.item(j);
                            String textContent = child.getNodeValue();
                            parseStyleSheet(textContent, cssClasses);
                        }
                    }
                }
            }

            // collect the shapes
            List<Element> shapes = new ArrayList<Element>();
            // Collects shapes in document order, which is also the painting order, so later
            // elements cover earlier ones.
            this.collectShapes(root, shapes);
            if (shapes.size() == 0) {
                return null;
            }

            // draw the shapes one-by-one according to their tags
            for (int i = 0; i < shapes.size(); i++) {
                // The shape's CSS class picks its default colour. A class fill wins over a class
                // stroke, and only one of the two is used.
                Element element = shapes.get(i);
                String cssStyle = element.getAttribute(CLASS_ATTR);
                int styleColor = defaultColor;
                if (cssClasses.containsKey(cssStyle)) {
                    Map<String, String> style = cssClasses.get(cssStyle);
                    if (style != null) {
                        if (style.containsKey("fill")) {
                            String color = style.get("fill");
                            // Color.parseColor needs six or eight hex digits, so "#f00" becomes
                            // "#ff0000" first.
                            color = expandShortHex(color);
                            // A colour of "none", or a fill that expands to null, gives 0. That
                            // value is fully transparent, so the default fill draws nothing
                            // visible.
                            if (color == null || StringUtils.isEqual(color, "none")) {
                                styleColor = 0;
                            } else {
                                // An unrecognised colour makes parseColor throw, and the catch
                                // below turns that into a null result for the whole render.
                                styleColor = Color.parseColor(color);
                            }
                        } else if (style.containsKey("stroke")) {
                            String color = style.get("stroke");
                            color = expandShortHex(color);
                            if (StringUtils.isEqual(color, "none")) {
                                styleColor = 0;
                            } else {
                                styleColor = Color.parseColor(color);
                            }
                        }
                    }
                }

                // The switch matches the tag constants. Only collected tags reach it, and path
                // shares its branch with default.
                String tag = element.getTagName();
                switch (tag) {
                    case TAG_RECT:
                        drawRect(element, styleColor);
                        break;

                    case TAG_CIRCLE:
                        drawCircle(element, styleColor);
                        break;

                    case TAG_ELLIPSE:
                        drawEllipse(element, styleColor);
                        break;

                    case TAG_LINE:
                        drawLine(element);
                        break;

                    case TAG_POLYGON:
                        drawPolygon(element, styleColor);
                        break;

                    case TAG_POLYLINE:
                        drawPolyline(element, styleColor);
                        break;

                    case TAG_PATH:
                    default:
                        drawPath(element, styleColor);
                        break;
                }
            }

            // Shapes that drew nothing leave the bitmap untouched but do not fail the render.
            return bitmap;
        } catch (Throwable e) {
            // Any Throwable, including parse, number and out-of-range errors, is printed and the
            // method returns null.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Extracts class rules of the form ".name { key: value; ... }" and puts one property map per
     * class into result.
     */
    public final void parseStyleSheet(String textContent, Map<String, Map<String, String>> result){
        // Group 1 is the class name up to the whitespace or brace before "{". Group 2 is
        // everything up to the first "}". Example: ".st0{fill:#FF0000;stroke:none}" gives "st0"
        // mapped to {fill=#FF0000, stroke=none}.
        Pattern classPattern = Pattern.compile("\\.(\\S+)\\s*\\{([^}]*)\\}");
        Matcher classMatcher = classPattern.matcher(textContent);

        while (classMatcher.find()) {
            String className = classMatcher.group(1);
            String stylePairs = classMatcher.group(2);
            if (StringUtils.isEmpty(stylePairs)) {
                continue;
            }
            Map<String, String> styles = new HashMap<>();
            // Declarations are split on ";" and each one on ":". A declaration with no colon, or
            // with more than one, is dropped.
            String[] pairs = stylePairs.split(";");
            for (String pair : pairs) {
                pair = pair.trim();
                if (pair.isEmpty()) {
                    continue;
                }

                String[] keyValue = pair.split(":");
                if (keyValue.length == 2) {
                    String key = keyValue[0].trim();
                    String value = keyValue[1].trim();
                    styles.put(key, value);
                }
            }
            // put replaces any earlier map for the same class instead of merging with it.
            result.put(className, styles);
        }
    }

    /**
     * Doubles each digit of a three-digit hex colour: "#abc" becomes "#aabbcc". Null, empty,
     * non-"#" and other-length strings come back unchanged.
     */
    public final String expandShortHex(String hex) {
        if (StringUtils.isEmpty(hex) || !hex.startsWith("#")) {
            return hex;
        }

        if (hex.length() == 4) {
            char r = hex.charAt(1);
            char g = hex.charAt(2);
            char b = hex.charAt(3);

            return "#" + r + r + g + g + b + b;
        }

        return hex;
    }

    /**
     * Builds an Android Matrix from an SVG matrix(a b c d e f) string. It returns null when the
     * text does not start with "matrix(" or does not hold exactly six numbers.
     */
    public final Matrix parseMatrix(String transformOrigin) {
        if (StringUtils.isEmpty(transformOrigin)) {
            return null;
        }
        if (transformOrigin.startsWith("matrix(")) {
            // Drops the "matrix(" prefix and the final character. parseNumbers also stops at a
            // ")".
            ParsedNumbers pn = parseNumbers(transformOrigin.substring(7, transformOrigin.length() - 1));
            // The SVG values a, c, e go in the first row and b, d, f in the second, all times
            // scale. Example: matrix(1 0 0 1 10 20) with scale 2 gives the rows [2 0 20] and [0 2
            // 40], which maps user units straight to pixels.
            if (pn.values.size() == 6) {
                Matrix m = new Matrix();

                // ordering of parameters in Matrix:
                // /    0     1     2   \
                // | android x skew  tx  |
                // | skew android y  ty  |
                // \    0     0     1   /
                //  <===> In 3x3 matrix, android use x and y as 1st and 5th elements.
                //
                // Matrix in SVG:
                // \       (2x3 transform matrix)      /
                // \ sx        shx_y      x-translate  /
                // \ shy_x     sy         y-translate  /
                //  <===> In 2x3 matrix, sx and sy are 1st and 4th elements, shx_y and
                //  <===> shy_x are shear or skew matrix element 2 and 3.
                //
                m.setValues(new float[]{
                        pn.values.get(0) * scale,
                        pn.values.get(2) * scale,
                        pn.values.get(4) * scale,
                        pn.values.get(1) * scale,
                        pn.values.get(3) * scale,
                        pn.values.get(5) * scale,
                        0.0f, 0.0f, 1.0f
                });

                return m;
            }
        }

        return null;
    }

    /**
     * Builds one matrix from a transform list such as "translate(10,0) rotate(45)". Only translate
     * values and rotation centres are multiplied by scale, because the caller has already scaled
     * the points.
     */
    public final Matrix parseTransform(String transformOrigin) {
        if (StringUtils.isEmpty(transformOrigin)) {
            return null;
        }
        Matrix m = new Matrix();
        // Splits after each ")" and drops the whitespace around it, giving one function per entry.
        String[] commands = transformOrigin.split("\\s*(?<=\\))\\s*");
        if (commands.length == 0) {
            return m;
        }
        // Walks the list from last to first with post-operations, so the rightmost function is
        // applied to points first, as SVG requires. For "translate(10,0) rotate(90)" the rotation
        // happens first and the translation after.
        for (int i = commands.length; --i >= 0; ) {
            final String transform = commands[i];
            if (transform.contains("translate(")) {
                ParsedNumbers pn = parseNumbers(transform.substring(transform.indexOf("translate(") + 10));
                if (pn.values.size() > 0) {
                    float pX0 = pn.getValue2(0);
                    float pY0 = 0.0f;
                    if (pn.values.size() > 1) {
                        pY0 = pn.getValue2(1);
                    }
                    // translate(x) with one value moves along x only. The offsets are converted to
                    // pixels.
                    m.postTranslate(pX0 * scale, pY0 * scale);
                }
            }
            if (transform.contains("scale(")) {
                ParsedNumbers pn = parseNumbers(transform.substring(transform.indexOf("scale(") + 6));
                if (pn.values.size() > 0) {
                    // scale(s) with one value scales both axes by s.
                    m.postScale(pn.getValue2(0), pn.values.size() > 1 ? pn.getValue2(1) : pn.getValue2(0));
                }
            }
            if (transform.contains("skewX(")) {
                ParsedNumbers pn = parseNumbers(transform.substring(transform.indexOf("skewX(") + 6));
                if (pn.values.size() > 0) {
                    // The skew angle in degrees becomes its tangent, which is the shear factor
                    // Android expects. For example, 45 degrees gives 1.
                    m.postSkew((float) (Math.tan(Math.toRadians(pn.getValue2(0)))), 0);
                }
            }
            if (transform.contains("skewY(")) {
                ParsedNumbers pn = parseNumbers(transform.substring(transform.indexOf("skewY(") + 6));
                if (pn.values.size() > 0) {
                    m.postSkew(0, (float) (Math.tan(Math.toRadians(pn.getValue2(0)))));
                }
            }
            if (transform.contains("rotate(")) {
                final ParsedNumbers pn = parseNumbers(transform.substring(transform.indexOf("rotate(") + 7));
                if (pn.values.size() > 0) {
                    float cx = 0.0f;
                    float cy = 0.0f;
                    float r = pn.getValue2(0);
                    // The centre is used only when three numbers are given. With one or two,
                    // rotation is about the origin.
                    if (pn.values.size() > 2) {
                        cx = pn.getValue2(1);
                        cy = pn.getValue2(2);
                    }
                    // Moving the centre to the origin, rotating and moving it back rotates about
                    // (cx, cy) in pixel space.
                    m.postTranslate(-cx * scale, -cy * scale);
                    m.postRotate(r);
                    m.postTranslate(cx * scale, cy * scale);
                }
            }
        }

        return m;
    }

    /**
     * Saves the canvas and concatenates the matrix transform. The flag records the save for
     * restoreTransform.
     */
    public final void applyMatrixTransform(Element element) {
        String transform = readAttributeValue("transform", element);
        // The draw methods call this only when the attribute is non-empty, so in practice the flag
        // is true and the save always happens.
        hasTransform = transform != null;
        if (hasTransform) {
            Matrix t = parseMatrix(transform);
            canvas.save();
            canvas.concat(t);
        }
    }
    /**
     * Same as applyMatrixTransform but builds the matrix with parseTransform. Each call must be
     * followed by restoreTransform.
     */
    public final void applyTransform(Element element) {
        String transform = readAttributeValue("transform", element);
        hasTransform = transform != null;
        if (hasTransform) {
            Matrix t = parseTransform(transform);
            canvas.save();
            canvas.concat(t);
        }
    }

    // whether the last applied transform saved the canvas state
    public static boolean hasTransform;
    /**
     * Undoes one canvas.save. The flag is static, so it is shared by every instance and reflects
     * only the last apply call.
     */
    public final void restoreTransform() {
        if (hasTransform) {
            canvas.restore();
        }
    }

    /**
     * Sets up the shared paint for filling and returns whether the caller should fill. The return
     * value and defaultColor choose between an explicit colour, the default colour and no fill.
     */
    public final boolean applyFill(ElementStyle infoStyle, HashMap<String, Shader> shaders, int defaultColor) {
        // display:none suppresses the fill. applyStroke checks the same property.
        if ("none".equals(infoStyle.getString("display"))) {
            return false;
        }

        String fillString = infoStyle.getString("fill");
        // A url(#id) fill is looked up in the shaders map, and a missing id means no fill. Every
        // draw method passes null here, so fills always go through the colour branch.
        if (shaders != null && fillString != null && fillString.startsWith("url(#")) {
            // It is a gradient fill
            String id = fillString.substring(5, fillString.length() - 1);
            Shader s = shaders.get(id);
            if (s != null) {
                paint.setShader(s);
                paint.setStyle(Paint.Style.FILL);
                return true;
            } else {
                return false;
            }
        } else {
            // It is a color
            paint.setShader(null);
            // getColor reads only values that start with "#". Named colours and "none" return
            // null.
            Integer c = infoStyle.getColor("fill");
            if (c != null) {
                // Forces full opacity over the parsed 24-bit value: "#ff8000" becomes 0xffff8000.
                int color = 0xff000000 | c.intValue();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color);
                return true;
            } else if (infoStyle.getString("fill") == null &&
                    infoStyle.getString("stroke") == null) {
                // With neither fill nor stroke given, the shape is filled with defaultColor, which
                // may come from its CSS class.
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(defaultColor);
                return true;
            } else {
                // A fill that could not be parsed, such as "none" or a named colour, or a shape
                // with a stroke but no fill, draws no fill. The paint is still reset to
                // defaultColor.
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(defaultColor);
                return false;
            }
        }
    }

    /**
     * Bounds of everything filled so far.
     */
    public final RectF bounds = new RectF(
            Float.POSITIVE_INFINITY,
            Float.POSITIVE_INFINITY,
            Float.NEGATIVE_INFINITY,
            Float.NEGATIVE_INFINITY
    );

    /**
     * Scratch rectangle in pixels. drawEllipse writes it, and createCanvas sets it to the full
     * image when no size is requested. extendBoundsByPath reads it.
     */
    public final RectF shapeBounds = new RectF();

    /**
     * Widens bounds to include one point. Because bounds start at +inf/-inf, the first point sets
     * all four edges.
     */
    public final void extendBoundsByPoint(float x, float y) {
        if (x < bounds.left) {
            bounds.left = x;
        }
        if (x > bounds.right) {
            bounds.right = x;
        }
        if (y < bounds.top) {
            bounds.top = y;
        }
        if (y > bounds.bottom) {
            bounds.bottom = y;
        }
    }

    /**
     * Extends the bounds by the rectangle at (x, y) with the given size
     * by calling extendBoundsByPoint twice.
     */
    public final void extendBoundsByRect(float x, float y, float width, float height) {
        // With a negative width or height, the two points still widen bounds correctly, since each
        // edge is checked on its own.
        extendBoundsByPoint(x, y);
        extendBoundsByPoint(x + width, y + height);
    }

    /**
     * Extends the bounds by the corners of shapeBounds; the path itself
     * is not measured.
     */
    public final void extendBoundsByPath(Path p) {

        // Uses whatever shapeBounds holds from the last ellipse or from createCanvas.
        extendBoundsByPoint(shapeBounds.left, shapeBounds.top);
        extendBoundsByPoint(shapeBounds.right, shapeBounds.bottom);
    }

    /**
     * Sets up the shared paint for stroking and returns true only when a "#"-prefixed stroke
     * colour is present. Width, cap and join are set only when specified, so otherwise they carry
     * over from earlier shapes.
     */
    public final boolean applyStroke(ElementStyle infoStyle) {
        if (
                "none".equals(infoStyle.getString("display"))
        ) {
            return false;
        }
        // Without a parseable stroke colour nothing is stroked, even if a width is given.
        Integer strokeColor = infoStyle.getColor("stroke");
        if (strokeColor != null) {
            Float strokeWidth = infoStyle.getFloat("stroke-width");
            if (strokeWidth != null) {
                // Under a matrix transform the canvas already scales the stroke. Otherwise the
                // width is converted to pixels: stroke-width 2 with scale 1.5 gives 3.
                paint.setStrokeWidth(hasMatrixTransform(infoStyle.element) ? strokeWidth : strokeWidth * scale);
            }

            // Unrecognised or missing cap and join values leave the previous paint setting in
            // place.
            String linecap = infoStyle.getString("stroke-linecap");
            if ("round".equals(linecap)) {
                paint.setStrokeCap(Paint.Cap.ROUND);
            } else if ("square".equals(linecap)) {
                paint.setStrokeCap(Paint.Cap.SQUARE);
            } else if ("butt".equals(linecap)) {
                paint.setStrokeCap(Paint.Cap.BUTT);
            }

            String linejoin = infoStyle.getString("stroke-linejoin");
            if ("miter".equals(linejoin)) {
                paint.setStrokeJoin(Paint.Join.MITER);
            } else if ("round".equals(linejoin)) {
                paint.setStrokeJoin(Paint.Join.ROUND);
            } else if ("bevel".equals(linejoin)) {
                paint.setStrokeJoin(Paint.Join.BEVEL);
            }

            //Color stroke
            int color = 0xff000000 | strokeColor;
            // The colour is made opaque in the same way as applyFill, and STROKE style outlines
            // the geometry instead of filling it.
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            return true;
        }
        return false;
    }

    /**
     * Sizes the output bitmap and sets scale. The SVG aspect ratio is kept, so one requested side
     * is met exactly and the other comes out smaller or equal.
     */
    public final Canvas createCanvas(float inWidth, float inHeight) {
        if (root == null) {
            return null;
        }

        float scaledWidth, scaledHeight;
        float width, height;

        // viewBox takes precedence. Its third and fourth numbers are the width and height, and its
        // first two are not read.
        Attr attr = root.getAttributeNode(VIEW_BOX);
        String viewBox = attr != null ? attr.getValue().trim() : "";
        // An empty viewBox splits into a single empty entry, so the width and height attributes
        // are used instead.
        String[] boxes = viewBox.split("[\\s,]+");
        // The width and height attributes accept a "px" suffix. A missing attribute gives 0, which
        // leads to the null return below.
        width = boxes.length > 2? Float.parseFloat(boxes[2]) : readFloatOrDefault("width", root, 0f);
        height = boxes.length > 3? Float.parseFloat(boxes[3]) : readFloatOrDefault("height", root, 0f);

        // A zero or negative size cannot produce a bitmap, so null is returned.
        if (width <= 0 || height <= 0) {
            return null;
        }

        // Both requested sides must be positive to fit. Otherwise the image is rendered at its
        // natural size.
        if ((!(inWidth <= 0) && !(inHeight <= 0))) {
            // Compares aspect ratios. Example: a 200x100 source into 100x100 has 2 > 1, so it is
            // width-bound, scale = 0.5 and the bitmap is 100x50.
            if (width / height > inWidth / inHeight) {
                scale = inWidth / width;
                scaledWidth = inWidth;
                scaledHeight = scale * height;
            } else {
                scale = inHeight / height;
                scaledWidth = scale * width;
                scaledHeight = inHeight;
            }
        } else {
            // At natural size one user unit is one pixel, and shapeBounds is set to the whole
            // image.
            scale = 1;
            this.shapeBounds.set(0,0,width, height);
            scaledWidth = width;
            scaledHeight = height;
        }

        // The float size is truncated, so 33.7 pixels becomes 33.
        bitmap = Bitmap.createBitmap((int) scaledWidth, (int) scaledHeight, Bitmap.Config.ARGB_8888);
        return new Canvas(this.bitmap);
    }

    /**
     * Depth-first, pre-order walk that appends supported shapes in document order. Every
     * descendant is visited, whatever its parent element is.
     */
    public final void collectShapes(Node node, List<Element> shapes) {
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            Element element = (Element) node;
            String tag = element.getTagName();
            // Exact tag-name match against supportedTags, so case and prefix must match.
            if (supportedTags.contains(tag)) {
                shapes.add(element);
            }
        }

        // Recursively visit child nodes
        NodeList childNodes = node.getChildNodes();
        // Recurses into every child node type. Non-element nodes contribute only their own
        // children.
        for (int i = 0; i < childNodes.getLength(); i++) {
            collectShapes(childNodes.item(i), shapes);
        }
    }

    /**
     * Resolves an element's style properties, with inline style declarations taking priority over
     * presentation attributes of the same name.
     */
    public static class ElementStyle {
        public CssDeclarations style = null;
        public Element element;

        /**
         * Returns null when neither source defines the property, and callers treat that null as
         * "not specified".
         */
        public String getStyleValue(String name) {

            // First, look for the value in the style attribute
            String value = null;
            // style is null when the element has no style attribute.
            if (style != null) {
                value = style.getProperty(name);
            }

            // If none, then read the attributes
            if (value == null) {
                // Falls back to the attribute with the same name, such as fill="#ff0000".
                value = readAttributeValue(name, element);
            }

            return value;
        }


        /**
         * Returns null for a missing or non-numeric value. A "px" suffix is not stripped here, so
         * "2px" gives null.
         */
        public Float getFloat(String name) {
            String v = getStyleValue(name);
            if (v == null) {
                return null;
            }
            try {
                return Float.parseFloat(v);
            } catch (NumberFormatException nfe) {
                return null;
            }
        }

        public Float getFloatOrDefault(String name, float defaultValue) {
            Float ret = getFloat(name);
            return ret != null ? ret : defaultValue;
        }

        /**
         * Parses the hex digits after "#" as one integer. A six-digit colour gives 0xRRGGBB.
         * Non-hex text is caught and gives null.
         */
        public Integer getColor(String name) {
            // Only "#rrggbb" values are read
            String rgbString = getStyleValue(name);
            // Values without "#", such as "none" or named colours, return null without an error.
            if (rgbString != null && rgbString.startsWith("#")) {
                try {
                    return Integer.parseInt(rgbString.substring(1), 16);
                } catch (Throwable e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return null;
        }

        /**
         * Returns the resolved value unchanged, or null when it is missing.
         */
        public String getString(String name) {
            String v = getStyleValue(name);
            if (v == null) {
                return null;
            }
            return v;
        }

        /**
         * Parses the style attribute once, at construction, so later lookups only read the map.
         */
        public ElementStyle(Element element) {
            this.element = element;
            // Parsing the style prop into a map
            String styleAttrValue = readAttributeValue("style", element);
            // readAttributeValue returns null when the attribute is absent, and style then stays
            // null.
            if (styleAttrValue != null) {
                style = new CssDeclarations(styleAttrValue);
            }
        }
    }

    /**
     * Holds one inline style attribute as property-to-value pairs.
     */
    public static class CssDeclarations {
        public HashMap<String, String> properties;

        /**
         * Splits on ";" and then ":". Example: "fill:#fff; stroke-width: 2" gives {fill=#fff,
         * stroke-width=2}.
         */
        public CssDeclarations(String styleAttrValue) {
            this.properties = new HashMap<String, String>();

            for (String line : styleAttrValue.split(";")) {
                // Split the individual lines
                String[] splittedLine = line.split(":");

                // There should be key:value -> 2
                if (splittedLine.length == 2) {
                    // A declaration with no colon, or with extra colons, is dropped. Keys and
                    // values are trimmed, and a repeated key keeps its last value.
                    properties.put(splittedLine[0].trim(), splittedLine[1].trim());
                }
            }
        }

        /**
         * Returns null when the property is absent, which sends ElementStyle on to the attributes.
         */
        public String getProperty(String name) {
            return this.properties.get(name);
        }
    }

    // numbers read from a string and the index where reading stopped
    public static class ParsedNumbers {
        /**
         * Index in the parsed string where reading stopped: at a command letter or ")", or the
         * string length.
         */
        public final int end;
        public final ArrayList<Float> values;

        public ParsedNumbers(ArrayList<Float> values, int end) {
            this.values = values;
            this.end = end;
        }

        /**
         * Returns the raw list type, so callers lose the Float element type.
         */
        public static ArrayList valuesOf(ParsedNumbers numbers) {
            return numbers.values;
        }

        public int getEnd() {
            return this.end;
        }

        /**
         * Unboxes one value. An index past the list end throws.
         */
        public float getValue2(int index) {
            return this.values.get(index).floatValue();
        }
    }

    /**
     * Returns null instead of a default when the attribute is absent.
     */
    public static Float readFloat(String attribute, Element element) {
        return readFloatOrDefault(attribute, element, null);
    }

    /**
     * Returns defaultValue only when the attribute is absent. A present value with a unit other
     * than px makes Float.parseFloat throw.
     */
    public static Float readFloatOrDefault(String attribute, Element element, Float defaultValue) {
        String value = readAttributeValue(attribute, element);
        if (value == null) {
            return defaultValue;
        }
        // Strips a trailing "px": "12px" gives 12.0.
        if (value.endsWith("px")) {
            value = value.substring(0, value.length() - 2);
        }
        return Float.parseFloat(value);
    }

    /**
     * Finds an attribute by exact node name and returns null when it is missing, rather than the
     * empty string getAttribute gives.
     */
    public static String readAttribute(String attribute, Element element) {
        if (StringUtils.isEmpty(attribute)) {
            return null;
        }
        NamedNodeMap names = element.getAttributes();

        // Linear scan of the attribute map in the order the DOM returns it.
        for (int i = 0; i < names.getLength(); ++i) {
            Node item = names.item(i);
            if (item != null && attribute.equals(item.getNodeName())) {
                return item.getNodeValue();
            }
        }

        return null;
    }

    /**
     * Finds the named attribute and splits it into numbers. Returns null when the attribute is
     * absent.
     */
    public static ParsedNumbers readPoints(String attribute, Element infoFore) {
        if (StringUtils.isEmpty(attribute)) {
            return null;
        }
        NamedNodeMap names = infoFore.getAttributes();

        for (int i = 0; i < names.getLength(); ++i) {
            Node item = names.item(i);
            if (item != null && attribute.equals(item.getNodeName())) {
                String nodeValue = item.getNodeValue();
                return parseNumbers(nodeValue);
            }
        }
        return null;
    }

    /**
     * Splits a number list on whitespace, commas and minus signs. Reading stops at the first
     * command letter or ")", and the stop position is returned with the numbers.
     */
    public static ParsedNumbers parseNumbers(String s) {
        int n = s.length();
        int p = 0;
        // the first character always belongs to the first number
        int i = 1;
        // Set after a whitespace or comma split so the next character is not examined, which keeps
        // a leading "-" from splitting again. Example: "10 -5" skips the "-" and yields [10, -5].
        boolean doubleCoord = false;
        ArrayList<Float> numbers = new ArrayList<>();
        // p marks the start of the current token, and i scans ahead until a separator ends it.
        while (i < n) {
            if (doubleCoord) {
                doubleCoord = false;
                i++;
                continue;
            }
            char c = s.charAt(i);
            switch (c) {
                case '-':
                case '\n':
                case '\t':
                case ' ':
                case ',':
                    // A token is parsed when a separator ends it. A blank token, as between two
                    // separators, only moves p forward one character.
                    String str = s.substring(p, i);
                    if (str.trim().length() > 0) {

                        try {
                            float y = Float.parseFloat(str);
                            numbers.add(Float.valueOf(y));
                            // A minus starts the next number, so p stays on it: "10-5" yields 10
                            // and then -5. A space or comma is excluded from the next token.
                            if (c == '-') {
                                p = i;
                            } else {
                                p = i + 1;
                                doubleCoord = true;
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    } else {
                        // skip the separator
                        p++;
                    }
                    break;
                case 'A':
                case 'a':
                case 'M':
                case 'm':
                case 'Z':
                case 'z':
                case 'L':
                case 'l':
                case 'H':
                case 'h':
                case 'V':
                case 'v':
                case 'C':
                case 'c':
                case 'S':
                case 's':
                case 'Q':
                case 'q':
                case 'T':
                case 't':
                case ')':
                    // A letter or ")" ends the list. Example: "10,20)" yields [10, 20] with end 5,
                    // which is how parseTransform reads function arguments.
                    String lastNumber = s.substring(p, i);
                    if (lastNumber.trim().length() > 0) {
                        numbers.add(Float.valueOf(Float.parseFloat(lastNumber)));
                    }
                    return new ParsedNumbers(numbers, i);
                default:
                    break;
            }

            i++;
        }
        // Whatever follows the last separator is parsed as the final number. An empty input yields
        // an empty list with end 0.
        String last = s.substring(p);
        if (last.length() > 0) {
            try {
                numbers.add(Float.valueOf(Float.parseFloat(last)));
            } catch (Throwable e) {
                e.printStackTrace();
            }
            p = s.length(); // end of string
        }

        return new ParsedNumbers(numbers, p);
    }
}
